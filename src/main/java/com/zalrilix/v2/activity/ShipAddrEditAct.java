/*
 * Edits or creates a shipping address. The form fields are copied into the ShipmentInfo object
 * before leaving for the district picker and before saving, so typed text travels with the object.
 * Saving and deleting both use the static post. It sends a PUT to the account API path given by
 * the caller, and on success reloads user info, broadcasts onShipmentInfoChanged and finishes the
 * calling screen.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;
import com.zalrilix.v2.response.BaseRsp;
import com.zalrilix.v2.response.Response;

/**
 * 说明：新建或修改收货地址（SHIPMENT_INFO 为要改的地址或省市区县选好后的地址），保存到个人资料
 */
public class ShipAddrEditAct extends NavigationActivity implements View.OnClickListener {

	private GetUsrInfoRsp.ShipmentInfo ship;
	private EditText etConsignee, etPhone, etAddr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ship_addr_edit);
		Bundle bundle = getIntent().getExtras();
		// With no extras a blank ShipmentInfo is used, so the form starts empty as a new address.
		ship = bundle == null ? new GetUsrInfoRsp.ShipmentInfo() : (GetUsrInfoRsp.ShipmentInfo) bundle.getSerializable("SHIPMENT_INFO");
		etConsignee = (EditText) findViewById(R.id.etConsignee);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etAddr = (EditText) findViewById(R.id.etAddr);
		etConsignee.setText(ship.getConsignee());
		etPhone.setText(ship.getPhoneNum());
		etAddr.setText(ship.getAddress());
		TextView tvDistrict = (TextView) findViewById(R.id.tvDistrict);
		// The district label is set only once a state is chosen; until then the layout's own text
		// stays.
		if (ship.getState() != null) {
			tvDistrict.setText(ship.getState() + ship.getCity() + ship.getCounty());
		}
		tvDistrict.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.shipAddrEdit);
		getNavigationBar().hideRightImg();
		getNavigationBar().setRightText(R.string.save);
	}

	/** 选省市区县：已填的内容随地址带过去，选完回到新开的本界面 */
	@Override
	public void onClick(View v) {
		// Saves the typed fields into ship so they come back with the address the picker returns.
		keep();
		Bundle bundle = new Bundle();
		bundle.putSerializable("SHIPMENT_INFO", ship);
		openActivity(SelectProvinceActivity.class, bundle);
	}

	@Override
	public void onRightClick() {
		// Saves the latest field contents before serializing the address.
		keep();
		post(this, "save_shipment", Request.saveShipment(ship));
	}

	private void keep() {
		ship.setConsignee(etConsignee.getText().toString());
		ship.setPhoneNum(etPhone.getText().toString());
		ship.setAddress(etAddr.getText().toString());
	}

	/** 把地址的改动发给后台：成功时取回个人资料，广播 onShipmentInfoChanged 并关闭界面 */
	static void post(final NavigationActivity a, final String path, final String body) {
		new ProgressOverlay(a).show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				// Path is "save_shipment" or "delete_shipment" from the callers, added to the
				// account API base. The call runs on the overlay's worker.
				String json = new HttpConnector().requestByHttpPut("http://glms.example/api/account/" + path, body, a, false);
				BaseRsp rsp = Response.parse(json, BaseRsp.class);
				if (!rsp.getResponseInfo().isSuccess()) {
					Res.toastErrCode(a, rsp.getResponseInfo());
					return;
				}
				// User info is reloaded before the broadcast so receivers can read the updated
				// address list from Engine.
				Engine.getInstance().getUserInfoRequest(Engine.getInstance().getUserName(), a);
				a.sendBroadcast(new Intent("com.zalrilix.v2.onShipmentInfoChanged"));
				a.finish();
			}
		});
	}

}
