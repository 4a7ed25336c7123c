/*
 * Lets the user pick one shipment address, marking it with a tick, and hands the choice back by
 * storing the list in Engine and closing the screen. Tapping a row clears every isSelected flag,
 * sets the tapped one, then takes the same path as the back button. That path writes the current
 * list into the cached GetUsrInfoRsp and saves it through Engine.setUserInfo before finish. The
 * right navigation button opens ShipAddrManagerAct. Changes made there reach this screen through
 * the onShipmentInfoChanged broadcast, whose receiver reads the list again and redraws.
 */
package com.zalrilix.v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;

import java.util.List;

public class ShipAddrSelAct extends NavigationActivity implements
		AdapterView.OnItemClickListener {
	private ShipAddrAdapter adapter;
	private LayoutInflater layoutInflater;
	private ShipmentInfoReceiver shipReceiver;
	
	/**
	 * Kept so onLeftClick can put the current list back into this same response object before
	 * saving it to Engine.
	 */
	private GetUsrInfoRsp usrInfoRsp;
	private List<GetUsrInfoRsp.ShipmentInfo> shipAddrList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		usrInfoRsp = Engine.getInstance().getUserInfo();
		shipAddrList = usrInfoRsp.getData().getShipment_info();
		setContentView(R.layout.ship_addr_sel);

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new ShipAddrAdapter();

		ListView shipAddrListView = (ListView) findViewById(R.id.shipAddrListView);
		shipAddrListView.setAdapter(adapter);
		shipAddrListView.setOnItemClickListener(this);
		
		shipReceiver = new ShipmentInfoReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ShipmentInfoReceiver.action);
		registerReceiver(shipReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(shipReceiver);
	}

	@Override
	protected void initNavigationBar() {
		setTitle("选择收货地址");
		getNavigationBar().hideRightImg();
		getNavigationBar().setRightText("管理");
	}
	
	@Override
	public void onLeftClick() {
		// shipAddrList may be a newer list set by the receiver, so this stores whichever list is
		// current, carrying the flags set in onItemClick.
		usrInfoRsp.getData().setShipment_info(shipAddrList);
		Engine.getInstance().setUserInfo(usrInfoRsp);
		// 关闭页面，返回页面调用者
		finish();
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		
		Intent intent = new Intent(this, ShipAddrManagerAct.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clearing every flag first keeps at most one address selected. If entries 0 and 2 were
		// ticked, tapping 1 leaves only 1 ticked.
		for (int i = 0; i < shipAddrList.size(); i++) {
			shipAddrList.get(i).isSelected = false;
		}
		shipAddrList.get(position).isSelected = true;
		adapter.notifyDataSetChanged();
		
		// Choosing a row closes the screen at once, saving the choice exactly as the back button
		// does.
		onLeftClick();
	}

	class ShipAddrAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shipAddrList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = layoutInflater.inflate(R.layout.ship_addr_item, null);
			ImageView ivTick = (ImageView) view.findViewById(R.id.ivTick);
			TextView tvRecipient = (TextView) view
					.findViewById(R.id.tvRecipient);
			TextView tvDistrict = (TextView) view
					.findViewById(R.id.tvDistrict);
			TextView tvAddr = (TextView) view.findViewById(R.id.tvAddr);

			GetUsrInfoRsp.ShipmentInfo shipInfo = shipAddrList.get(position);
			tvRecipient.setText(shipInfo.getConsignee());
			tvDistrict.setText(shipInfo.getState() + shipInfo.getCity() + shipInfo.getCounty());
			tvAddr.setText(shipInfo.getAddress());
			// GONE rather than INVISIBLE also removes the tick's space from unselected rows.
			if (shipInfo.isSelected) {
				ivTick.setVisibility(View.VISIBLE);
			} else {
				ivTick.setVisibility(View.GONE);
			}

			return view;
		}
	}
	
	class ShipmentInfoReceiver extends BroadcastReceiver {
		public static final String action = "com.zalrilix.v2.onShipmentInfoChanged";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses the same action string as the manager screen's receiver, so one broadcast
			// refreshes both lists.
			shipAddrList = Engine.getInstance().getUserInfo().getData().getShipment_info();
			adapter.notifyDataSetChanged();
		}
	}
}
