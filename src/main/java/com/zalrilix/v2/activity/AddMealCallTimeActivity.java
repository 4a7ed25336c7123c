/*
 * Extends an existing trip order by more days and takes payment for the extension. onCreate reads
 * the order and a price list from the intent extras and picks the per-day price by order type.
 * init then shows a start and end date, the running total and four payment choices. Date changes
 * come back from SelectDateDialog through onActivityResult, which recomputes the day count and the
 * total from package_price. The finish button sends the extension to the server through getOrderId
 * or appendFast. It then either ends with balance payment or launches client, web or token-task
 * payment, and client payment results return as messages to mHandler.
 */
package com.zalrilix.v2.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilix.model.TripInterface;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetFastPriceRsp;
import com.zalrilix.v2.net_interface.GetNoRoamPriceRsp;
import com.zalrilix.v2.pay.BaseHelper;
import com.zalrilix.v2.pay.MobileSecurePayHelper;
import com.zalrilix.v2.pay.MobileSecurePayer;
import com.zalrilix.v2.pay.ResultChecker;
import com.zalrilix.v2.response.AppendFast;
import com.zalrilix.v2.response.GetReorderPrice;
import com.zalrilix.v2.response.OrderAppend;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.DeviceInfo;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRadioButton;
import com.zalrilix.v2.view.SelectDateDialog;
import com.zalrilix.v2.weixin_pay.GetAccessTokenTask;

import java.text.ParseException;
import java.util.List;

public class AddMealCallTimeActivity extends NavigationActivity implements View.OnClickListener {

	private FormsArrawsRightUpBt layout_startTime;
	private FormsArrawsRightDownBt layout_endTime;
	/**
	 * The dates are strings that are shown on the date rows and read back from them. usedUsrName
	 * is sent with a "+86" prefix, and balance is only displayed.
	 */
	private String endTime, beginTime, usedUsrName, orderId, balance, tripId;
	private FormsRadioButton fButton;

	private TextView tvMoney;
	private FormsFinishButton layout_finish;
	/**
	 * package_price is the price per day and all_money is package_price times day. crbtPrice is
	 * kept on its own because appendFast sends it separately.
	 */
	private double package_price, all_money, crbtPrice;
	/**
	 * payment_mode holds the chosen payment item (1 to 4) and is copied into the request.
	 * currencyUnit is always 3 here.
	 */
	private int orderType, currencyUnit, payment_mode;
	private TripInterface mTripInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		yuan = getResources().getString(R.string.tv_yuan);

		setContentView(R.layout.layout_add_call_time);

		// Without extras every field keeps its default, and init still runs with null dates and a
		// zero price.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mTripInterface = (TripInterface) bundle.getSerializable("ORDER_PACK");
			usedUsrName = mTripInterface.getUserName();
			beginTime = mTripInterface.getBeginDate();
			endTime = mTripInterface.getEndDate();
			orderType = mTripInterface.getOrderType();
			orderId = mTripInterface.getOrderId();
			tripId = mTripInterface.getTripId();
			currencyUnit = 3;

			// For types 10 and 11 the price lists are fast-price entries, and only the first entry
			// of each is used. When the crbt type is 2 its price is added, e.g. 5.0 per day plus
			// 1.5 gives 6.5.
			if (orderType == 10||orderType == 11) {
				@SuppressWarnings("unchecked")
				List<GetFastPriceRsp.Data.FastDataPrice> fastdataList = (List<GetFastPriceRsp.Data.FastDataPrice>) bundle.getSerializable("DATE_PRICE");
				double pkgPrice = fastdataList.get(0).getPackageprice();
				@SuppressWarnings("unchecked")
				List<GetFastPriceRsp.Data.FastDataPrice> fastCrbtList = (List<GetFastPriceRsp.Data.FastDataPrice>) bundle.getSerializable("CRBT_PRICE");
				crbtPrice = fastCrbtList.get(0).getPackageprice();
				if (mTripInterface.getCrbtType() == 2) {
					package_price = crbtPrice + pkgPrice;				
				}else{
					package_price = pkgPrice;
				}
			}

			// Type 0 reads the same DATE_PRICE key but as reorder prices, so the list's element
			// type must match the order type that was sent.
			if (orderType == 0) {
				@SuppressWarnings("unchecked")
				List<GetReorderPrice.Data.DataPrice> dtaList = (List<GetReorderPrice.Data.DataPrice>) bundle.getSerializable("DATE_PRICE");
				package_price = dtaList.get(0).getPackageprice();
			}

			// Type 2 reads its price from PKG_PRICE instead. Any other type leaves package_price
			// at 0.
			if (orderType == 2) {
				@SuppressWarnings("unchecked")
				List<GetNoRoamPriceRsp.Data.PackagePrice> dtaList = (List<GetNoRoamPriceRsp.Data.PackagePrice>) bundle.getSerializable("PKG_PRICE");
				package_price = dtaList.get(0).getPackageprice();
			}
			balance = Double.toString(Engine.getInstance().getBalance());

			// The first offered date is computed from the current end date with offset 1, and the
			// end date is set equal to it. The extension therefore starts as a single day,
			// matching day's initial value of 1.
			beginTime = Utils.GetSomeDate(endTime, 1);
			endTime = beginTime;
		}
		init();
	}

	private void init() {
		layout_startTime = (FormsArrawsRightUpBt) findViewById(R.id.layout_start);
		layout_startTime.showRightText();
		layout_startTime.setLeftText(R.string.start_date);
		layout_startTime.setRightText(beginTime);
		layout_startTime.setOnClickListener(this);

		layout_endTime = (FormsArrawsRightDownBt) findViewById(R.id.layout_end);
		layout_endTime.showRightText();
		layout_endTime.setLeftText(R.string.end_date);
		layout_endTime.setRightText(endTime);
		layout_endTime.setOnClickListener(this);

		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvMoney.setText(Double.toString(package_price));

		fButton = (FormsRadioButton) findViewById(R.id.layout_jsxx);
		// The label combines the balance text with the current balance string and the currency
		// word. showItem(3) plus the four texts set up the payment choices.
		String strBalance = getString(R.string.tv_user_ye_1) + "(" + getString(R.string.tv_user_yu_e) + balance + getString(R.string.tv_yuan) + ")";
		fButton.showItem(3);
		fButton.setTextLeft(strBalance, getResources().getString(R.string.test_zfbkhdzf), getResources().getString(R.string.test_zfbweb), getResources()
				.getString(R.string.test_wxzf));

		layout_finish = (FormsFinishButton) findViewById(R.id.layout_finish);
		layout_finish.setText(R.string.add_money);
		layout_finish.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {

		getNavigationBar().hideRight();
		setTitle(R.string.tv_tcsjxf);
		getNavigationBar().setLeftText(R.string.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_finish:
			// getTextItem returns 0 when nothing is chosen. Otherwise 1 is balance, 2 client
			// payment, 3 web payment and 4 the token-task payment, as the branches in getOrderId
			// and appendFast read it.
			int item = fButton.getTextItem();
			if(item == 0)
			{
				showShortToast(getResources().getString(R.string.selPaymentMethod));
				break;
			}
			payment_mode=item;
			// Only type 10 uses the fast append call. Type 11, though priced from fast lists, goes
			// through the normal order append.
			if(orderType == 10){
				appendFast(item);
				break;
			}
			getOrderId(item);
			break;
		case R.id.layout_start:
			// The picker opens on the date currently shown and returns its choice as "DATE".
			// Request code 0 marks the start row and 1 the end row.
			Intent intent = new Intent(this, SelectDateDialog.class);
			Bundle bundle = new Bundle();
			bundle.putString("DATA", layout_startTime.getRightText());
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		case R.id.layout_end:
			Intent intent_1 = new Intent(this, SelectDateDialog.class);
			Bundle bundle_1 = new Bundle();
			bundle_1.putString("DATA", layout_endTime.getRightText());
			intent_1.putExtras(bundle_1);
			startActivityForResult(intent_1, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with no data or no extras, or without RESULT_OK, change nothing.
		if (data != null) {
			Bundle b = data.getExtras();
			if (b != null) {
				if (resultCode == RESULT_OK) {
					String str;
					switch (requestCode) {
					case 0:
						str = b.getString("DATE");
						if (str != null) {
							try {
								// The new start must give a positive OrderTime from the current
								// start, so it can only move later. After that the end row is
								// reset to the same date and day is recomputed.
								int day = Utils.OrderTime(layout_startTime.getRightText(), str);
								if (day <= 0) {
									Utils.showToast(this, getResources().getString(R.string.addMealCallTimeNote1));
									break;
								}
								layout_startTime.setRightText(str);
								layout_endTime.setRightText(str);
								this.day = getDays();
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						break;
					case 1:
						str = b.getString("DATE");
						if (str != null) {
							try {
								// The end is checked against the start. An end date with an
								// OrderTime of zero or less is rejected with a toast, and the old
								// end stays.
								int day = Utils.OrderTime(layout_startTime.getRightText(), str);
								if (day <= 0) {
									Utils.showToast(this, getResources().getString(R.string.addMealCallTimeNote2));
									break;
								}
								layout_endTime.setRightText(str);
							} catch (ParseException e) {
								e.printStackTrace();
								break;
							}
						}
						try {
							// After a valid end date the day count is recomputed and shown as a
							// toast.
							day = getDays();
							Utils.showToast(this, day + getResources().getString(R.string.day));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}

					// The total is recomputed after every result, e.g. 6.5 per day over 3 days
					// shows "19.5".
					all_money = package_price * day;
					tvMoney.setText(Double.toString(all_money));
				}
			}
		}
	}

	/**
	 * Starts at 1 so the sum sent before any date is picked covers one day. It is passed as the
	 * day count in both append requests.
	 */
	private int day = 1;

	/**
	 * Day count between the two displayed dates as computed by Utils.OrderTime. Throws
	 * ParseException if either text cannot be parsed.
	 */
	private int getDays() throws ParseException {
		return Utils.OrderTime(layout_startTime.getRightText(), layout_endTime.getRightText());
	}

	/**
	 * Sends a broadcast with a fixed action so a receiver registered for it can react. mHandler
	 * calls it only after a valid signature and status 9000.
	 */
	private void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.v2.activity.MyOrderReceiver");
		sendBroadcast(intent);
	}

	/**
	 * All work runs inside the ProgressOverlay callback, in this order: send the request, parse
	 * the reply, check success, then pay by the selected item.
	 */
	private void getOrderId(final int item) {// 获取订单号
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				String username = Engine.getInstance().userName;
				// The fee comes from the displayed total with the currency word removed, so it
				// matches what the user saw, e.g. "19.5".
				String totalFee = tvMoney.getText().toString().replace(yuan, "");
				final int paymentMode = payment_mode;
				String data = Request.orderAppend(DeviceInfo.linkSource, username, "+86" + usedUsrName, orderType, orderId, tripId, currencyUnit,
						totalFee, day, 0, 0, paymentMode);
				String urls = "https://service.example/api/order/append";
				HttpConnector httpConnector = new HttpConnector();
				// A null result means the request failed. Only a network toast is shown and no
				// payment starts.
				String httpResult = httpConnector.requestByHttpPut(urls, data, AddMealCallTimeActivity.this, false);
				if (httpResult == null) {
					Utils.showToast(AddMealCallTimeActivity.this, getResources().getString(R.string.errorNetwork2));
				} else {

					final OrderAppend orderAppend = Response.getOrderAppend(httpResult);
					ResponseInfo responseInfo = orderAppend.getResponseInfo();
					// On a server error, Res.toastErrCode shows the error from responseInfo and
					// nothing else happens.
					if (!responseInfo.isSuccess()) {
						Res.toastErrCode(AddMealCallTimeActivity.this, responseInfo);
					} else {
						final String money = tvMoney.getText().toString().replace(yuan, "");
						// 余额支付
						if (item == 1) {
							// Balance payment needs no further step here. The balance returned in
							// the response replaces the stored one, and PayOkActivity opens.
							LOGManager.d("余额支付成功");
							Engine.getInstance().setBalance(Double.valueOf(orderAppend.getData().getBalance()));
							Intent intent = new Intent(AddMealCallTimeActivity.this, PayOkActivity.class);
							startActivity(intent);
						} else {
							// 客户端支付或Web支付
							handler.post(new Runnable() {

								@Override
								public void run() {
									// Runs from handler instead of inside onProgress. Every branch
									// uses the reorder id the server returned as the trade number
									// and the stripped total as the amount.
									String url = "https://service.example/api/alipay/notify_receiver";
									// 支付宝过客户端支付
									if (item == 2) {
										gotoSoftPay(orderAppend.getData().getreorderId(), "时间续费", "时间续费", money, url);
									}
									// 支付宝网页方式支付
									if (item == 3) {
										gotoWebPay(orderAppend.getData().getreorderId(), "时间续费", "时间续费", money);
									}
									// 微信支付
									if (item == 4) {
										// The token task gets the amount as a double parsed from
										// the displayed total.
										GetAccessTokenTask gTokenTask = new GetAccessTokenTask(AddMealCallTimeActivity.this, orderAppend
												.getData().getreorderId(), "时间续费", Double.valueOf(money));
										gTokenTask.execute();
									}
								}
							});

						}

					}
				}
			}

		});
	}

	/**
	 * Same flow as getOrderId, but for order type 10. It calls the fast append endpoint and sends
	 * crbtPrice separately from the total, with no phone number or currency unit.
	 */
	private void appendFast(final int item) {// 获取订单号
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				String username = Engine.getInstance().userName;
				String totalFee = tvMoney.getText().toString().replace(yuan, "");
				final int paymentMode = payment_mode;
				String data = Request.formAppendFastReq(DeviceInfo.linkSource, username, orderId, tripId, totalFee,
						crbtPrice, day,paymentMode);
				String urls = "https://service.example/api/order/appendfast";
				HttpConnector httpConnector = new HttpConnector();
				String httpResult = httpConnector.requestByHttpPut(urls, data, AddMealCallTimeActivity.this, false);
				if (httpResult == null) {
					Utils.showToast(AddMealCallTimeActivity.this, getResources().getString(R.string.errorNetwork2));
				} else {

					final AppendFast orderAppend = Response.getAppendFast(httpResult);
					ResponseInfo responseInfo = orderAppend.getResponseInfo();
					if (!responseInfo.isSuccess()) {
						Res.toastErrCode(AddMealCallTimeActivity.this, responseInfo);
					} else {
						final String money = tvMoney.getText().toString().replace(yuan, "");
						// 余额支付
						if (item == 1) {
							LOGManager.d("余额支付成功");
							Engine.getInstance().setBalance(Double.valueOf(orderAppend.getData().getBalance()));
							Intent intent = new Intent(AddMealCallTimeActivity.this, PayOkActivity.class);
							startActivity(intent);
						} else {
							// 客户端支付或Web支付
							handler.post(new Runnable() {

								@Override
								public void run() {
									String url = "https://service.example/api/alipay/notify_receiver";
									// 支付宝过客户端支付
									if (item == 2) {
										gotoSoftPay(orderAppend.getData().getreorderId(), "时间续费", "时间续费", money, url);
									}
									// 支付宝网页方式支付
									if (item == 3) {
										gotoWebPay(orderAppend.getData().getreorderId(), "时间续费", "时间续费", money);
									}
									// 微信支付
									if (item == 4) {
										GetAccessTokenTask gTokenTask = new GetAccessTokenTask(AddMealCallTimeActivity.this, orderAppend
												.getData().getreorderId(), "时间续费", Double.valueOf(money));
										gTokenTask.execute();
									}
								}
							});

						}

					}
				}
			}

		});
	}

	// 支付宝网页支付
	public void gotoWebPay(String tradeNo, String subject, String body, final String money) {

		// The payment page opens in WebViewActivity, with the built address under PAY_URL, and the
		// screen waits for a result.
		Intent intent = new Intent(AddMealCallTimeActivity.this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("PAY_URL", getWebOrderInfo(tradeNo, subject, body, money));
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	/**
	 * Builds the web payment address by appending subject, trade number, total fee and the
	 * logged-in user name as query parameters, followed by the notify, return and merchant
	 * addresses.
	 */
	String getWebOrderInfo(String tradeNo, String subject, String body, String totalFee) {
		String userName = Engine.getInstance().userName;
		StringBuffer sb = new StringBuffer();
		sb.append("https://service.example/alipay/alipayto.php?partner=ALIPAY_PARTNER_ID&seller_email=support@merchant.example");
		// 商品名
		sb.append("&subject=");
		sb.append(subject);
		sb.append("&out_trade_no=");
		sb.append(tradeNo);
		sb.append("&total_fee=");
		sb.append(totalFee);

		sb.append("&out_user=");
		sb.append(userName);
		String url = "https://service.example/alipay/notify_url.php";
		String call_back = "https://service.example/alipay/callback_url.php";

		sb.append("&notify_url=" + url + "&call_back_url=" + call_back + "&merchant_url=" + "https://www.merchant.example");

		return sb.toString();
	}

	// 支付宝客户端支付返回標識
	private static final int RQF_PAY = 1;
	/**
	 * Turns cancelling a dialog into a back key press on the given activity, passing a null
	 * KeyEvent.
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	/**
	 * the handler used to receive the pay result.
	 */
	private Handler mHandler = new Handler() {
		// Client payment results arrive here as a String in msg.obj, with what set to RQF_PAY.
		// Other message codes only reach super.handleMessage.
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.e("支付宝", strRet);
				switch (msg.what) {
				case RQF_PAY: {
					closeProgress();
					BaseHelper.log("支付宝", strRet);

					// 处理交易结果
					String tradeStatus = "resultStatus={";
					try {
						// Takes the status between "resultStatus={" and "};memo=". For example,
						// "resultStatus={9000};memo=..." gives start 0 plus 14 and yields "9000".
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						// 解析签名结果
						ResultChecker resultChecker = new ResultChecker(strRet);
						// The signature check comes first. Only when checkSign does not return 1
						// is the status code judged, and only "9000" counts as success and
						// triggers the broadcast.
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							BaseHelper.showDialog(AddMealCallTimeActivity.this, "提示", getResources().getString(R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						}
						// 验签成功。验签成功后再判断交易状态码
						else {
							if (tradeStatus.equals("9000")) {// 判断交易状态码，只有9000表示交易成功
								BaseHelper.showDialog(AddMealCallTimeActivity.this, "提示", "支付成功。交易状态码：" + tradeStatus, R.drawable.infoicon);
								sendBroadcast();
							} else
								BaseHelper.showDialog(AddMealCallTimeActivity.this, "提示", "支付失败。交易状态码:" + tradeStatus, R.drawable.infoicon);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// When parsing or checking throws, tradeStatus may still hold the prefix
						// text. It is parsed only when it is all digits, otherwise it becomes 0,
						// which falls through to the generic failure message.
						int imemoStart = tradeStatus.matches("\\d+") ? Integer.parseInt(tradeStatus) : 0;
						String str;
						if (imemoStart == 4000) {
							str = "系统异常";
						} else if (imemoStart == 4001) {
							str = "数据格式不正确";
						} else if (imemoStart == 4003) {
							str = "该用户绑定的支付宝账户被冻结或不允许支付";
						} else if (imemoStart == 4004) {
							str = "该用户已解除绑定";
						} else if (imemoStart == 4005) {
							str = "绑定失败或没有绑定";
						} else if (imemoStart == 4006) {
							str = "订单支付失败";
						} else if (imemoStart == 4010) {
							str = "重新绑定账户";
						} else if (imemoStart == 6000) {
							str = "支付服务正在进行升级操作";
						} else if (imemoStart == 6001) {
							str = "用户中途取消支付操";
						} else if (imemoStart == 6002) {
							str = "网络连接异常";
						} else {
							str = "支付失败";
						}
						BaseHelper.showDialog(AddMealCallTimeActivity.this, "提示", str, R.drawable.infoicon);
					}
				}
					break;
				}

				// The outer catch keeps any failure, including a msg.obj that is not a String,
				// from escaping handleMessage.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Dismisses and clears mProgress so repeat calls do nothing. Errors from dismiss are printed
	 * and ignored.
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
	 * Currency word loaded in onCreate and stripped from the displayed total before the total is
	 * sent.
	 */
	String yuan;
	private ProgressDialog mProgress = null;

	/**
	 * Runs only when detectMobile_sp reports the payment client as present. Otherwise nothing
	 * happens here.
	 */
	private void gotoSoftPay(String tradeNo, String subject, String body, final String totalFee, final String notifyUrl) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			if (!checkInfo()) {
				BaseHelper.showDialog(AddMealCallTimeActivity.this, "提示", "缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
						R.drawable.infoicon);
			} else
				try {
					// start pay for this order.
					// 根据订单信息开始进行支付
					StringBuffer url = new StringBuffer();
					// 签约合作者身份ID
					url.append("partner=");
					// The order string is key="value" pairs joined by &, in a fixed order:
					// partner, seller, trade number, subject, body, fee, notify address.
					url.append("\"" + "ALIPAY_PARTNER_ID" + "\"");
					// 签约卖家支付宝账号
					url.append("&seller=");
					url.append("\"" + "ALIPAY_PARTNER_ID" + "\"");

					// 商户网站唯一订单号（由商家自行制定）
					url.append("&out_trade_no=");
					url.append("\"" + tradeNo + "\"");
					// 商品名
					url.append("&subject=");
					url.append("\"" + subject + "\"");
					// 商品详情
					url.append("&body=");
					url.append("\"" + body + "\"");
					// 金额，以元为单位
					url.append("&total_fee=");
					url.append("\"" + totalFee + "\"");
					// 服务器异步通知页面路径
					url.append("&notify_url=");
					url.append("\"" + notifyUrl + "\"");
					Log.d("", "支付宝url=" + url.toString());
					MobileSecurePayer msp = new MobileSecurePayer();
					// mHandler receives the result as an RQF_PAY message. When pay returns true,
					// any old dialog is closed and a new progress dialog is shown, which mHandler
					// closes when the result arrives.
					boolean bRet = msp.pay(url.toString(), mHandler, RQF_PAY, this);
					if (bRet) {
						// show the progress bar to indicate that we have
						// started paying.
						closeProgress();
						mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);
					}
				} catch (Exception ex) {
					// Any exception while building or starting the payment only shows a
					// remote-call failure toast.
					Toast.makeText(AddMealCallTimeActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
				}
		}
	}

	/**
	 * Returns false only if partner or seller is null or empty. With the constants here it returns
	 * true.
	 */
	private boolean checkInfo() {
		String partner = "ALIPAY_PARTNER_ID";
		String seller = "ALIPAY_PARTNER_ID";
		if (partner == null || partner.length() <= 0 || seller == null || seller.length() <= 0)
			return false;

		return true;
	}
}
