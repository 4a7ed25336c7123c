/*
 * The settings page, which also serves as the service-terms page. ITEM chooses which of the two
 * views shows and which title is used. Each settings row opens its screen. The no-roaming row
 * instead starts the BluetoothChat service with the address of the first bonded Bluetooth device,
 * or shows a toast when there is none.
 */
package com.zalrilix.v2.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrilix.v2.R;
import com.zalrilix.v2.noroaming.bt.BluetoothChat;
import com.zalrilix.v2.view.FormsArrawsRightButton;

import java.util.Set;

/**
 * 说明：设置页。ITEM 为 1 时显示服务条款，否则显示各设置项（含启动旅信电话）
 */
public class SetPageActivity extends NavigationActivity implements View.OnClickListener {

	private int item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView, because setContentView calls initNavigationBar and that uses
		// item for the title.
		item = getIntent().getIntExtra("ITEM", 0);
		setContentView(R.layout.layout_set_page);
		findViewById(R.id.tv_terms).setVisibility(item == 1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_set_items).setVisibility(item == 1 ? View.GONE : View.VISIBLE);
		setRow(R.id.btnAbout, R.string.tv_about);
		setRow(R.id.btnSimStk, R.string.tv_sim_procedure);
		setRow(R.id.btnNoRoaming, R.string.no_roaming_start);
		setRow(R.id.btnSetAlarm, R.string.set_alarm);
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(item == 1 ? R.string.serviceTerms : R.string.setting);
	}

	private void setRow(int id, int text) {
		FormsArrawsRightButton row = (FormsArrawsRightButton) findViewById(id);
		row.setLeftText(text);
		row.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAbout:
			openActivity(AboutActivity.class);
			break;
		case R.id.btnSimStk:
			openActivity(SimStkMenuAct.class);
			break;
		case R.id.btnNoRoaming:
			startNoRoaming();
			break;
		case R.id.btnSetAlarm:
			openActivity(SetAlarmActivity.class);
			break;
		}
	}

	/** 旅信电话：连接已配对的旅信盒，读卡后向代理注册 */
	private void startNoRoaming() {
		// Only already-paired devices are considered. When several exist, the one the iterator
		// returns first is used.
		Set<BluetoothDevice> boxes = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		if (boxes.isEmpty()) {
			showShortToast(R.string.no_roaming_no_box);
			return;
		}
		Intent intent = new Intent(this, BluetoothChat.class);
		intent.putExtra("MSG_ID", 0);
		// MSG_ID 0 and the device address as bytes, in the default charset, are what the service
		// receives.
		intent.putExtra("MSG", boxes.iterator().next().getAddress().getBytes());
		startService(intent);
	}

}
