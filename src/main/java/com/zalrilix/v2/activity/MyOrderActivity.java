/*
 * Shows the user's orders in three lists (paid, awaiting payment and finished), with one list
 * visible at a time and three radio buttons to switch between them. In init, each ListView gets
 * its own MyOrderListAdapter, seeded with the matching list from the Engine singleton. A receiver
 * registered in onCreate and unregistered in onDestroy reloads all three lists from Engine
 * whenever its action is broadcast. The back key and the navigation bar's left button both go
 * through onLeftClick.
 */
package com.zalrilix.v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.adapter.MyOrderListAdapter;
import com.zalrilix.v2.net_interface.OrderQueryRsp;

import java.util.List;

public class MyOrderActivity extends NavigationActivity implements RadioButton.OnCheckedChangeListener{
	
	private MyOrderListAdapter prepaidOrderAdapter;
	private ListView prepaidOrderListView;
	/**
	 * These list fields are only assigned by the receiver's refresh; init hands Engine's lists
	 * straight to the adapters without storing them.
	 */
	private List<OrderQueryRsp.Data.Order> prepaidOrderList;
	
	private MyOrderListAdapter unpaidOrderAdapter;
	private ListView unpaidOrderListView;
	private List<OrderQueryRsp.Data.Order> unpaidOrderList;
	
	private MyOrderListAdapter finishedOrderAdapter;
	private ListView finishedOrderListView;
	private List<OrderQueryRsp.Data.Order> finishedOrderList;
	
	private RadioButton radioLeft,radioCentre,radioRight;
	/**
	 * Created in onCreate on the UI thread; the receiver posts its refresh through it, so adapter
	 * updates run on that thread's looper.
	 */
	Handler handler;
	MyOrderReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_orders);
		handler = new Handler();
		mReceiver = new MyOrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyOrderReceiver.action);
		// Paired with unregisterReceiver in onDestroy, so the receiver does not outlive the
		// activity.
		registerReceiver(mReceiver, filter);
		// Must come after setContentView, because init looks up views in the inflated layout.
		init();
	}
	
	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.myOrders);
	}
	
	/**
	 * Setting the listeners does not fire them, so the list that is visible first and the initial
	 * text colours come from the layout.
	 */
	private void init() {
		
		radioLeft = (RadioButton) findViewById(R.id.radioLeft);
		radioLeft.setText("已付订单");
		radioLeft.setOnCheckedChangeListener(this);
		
		radioCentre = (RadioButton) findViewById(R.id.radioCentre);
		radioCentre.setText("待付订单");
		radioCentre.setOnCheckedChangeListener(this);
		
		radioRight = (RadioButton) findViewById(R.id.radioRight);
		radioRight.setText("已完成");
		radioRight.setOnCheckedChangeListener(this);
		
		prepaidOrderListView = (ListView)findViewById(R.id.prepaidOrderList);
		prepaidOrderAdapter = new MyOrderListAdapter(this,Engine.getInstance().getPrepaidOrderList());
		prepaidOrderListView.setAdapter(prepaidOrderAdapter);
		
		unpaidOrderListView = (ListView)findViewById(R.id.unpaidOrderList);
		unpaidOrderAdapter = new MyOrderListAdapter(this,Engine.getInstance().getUnpaidOrderList());
		unpaidOrderListView.setAdapter(unpaidOrderAdapter);
		
		finishedOrderListView = (ListView)findViewById(R.id.finishedOrderList);
		finishedOrderAdapter = new MyOrderListAdapter(this,Engine.getInstance().getFinishedOrderList());
		finishedOrderListView.setAdapter(finishedOrderAdapter);
		
	}
	
	@Override
	public void onLeftClick() {
		// The null check guards equals when the activity was started without an action; with
		// action "PayOkActivity", leaving opens HomePageActivity instead of finishing.
		if (getIntent().getAction() != null && getIntent().getAction().equals("PayOkActivity")) {
			openActivity(HomePageActivity.class);
		} else {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so no refresh is posted once the activity is being
		// torn down.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	public class MyOrderReceiver extends BroadcastReceiver {
		/**
		 * Any sender must broadcast with exactly this action to reach the receiver through the
		 * filter built in onCreate.
		 */
		public static final String action = "com.zalrilix.v2.activity.MyOrderReceiver";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			 handler.post(new Runnable(){
				 @Override
				public void run() {
					 // refresh myorder data
					 prepaidOrderList = Engine.getInstance().getPrepaidOrderList();
					 // notifyDataSetChanged must follow setList; without it the ListView keeps
					 // drawing the old rows.
					 prepaidOrderAdapter.setList(prepaidOrderList);
					 prepaidOrderAdapter.notifyDataSetChanged();
					 
					 unpaidOrderList = Engine.getInstance().getUnpaidOrderList();
					 unpaidOrderAdapter.setList(unpaidOrderList);
					 unpaidOrderAdapter.notifyDataSetChanged();
					 
					 finishedOrderList = Engine.getInstance().getFinishedOrderList();
					 finishedOrderAdapter.setList(finishedOrderList);
					 finishedOrderAdapter.notifyDataSetChanged();
				 }
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves like the left navigation button, so the "PayOkActivity" case also applies
		// to the hardware back key.
		onLeftClick();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls with isChecked false are ignored, so only the button being checked drives the
		// switch.
		if (isChecked) {
			// The checked button gets white text and the other two get title_bg; its list is
			// VISIBLE and the others GONE, so the hidden lists take no space.
			if (radioLeft == buttonView) {
				radioLeft.setTextColor(Color.WHITE);
				radioCentre.setTextColor(getResources().getColor(R.color.title_bg));
				radioRight.setTextColor(getResources().getColor(R.color.title_bg));
				prepaidOrderListView.setVisibility(View.VISIBLE);
				unpaidOrderListView.setVisibility(View.GONE);
				finishedOrderListView.setVisibility(View.GONE);
			} else if (radioCentre == buttonView) {
				radioCentre.setTextColor(Color.WHITE);
				radioLeft.setTextColor(getResources().getColor(R.color.title_bg));
				radioRight.setTextColor(getResources().getColor(R.color.title_bg));
				prepaidOrderListView.setVisibility(View.GONE);
				unpaidOrderListView.setVisibility(View.VISIBLE);
				finishedOrderListView.setVisibility(View.GONE);
			} else if (radioRight == buttonView) {
				radioRight.setTextColor(Color.WHITE);
				radioCentre.setTextColor(getResources().getColor(R.color.title_bg));
				radioLeft.setTextColor(getResources().getColor(R.color.title_bg));
				prepaidOrderListView.setVisibility(View.GONE);
				unpaidOrderListView.setVisibility(View.GONE);
				finishedOrderListView.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
