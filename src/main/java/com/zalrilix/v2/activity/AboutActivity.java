/*
 * Shows the about screen: the app version, a feature-introduction page opened in BrowserActivity,
 * a manual update check, and a contact-us entry. A receiver is registered in onCreate and
 * unregistered in onDestroy. It listens for the update action and, when it fires, turns the update
 * row into a NEW badge. Each onResume starts CheckVersionService with that same action as its
 * ACTION extra, while the update button passes NO_NEW_VER_ALERT instead. startChkVersion gates
 * both paths on network availability and on the stored update_type setting.
 */
package com.zalrilix.v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.service.CheckVersionService;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;

/**
 * 关于页面
 *
 */
public class AboutActivity extends NavigationActivity implements View.OnClickListener {

	private TextView tvVersion;

	private FormsArrawsRightUpBt  btnFunIntroduce;
	private FormsArrawsRightCentreBt btnUpdate;
	private FormsArrawsRightDownBt btnContactUs;
	/**
	 * Held so that onDestroy unregisters the same instance that onCreate registered.
	 */
	private UpdateReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		initRootView();
		// The filter is registered here, so the receiver is in place before onResume starts the
		// first version check.
		IntentFilter filter = new IntentFilter(UpdateReceiver.action);
		receiver = new UpdateReceiver();
		registerReceiver(receiver, filter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The ACTION extra here is the same string as UpdateReceiver.action.
		this.startChkVersion("com.zalrilix.update");
	}
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration made in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	@Override
	protected void initNavigationBar() {
		this.getNavigationBar().hideRight();
		this.setTitle(R.string.tv_about);
		this.getNavigationBar().setLeftText(R.string.back);
	}
	
	private void initRootView(){
		tvVersion = (TextView)this.findViewById(R.id.version);
		// Fills the version format string with the value returned by Utils.getVersion.
		tvVersion.setText(this.getString(R.string.version, Utils.getVersion(this)));
		btnFunIntroduce = (FormsArrawsRightUpBt)this.findViewById(R.id.btnFunIntroduce);
		btnFunIntroduce.setOnClickListener(this);
		btnFunIntroduce.setLeftText(R.string.funIntroduce);
		
		btnUpdate = (FormsArrawsRightCentreBt)this.findViewById(R.id.btnUpdate);
		btnUpdate.setOnClickListener(this);
		btnUpdate.setLeftText(R.string.update);
		
		btnContactUs = (FormsArrawsRightDownBt)this.findViewById(R.id.btnContactUs);
		btnContactUs.setOnClickListener(this);
		btnContactUs.setLeftText(R.string.tv_contact_us);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnFunIntroduce:
			// Passes the title, the page address and a share-icon action to the browser screen as
			// string extras.
			Intent intent = new Intent(AboutActivity.this, BrowserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("TITLE", this.getString(R.string.funIntroduce));
			bundle.putString("URL", "http://203.0.113.8/carriers/help.html");
			bundle.putString("ACTION", "SHOW_SHARE_ICON");//分享图标
			intent.putExtras(bundle);
			this.startActivity(intent);
			break;
		case R.id.btnUpdate:
			// Manual checks send NO_NEW_VER_ALERT rather than the receiver action used from
			// onResume.
			this.startChkVersion("NO_NEW_VER_ALERT");
			break;
		case R.id.btnContactUs:
			this.openActivity(ContactUsActivity.class);;
			break;
		}
	}
	//检查新版本
	private void startChkVersion(String action) {//如果设置中是关闭状态就不检查新版本
		if (Utils.isNetworkAvailable(this)) {
			// The service starts when the update_type prefs file is absent, or when it exists and
			// getUpdateType returns "on". With the file present and any other value, nothing
			// happens and no toast is shown. The no-network toast appears only when the network
			// check fails.
			if (Utils.isHasFile("/data/data/com.zalrilix.v2/shared_prefs/update_type.xml")) {
				if (Engine.getInstance().getUpdateType().equals("on")) {
					Intent intent =new Intent(AboutActivity.this, CheckVersionService.class);
					intent.putExtra("ACTION", action);
					startService(intent);
				}
			} else {
				Intent intent =new Intent(AboutActivity.this, CheckVersionService.class);
				intent.putExtra("ACTION", action);
				startService(intent);
			}
		} else {
			Utils.showToast(this, this.getResources().getString(R.string.no_net));
		}
	}

	/**
	 * Non-static inner class, so it can reach btnUpdate. Any broadcast matching the filter shows
	 * white 12sp "NEW" text on the update_new background in the update row.
	 */
	public class UpdateReceiver extends BroadcastReceiver {
		public static final String action = "com.zalrilix.update";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			btnUpdate.showRightText();
			btnUpdate.getRightTextView().setTextColor(AboutActivity.this.getResources().getColor(android.R.color.white));
			btnUpdate.getRightTextView().setText("NEW");
			btnUpdate.getRightTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			btnUpdate.getRightTextView().setBackgroundResource(R.drawable.update_new);
		}
		
	}
}
