/*
 * Shows one order's details in a list and lets the user delete that order after a confirmation
 * dialog. onCreate reads the order from the "ORDER_PACK" extra into mOrderInfo, and both the list
 * adapter and the cancel request in delOrder use it. The right bar button opens the dialog, and
 * confirming runs the cancel request inside a ProgressOverlay. On success the screen updates the
 * engine's balance, refreshes the orders, broadcasts the change and closes; on failure it shows an
 * error toast.
 */
package com.zalrilix.v2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zalrilix.model.OrderInfoInterface;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.adapter.OrderDetailsAdapter;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.CancelOrderReq;
import com.zalrilix.v2.net_interface.CancelOrderRsp;
import com.zalrilix.v2.util.LOGManager;

public class OrderDetailsActivity extends NavigationActivity {
	OrderInfoInterface mOrderInfo;
	private ListView orderListView;
	private OrderDetailsAdapter orderDetailsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Stays null when the activity starts without extras, and the adapter and delOrder
			// both read it, so callers must supply an order under this key.
			mOrderInfo = (OrderInfoInterface) bundle.getSerializable("ORDER_PACK");
		}

		// init must run after the extra lookup because the adapter is built from mOrderInfo.
		init();

	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.orderDetails);
		getNavigationBar().hideRightImg();
		getNavigationBar().setRightText(R.string.delete);
	}

	private void init() {
		orderListView = (ListView) findViewById(R.id.orderDetailsList);
		orderDetailsAdapter = new OrderDetailsAdapter(this, mOrderInfo);
		orderListView.setAdapter(orderDetailsAdapter);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否删除订单");
		builder.setTitle("提示");
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delOrder();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back takes the same path as the left bar button, so both only finish the activity.
		onLeftClick();
	}

	private void delOrder() {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				// A null response is treated as a network failure rather than a server rejection,
				// and the screen stays open.
				CancelOrderRsp cancelOrder = CancelOrderReq.cancelOrder(OrderDetailsActivity.this,
						mOrderInfo.getOrderId(), mOrderInfo.getSubOrderId());
				if (cancelOrder == null) {
					showShortToast(getResources().getString(R.string.errorNetwork2));
					return;
				}
				if (cancelOrder.getResponseInfo().isSuccess()) {

					// 调整余额 调用查询订单接口

					String str = cancelOrder.getData().getBalance();
					Engine.getInstance().setBalance(Double.valueOf(str));
					Engine.getInstance().queryOrder(OrderDetailsActivity.this, "3");

					Intent intent = new Intent();
					intent.setAction("com.zalrilix.v2.onMyZalrilixChanged");
					// Two broadcasts go out before finish closes the screen: one with the
					// profile-change action and one for the order-list receiver.
					sendBroadcast(intent);
					sendBroadcast();
					finish();
				
				} else {
					String msg;
					
					msg = cancelOrder.getResponseInfo().getMsg();
                    LOGManager.d(msg);
                    int ret = cancelOrder.getResponseInfo().getRet();
                    int errCode = cancelOrder.getResponseInfo().getErrCode();

                    // ret picks a row of the error table and errCode a column. For example, ret 1
                    // and errCode 2 give networkErrCode[1][2] when both fit the table, and any
                    // larger pair falls back to the unknown-error string.
                    if (ret < Res.networkErrCode.length && errCode < Res.networkErrCode[ret].length) {
                        msg = getString(Res.networkErrCode[ret][errCode]);
                    } else {
                        msg = getString(R.string.unknownNetErr);
                    }
					showShortToast(msg);
				}

			}
		});

	}

	/**
	 * Uses the same action as PayOkActivity's broadcast, so one order-list receiver reacts to both
	 * deletion and payment.
	 */
	private void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.v2.activity.MyOrderReceiver");
		sendBroadcast(intent);
	}
}
