/*
 * Lets the user top up mobile data for an existing trip order by picking a data package from a
 * list and a payment method, then sending an order-append request to the pay server. The click
 * handler checks a method was chosen, and the request runs inside a ProgressOverlay callback. On
 * success, balance payment updates the cached balance and opens PayOkActivity. The other methods
 * are started on the handler: the Alipay client (its result comes back through mHandler), a web
 * checkout page in WebViewActivity, or GetAccessTokenTask. The selected package lives in fields
 * set by list taps and read later by the request.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrilix.model.TripInterface;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.adapter.AddFlowDataAdapter;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.pay.BaseHelper;
import com.zalrilix.v2.pay.MobileSecurePayHelper;
import com.zalrilix.v2.pay.MobileSecurePayer;
import com.zalrilix.v2.pay.ResultChecker;
import com.zalrilix.v2.response.GetReorderPrice;
import com.zalrilix.v2.response.OrderAppend;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.DeviceInfo;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRadioButton;
import com.zalrilix.v2.weixin_pay.GetAccessTokenTask;

import java.util.ArrayList;
import java.util.List;

public class AddFlowDataActivity extends NavigationActivity implements View.OnClickListener {
	ListView lView;
	FormsRadioButton fButton2;
	FormsFinishButton layout_finish;
	TripInterface mOrder;
	String usedUsrName;
	int orderType;
	String orderId;
	String tripId;
	String beginTime;
	String endTime;
	String yuan;
	int currencyUnit;
	int day;
	String balance;
	AddFlowDataAdapter addFlowDataAdapter;
	private ProgressDialog mProgress = null;
	/**
	 * Starts as an empty list so the adapter has rows even when no extras arrive; onCreate
	 * replaces it with the "DATA_PRICE" extra.
	 */
	List<GetReorderPrice.Data.DataPrice> dtaList = new ArrayList<GetReorderPrice.Data.DataPrice>();
	/**
	 * Chosen payment item from fButton2, where 0 means none; copied here by onClick before the
	 * request is built.
	 */
	int payment_mode;
	/**
	 * Price and data amount of the tapped package row; both stay 0 until a row is tapped, which
	 * the request step treats as nothing selected.
	 */
	double selectedPrice;
    int selectedData;
    double all_money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		yuan = getResources().getString(R.string.tv_yuan);
		setContentView(R.layout.layout_add_flow_data);		
		// Without extras, mOrder and the order fields stay null and balance stays null, so the
		// balance label shows the text "null".
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mOrder = (TripInterface) bundle.getSerializable("ORDER_PACK");
			usedUsrName = mOrder.getUserName();
			orderType = mOrder.getOrderType();
			beginTime = mOrder.getBeginDate();
			endTime = mOrder.getEndDate();
			orderId=mOrder.getOrderId();
			tripId=mOrder.getTripId();
			// Fixed currency unit passed unchanged to Request.orderAppend.
			currencyUnit = 3;
			dtaList = (List<GetReorderPrice.Data.DataPrice>) bundle.getSerializable("DATA_PRICE");
			balance = Double.toString(Engine.getInstance().getBalance());
		}
		init();
	}

	private void init() {
		
		fButton2 = (FormsRadioButton) findViewById(R.id.layout_jsxx);
		// Balance label is the first of the four payment labels; the other three are resource
		// strings for the remaining methods.
		String strBalance = getString(R.string.tv_user_ye_1)+"("+getString(R.string.tv_user_yu_e) +balance + getString(R.string.tv_yuan)+")";
		fButton2.showItem(3);
		fButton2.setTextLeft(strBalance, getResources()
				.getString(R.string.test_zfbkhdzf),getResources()
				.getString(R.string.test_zfbweb), getResources()
				.getString(R.string.test_wxzf));
		
		layout_finish = (FormsFinishButton) findViewById(R.id.layout_finish);
		layout_finish.setText(R.string.add_money);
		layout_finish.setOnClickListener(this);
		lView = (ListView) findViewById(R.id.listView1);
		addFlowDataAdapter = new AddFlowDataAdapter(this,dtaList);
		lView.setAdapter(addFlowDataAdapter);
		Utils.setListViewHeightBasedOnChildren(lView);
		// A tap records that row's price and data amount and tells the adapter which row to
		// highlight; the request step reads these fields.
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,long l) {
            	selectedPrice=dtaList.get(position).getPackageprice();
				selectedData=dtaList.get(position).getPackagedata();
            	addFlowDataAdapter.setSelectItem(position);   
            }
        });
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.tv_sjllxf);
		getNavigationBar().setLeftText(R.string.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_finish:
			// getTextItem returns 0 when no method is chosen, which stops here with a prompt
			// instead of sending anything.
			int item = fButton2.getTextItem();
			if (item == 0) {
				showShortToast(getResources().getString(R.string.selPaymentMethod));
				return;
			} else {
				payment_mode = item;
			}
			getOrderId(item);
			break;
		}
	}

	/**
	 * Builds and sends the order-append request inside the overlay's onProgress callback, then
	 * branches on item: 1 finishes at once from the returned balance, while 2, 3 and 4 hand the
	 * returned reorder id to a payment flow.
	 */
	private void getOrderId(final int item) {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
            public void onProgress() {
				String username = Engine.getInstance().userName;
				// For example, a price of 30.0 becomes "30.0"; the tv_yuan text is stripped in
				// case it appears in the string.
				final String totalFee = Double.toString(selectedPrice).replace(yuan, "");
				int paymentMode = payment_mode;
				// Both values are zero only when no package row has been tapped since the screen
				// opened.
				if (selectedPrice == 0 || selectedData == 0) {
					showShortToast(getResources().getString(R.string.selDataFlow));
					return;
				}
				String data = Request.orderAppend(DeviceInfo.linkSource, username,
						"+86" + usedUsrName,orderType,orderId,tripId,currencyUnit,totalFee,0,selectedData,0, paymentMode);
				String urls = "https://pay.example/api/order/append";
				HttpConnector httpConnector = new HttpConnector();
				String httpResult = httpConnector.requestByHttpPut(urls, data,
						AddFlowDataActivity.this, false);
				// A null result is treated as a network failure, and nothing else in this method
				// runs.
				if (httpResult == null) {
					Utils.showToast(AddFlowDataActivity.this, getResources()
							.getString(R.string.errorNetwork2));

					return;
				}
				final OrderAppend orderAppend = Response.getOrderAppend(httpResult);
				ResponseInfo responseInfo = orderAppend.getResponseInfo();
				if (responseInfo.isSuccess()) {
					final String money = Double.toString(selectedPrice).replace(yuan, "");
					if (item == 1) {
						LOGManager.d("余额支付成功");
						// Item 1 needs no external payment: the server response already carries
						// the new balance, which is cached in Engine before PayOkActivity opens.
						Engine.getInstance().setBalance(Double.valueOf(orderAppend.getData().getBalance()));
						Intent intent2 = new Intent(AddFlowDataActivity.this,PayOkActivity.class);
						startActivity(intent2);
					}
					// The payment flows for items 2 to 4 are posted to handler so they start from
					// that handler's thread rather than from the overlay callback.
					handler.post(new Runnable() {
						@Override
						public void run() {
							String url = "https://pay.example/api/alipay/notify_receiver";
							if (item == 2) {
								gotoSoftPay(orderAppend.getData().getreorderId(),"数据流量续费", "数据流量续费", money, url);
							}
							if (item == 3) {
								gotoWebPay(orderAppend.getData().getreorderId(),"数据流量续费", "数据流量续费", money);
							}
							if (item == 4) {
								GetAccessTokenTask gTokenTask = new GetAccessTokenTask(AddFlowDataActivity.this, orderAppend.getData().getreorderId(), "数据流量续费", selectedPrice);
								gTokenTask.execute();
							}
						}
					});

					// This change broadcast goes out on every successful append, including the
					// methods whose payment has only been started at this point.
					Intent intent = new Intent();
					intent.setAction("com.zalrilix.v2.onMyZalrilixChanged");
					sendBroadcast(intent);
				} else {
					LOGManager.d(responseInfo.getMsg());
					int retCode = responseInfo.getRet();
					int errCode = responseInfo.getErrCode();
					String msg;
					// Only codes that fall inside the Res.networkErrCode table are looked up;
					// anything outside it shows the generic unknown-error text.
					if (retCode < Res.networkErrCode.length
							&& errCode < Res.networkErrCode[retCode].length) {
						msg = getString(Res.networkErrCode[retCode][errCode]);
					} else {
						msg = getString(R.string.unknownNetErr);
					}
					showShortToast(msg);
				}
			}
		});
		return;
	}


	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.e("支付宝", strRet);
				switch (msg.what) {
				case 1:
					closeProgress();
					// 获取交易状态码，具体状态代码请参看文档
					String tradeStatus = "resultStatus={";
					// 先验签通知
					BaseHelper.log("支付宝", strRet);
					try {
						// For a result like "resultStatus={9000};memo={}", the start is 0 + 14 =
						// 14, which skips past the brace, and the end is 18, so tradeStatus
						// becomes "9000".
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							BaseHelper.showDialog(
									AddFlowDataActivity.this,
									"提示",
									getResources().getString(
											R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						} else {
							// 验签成功。验签成功后再判断交易状态码
							if (tradeStatus.equals("9000"))
								BaseHelper.showDialog(AddFlowDataActivity.this,
										"提示", "支付成功。交易状态码：" + tradeStatus,
										R.drawable.infoicon);
							else
								BaseHelper.showDialog(AddFlowDataActivity.this,
										"提示", "支付失败。交易状态码:" + tradeStatus,
										R.drawable.infoicon);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// If the markers were missing, substring throws before tradeStatus is
						// reassigned, so it still holds "resultStatus={"; that fails the digit
						// test, gives index 0, and falls through to the generic failure text.
						int tradeIndex = tradeStatus.matches("\\d+") ? Integer.parseInt(tradeStatus) : 0;
						String tradeStatus1;
						if (tradeIndex == 4000)
							tradeStatus1 = "系统异常";
						else if (tradeIndex == 4001)
							tradeStatus1 = "数据格式不正确";
						else if (tradeIndex == 4003)
							tradeStatus1 = "该用户绑定的支付宝账户被冻结或不允许支付";
						else if (tradeIndex == 4004)
							tradeStatus1 = "该用户已解除绑定";
						else if (tradeIndex == 4005)
							tradeStatus1 = "绑定失败或没有绑定";
						else if (tradeIndex == 4006)
							tradeStatus1 = "订单支付失败";
						else if (tradeIndex == 4010)
							tradeStatus1 = "重新绑定账户";
						else if (tradeIndex == 6000)
							tradeStatus1 = "支付服务正在进行升级操作";
						else if (tradeIndex == 6001)
							tradeStatus1 = "用户中途取消支付操";
						else if (tradeIndex == 6002)
							tradeStatus1 = "网络连接异常";
						else
							tradeStatus1 = "支付失败";
						BaseHelper.showDialog(AddFlowDataActivity.this, "提示", tradeStatus1,
								R.drawable.infoicon);
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Does nothing when detectMobile_sp reports the client is missing; otherwise builds
	 * key="value" pairs joined by & and hands them to MobileSecurePayer together with mHandler.
	 */
	private void gotoSoftPay(String tradeNo, String subject, String body,String totalFee, String notifyUrl) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
				AddFlowDataActivity.this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist)
			return;

		if (!checkInfo()) {
			BaseHelper.showDialog(
					AddFlowDataActivity.this,
					"提示",
					"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
					R.drawable.infoicon);
		} else {
			try {
				StringBuffer url = new StringBuffer();
				url.append("partner=");
				url.append("\"YOUR_ALIPAY_PARTNER_ID\"");
				url.append("&seller=");
				url.append("\"YOUR_ALIPAY_PARTNER_ID\"");
				url.append("&out_trade_no=");
				url.append("\"" + tradeNo + "\"");
				url.append("&subject=");
				url.append("\"" + subject + "\"");
				url.append("&body=");
				url.append("\"" + body + "\"");
				url.append("&total_fee=");
				url.append("\"" + totalFee + "\"");
				url.append("&notify_url=");
				url.append("\"" + notifyUrl + "\"");
				Log.d("", "支付宝url=" + url.toString());
				
				// start the pay.
				MobileSecurePayer msp = new MobileSecurePayer();
				boolean bRet = msp.pay(url.toString(), mHandler,
						1, this);
				// Any earlier progress dialog is closed before a new one is shown; mHandler closes
				// it again when the result arrives.
				if (bRet) {
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, "正在支付",
							false, true);
				}

			} catch (Exception e) {
				Toast.makeText(AddFlowDataActivity.this,
						R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Returns false when either the partner or the seller value is null or empty, which leads
	 * gotoSoftPay to show a configuration dialog instead of paying.
	 */
	private boolean checkInfo() {
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_PARTNER_ID";
		if ((partner == null || partner.length() <= 0)
				|| (seller == null || seller.length() <= 0))
			return false;

		return true;
	}
	/**
	 * Turns cancelling a dialog into a back-key press on the given activity, passing a null
	 * KeyEvent.
	 */
	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
	
	/**
	 * Setting the field to null makes repeated calls do nothing; errors thrown while dismissing
	 * are only printed.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes the checkout URL to WebViewActivity under the "PAY_URL" key, using request code 0.
	 */
	public void gotoWebPay(String tradeNo, String subject, String body,String totalFee) {

		final String orderInfo = getWebOrderInfo(tradeNo, subject, body,totalFee);
		Intent intent = new Intent(this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("PAY_URL", orderInfo);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Appends subject, trade number, amount and the Engine user name as query parameters after the
	 * fixed base URL, then adds the notify, callback and merchant URLs.
	 */
	String getWebOrderInfo(String tradeNo, String subject, String body,
			String totalFee) {
		String username = Engine.getInstance().userName;
		StringBuffer sb = new StringBuffer();
		sb.append("https://pay.example/alipay/alipayto.php?partner=YOUR_ALIPAY_PARTNER_ID&seller_email=support@pay.example");
		sb.append("&subject=");
		sb.append(subject);
		sb.append("&out_trade_no=");
		sb.append(tradeNo);
		sb.append("&total_fee=");
		sb.append(totalFee);
		sb.append("&out_user=");
		sb.append(username);
		String url = "https://pay.example/alipay/notify_url.php";
		String call_back = "https://pay.example/alipay/callback_url.php";
		sb.append("&notify_url=" + url + "&call_back_url=" + call_back
				+ "&merchant_url=https://www.pay.example");

		return sb.toString();
	}
}
