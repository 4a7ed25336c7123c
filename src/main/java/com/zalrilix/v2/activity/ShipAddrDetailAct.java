/*
 * Shows one shipping address from the SHIPMENT_INFO extra. The right button hands the address to
 * ShipAddrEditAct and closes this screen. The delete button sends a delete request through
 * ShipAddrEditAct.post, which refreshes user info, broadcasts the change and finishes this screen
 * on success.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;

/**
 * 说明：一个收货地址（SHIPMENT_INFO）：编辑或删除
 */
public class ShipAddrDetailAct extends NavigationActivity implements View.OnClickListener {

	private GetUsrInfoRsp.ShipmentInfo ship;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ship_addr_detail);
		ship = (GetUsrInfoRsp.ShipmentInfo) getIntent().getExtras().getSerializable("SHIPMENT_INFO");
		((TextView) findViewById(R.id.tvRecipient)).setText(ship.getConsignee());
		((TextView) findViewById(R.id.tvPhone)).setText(ship.getPhoneNum());
		((TextView) findViewById(R.id.tvDistrict)).setText(ship.getState() + ship.getCity() + ship.getCounty());
		((TextView) findViewById(R.id.tvAddr)).setText(ship.getAddress());
		findViewById(R.id.btnDelete).setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.shipAddrDetail);
		getNavigationBar().hideRightImg();
		getNavigationBar().setRightText(R.string.edit);
	}

	@Override
	public void onRightClick() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("SHIPMENT_INFO", ship);
		openActivity(ShipAddrEditAct.class, bundle);
		// Closing here means returning from the editor skips this screen and its data, which may
		// be out of date.
		finish();
	}

	@Override
	public void onClick(View v) {
		// On failure the shared post shows the error and leaves this screen open.
		ShipAddrEditAct.post(this, "delete_shipment", Request.deleteShipment(ship.getId()));
	}

}
