/*
 * Shows the user's shipment addresses from Engine as a list. Tapping an address opens its detail
 * screen, and the add button opens an edit screen while fewer than MAX_SHIP_ADDR_NUM addresses
 * exist. The list is read from Engine's user info in onCreate and read again whenever the
 * onShipmentInfoChanged broadcast arrives, after which the adapter redraws from the new list. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it keeps listening while
 * the detail or edit screens are on top.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;

import java.util.List;

public class ShipAddrManagerAct extends NavigationActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ShipAddrAdapter adapter;
	private LayoutInflater layoutInflater;
	/**
	 * Shared by the adapter, the click handlers and the receiver. The receiver replaces the
	 * reference, so every reader sees the latest list from Engine.
	 */
	private List<GetUsrInfoRsp.ShipmentInfo> shipAddrList = null;
	private Button btnAddShipAddr;
	private ShipmentInfoReceiver shipReceiver;

	/**
	 * Checked only when the add button is tapped. With 5 addresses already saved, the tap shows a
	 * toast instead of opening the editor.
	 */
	public static final int MAX_SHIP_ADDR_NUM = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shipAddrList = Engine.getInstance().getUserInfo().getData().getShipment_info();
		setContentView(R.layout.ship_addr_manager);

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new ShipAddrAdapter();

		ListView shipAddrListView = (ListView) findViewById(R.id.shipAddrListView);
		shipAddrListView.setAdapter(adapter);
		shipAddrListView.setOnItemClickListener(this);

		btnAddShipAddr = (Button) findViewById(R.id.btnAddShipAddr);
		btnAddShipAddr.setOnClickListener(this);
		
		shipReceiver = new ShipmentInfoReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ShipmentInfoReceiver.action);
		// Must stay paired with unregisterReceiver in onDestroy, otherwise the receiver would
		// outlive the activity.
		registerReceiver(shipReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(shipReceiver);
	}

	@Override
	protected void initNavigationBar() {
		setTitle("管理收货地址");
		getNavigationBar().hideRight();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes shipAddrList directly, which matches the rows because the adapter's
		// getCount returns the size of this same list.
		GetUsrInfoRsp.ShipmentInfo shipInfo = shipAddrList.get(position);
		Intent intent = new Intent(this, ShipAddrDetailAct.class);

		Bundle bundle = new Bundle();
		// The whole ShipmentInfo entry goes to the detail screen as a Serializable under the key
		// SHIPMENT_INFO.
		bundle.putSerializable("SHIPMENT_INFO", shipInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == btnAddShipAddr) {
			if (shipAddrList.size() >= MAX_SHIP_ADDR_NUM) {
				showShortToast("最多只能保存" + MAX_SHIP_ADDR_NUM + "个地址");
			} else {
				Intent intent = new Intent(this, ShipAddrEditAct.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * A new row view is inflated on every getView call. getItem returns null, so entries are read
	 * from shipAddrList by position.
	 */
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
			// State, city and county are joined with no separator, so "A", "B" and "C" give "ABC".
			tvDistrict.setText(shipInfo.getState() + shipInfo.getCity() + shipInfo.getCounty());
			tvAddr.setText(shipInfo.getAddress());
			ivTick.setVisibility(View.VISIBLE);
			// On this screen every row shows the right-arrow image in the tick slot, whatever the
			// entry's selection flag.
			ivTick.setImageResource(R.drawable.arrow_right_bg);

			return view;
		}
	}
	
	class ShipmentInfoReceiver extends BroadcastReceiver {
		public static final String action = "com.zalrilix.v2.onShipmentInfoChanged";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces the list reference rather than editing the list. notifyDataSetChanged then
			// makes getCount and getView read the new list.
			shipAddrList = Engine.getInstance().getUserInfo().getData().getShipment_info();
			adapter.notifyDataSetChanged();
		}
	}
}
