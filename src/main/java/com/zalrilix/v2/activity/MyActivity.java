/*
 * Shows the "me" page. refresh() fills the nickname and balance from Engine's cached state and
 * shows or hides the account rows according to login. onResume refreshes first, and when logged in
 * it also requests the balance and starts TravelService. Later changes reach the page through the
 * onMyZalrilixChanged receiver, which is registered in onCreate and unregistered in onDestroy. The
 * buttons open the related screens; My Orders first runs an order query behind a progress overlay.
 */
package com.zalrilix.v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.service.TravelService;
import com.zalrilix.v2.view.FormsArrawsRightButton;

/**
 * 说明：我的。昵称与余额取自 Engine（显示时向后台刷新余额与行程），进入个人信息、我的订单、行程单、切换行程与设置；未登录时提供登录。收到 onMyZalrilixChanged 时刷新
 */
public class MyActivity extends NavigationActivity implements View.OnClickListener {

	private TextView tv_nickname, tv_balance;
	private FormsArrawsRightButton btnAccount, btnOrders, btnTripList, btnTripSwitch, btnSetting;
	private View btnLogin;
	/**
	 * Created with the activity, so it exists before registerReceiver and can safely be passed to
	 * unregisterReceiver in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		btnAccount = (FormsArrawsRightButton) findViewById(R.id.btnAccount);
		btnAccount.setLeftText(R.string.tv_grxx);
		btnAccount.setOnClickListener(this);
		btnOrders = (FormsArrawsRightButton) findViewById(R.id.btnOrders);
		btnOrders.setLeftText(R.string.myOrders);
		btnOrders.setOnClickListener(this);
		btnTripList = (FormsArrawsRightButton) findViewById(R.id.btnTripList);
		btnTripList.setLeftText(R.string.trip_list);
		btnTripList.setOnClickListener(this);
		btnTripSwitch = (FormsArrawsRightButton) findViewById(R.id.btnTripSwitch);
		btnTripSwitch.setLeftText(R.string.switchTrip);
		btnTripSwitch.setOnClickListener(this);
		btnSetting = (FormsArrawsRightButton) findViewById(R.id.btnSetting);
		btnSetting.setLeftText(R.string.setting);
		btnSetting.setOnClickListener(this);
		btnLogin = findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		registerReceiver(receiver, new IntentFilter("com.zalrilix.v2.onMyZalrilixChanged"));
	}

	@Override
	protected void initNavigationBar() {
		hideRight();
		setTitle(R.string.home_me);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page is drawn from cached values first; fresh balance data appears when the receiver
		// fires refresh again.
		refresh();
		if (Engine.getInstance().isLogIn) {
			Engine.getInstance().getBalanceRequest(this);
			startService(new Intent(this, TravelService.class));
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void refresh() {
		Engine engine = Engine.getInstance();
		// Logged in means both the flag and a loaded user info. Checking for null keeps getData
		// from being called on a missing response.
		boolean in = engine.isLogIn && engine.getUserInfo() != null;
		tv_nickname.setText(in ? engine.getUserInfo().getData().getPersonal_info().getNickname() : getString(R.string.notLoggedIn));
		// The text is built even when logged out: the balance label, a space, Engine's balance,
		// then the yuan string. It is hidden in that case.
		tv_balance.setText(getString(R.string.tv_ye) + " " + engine.getBalance() + getString(R.string.tv_yuan));
		tv_balance.setVisibility(in ? View.VISIBLE : View.GONE);
		btnAccount.setVisibility(in ? View.VISIBLE : View.GONE);
		btnOrders.setVisibility(in ? View.VISIBLE : View.GONE);
		btnTripList.setVisibility(in ? View.VISIBLE : View.GONE);
		btnTripSwitch.setVisibility(in ? View.VISIBLE : View.GONE);
		// The login button is the exact opposite of the account rows. Settings is never hidden.
		btnLogin.setVisibility(in ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAccount:
			openActivity(AccountActivity.class);
			break;
		case R.id.btnOrders:
			new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {
				@Override
				public void onProgress() {
					// The query with "3" finishes on the overlay's worker before MyOrderActivity
					// opens, so the order list has data when it appears.
					Engine.getInstance().queryOrder(MyActivity.this, "3");
					openActivity(MyOrderActivity.class);
				}
			});
			break;
		case R.id.btnTripList:
			openActivity(TripListActivity.class);
			break;
		case R.id.btnTripSwitch:
			openActivity(TripSwitchAct.class);
			break;
		case R.id.btnSetting:
			openActivity(SetPageActivity.class);
			break;
		case R.id.btnLogin:
			Bundle bundle = new Bundle();
			// Tells LoginActivity which screen sent the user there.
			bundle.putString("PRE_ACTIVITY", "MyActivity");
			openActivity(LoginActivity.class, bundle);
			break;
		}
	}

}
