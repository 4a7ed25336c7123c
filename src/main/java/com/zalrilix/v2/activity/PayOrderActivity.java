/*
 * Takes payment for an existing order: it adds up the order's charges, shows them, and sends the
 * total to one of four payment routes chosen in a radio group. onCreate reads the order from the
 * "ORDER_PACK" extra and fills the price fields. getOrderMsg computes total_money from those
 * fields, and onClick reads that total when paying. Balance payment goes through the engine. The
 * Alipay client route builds an order string and gets its result back through mHandler. The web
 * route opens WebViewActivity with a built URL, and the fourth route starts GetAccessTokenTask.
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
import android.widget.Toast;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.OrderQueryRsp;
import com.zalrilix.v2.pay.BaseHelper;
import com.zalrilix.v2.pay.MobileSecurePayHelper;
import com.zalrilix.v2.pay.MobileSecurePayer;
import com.zalrilix.v2.pay.ResultChecker;
import com.zalrilix.v2.util.ArithUtil;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRadioButton;
import com.zalrilix.v2.weixin_pay.GetAccessTokenTask;

public class PayOrderActivity extends NavigationActivity implements View.OnClickListener {
	FormsArrawsRightUpBt layout_ddxx_one;
	FormsArrawsRightCentreBt layout_ddxx_two;
	FormsArrawsRightDownBt layout_ddxx_three;
	FormsArrawsRightCentreBt layout_payorder_express_price;
	FormsRadioButton fButton;
	FormsFinishButton layout_finish;
	private ProgressDialog mProgress = null;
	OrderQueryRsp.Data.Order mOrder;
	// 订单总价 = 套餐+快递-优惠
	double total_money;
	// 快递
	double express_price;
	// 套餐
	double package_price;
	// 优惠
	double favorable_price;
	String order_id;
	// 币种
	int currency_unit;
	String yuan;

	String mcc;
	String mnc;
	String beginDate;
	String endDate;
	String trip_id;

	/**
	 * Receives the client payment result, which arrives with what 1 because gotoSoftPay passes 1
	 * to MobileSecurePayer.pay. Any other what value only reaches the superclass.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {

				String strRet = (String) msg.obj;
				Log.e("支付宝", strRet);
				switch (msg.what) {
				case 1: {
					closeProgress();
					BaseHelper.log("支付宝", strRet);
					try {

						String tradeStatus = "resultStatus={";

						// The status is the text between "resultStatus={" and "};memo=", so
						// "resultStatus={9000};memo=..." gives "9000". If either marker is
						// missing, substring throws and the catch below shows a plain failure
						// dialog.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");

						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						ResultChecker resultChecker = new ResultChecker(strRet);
						// The signature is checked before the status is used, so a result that
						// fails the check is reported as a signature failure even when its status
						// reads 9000.
						int retVal = resultChecker.checkSign();

						// 1 表示签名校验失败
						if (retVal == 1) {

							BaseHelper.showDialog(PayOrderActivity.this, "提示", getResources().getString(
									R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
						} else {
							if (tradeStatus.equals("9000")) {
								BaseHelper.showDialog(PayOrderActivity.this, "提示", "支付成功。交易状态码：" + tradeStatus,
										R.drawable.infoicon);

							} else {
								// Known failure codes map to specific messages, and any other code
								// falls back to a generic payment-failed message.
								String rTradeStatus;
								if (tradeStatus.equals("4000")) {
									rTradeStatus = "系统异常";
								} else if (tradeStatus.equals("4001")) {
									rTradeStatus = "数据格式不正确";
								} else if (tradeStatus.equals("4003")) {
									rTradeStatus = "该用户绑定的支付宝账户被冻结或不允许支付";
								} else if (tradeStatus.equals("4004")) {
									rTradeStatus = "该用户已解除绑定";
								} else if (tradeStatus.equals("4005")) {
									rTradeStatus = "绑定失败或没有绑定";
								} else if (tradeStatus.equals("4006")) {
									rTradeStatus = "订单支付失败";
								} else if (tradeStatus.equals("4010")) {
									rTradeStatus = "重新绑定账户";
								} else if (tradeStatus.equals("6000")) {
									rTradeStatus = "支付服务正在进行升级操作";
								} else if (tradeStatus.equals("6001")) {
									rTradeStatus = "用户中途取消支付操";
								} else if (tradeStatus.equals("6002")) {
									rTradeStatus = "网络连接异常";
								} else {
									rTradeStatus = "支付失败";
								}

								BaseHelper.showDialog(PayOrderActivity.this, "提示", "支付失败。交易状态码:" + rTradeStatus,
										R.drawable.infoicon);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(PayOrderActivity.this, "提示", "支付失败", R.drawable.infoicon);
					}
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
	 * All price fields must be set before init, because getOrderMsg displays them and computes the
	 * total from them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		yuan = getString(R.string.tv_yuan);
		setContentView(R.layout.layout_pay_order);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mOrder = (OrderQueryRsp.Data.Order) bundle.getSerializable("ORDER_PACK");
			package_price = 0.0;
			// Adds up subOrderFee over every sub-order through ArithUtil. For example, fees 30 and
			// 20 give a package_price of 50.0.
			for (OrderQueryRsp.Data.OrderInfo o : mOrder.getOrderInfos()) {
				package_price = ArithUtil.add(package_price, o.getSubOrderFee());
			}

			express_price = mOrder.getExpressPrice();
			favorable_price = mOrder.getFavorablePrice();
			order_id = mOrder.getOrderId();
			// The currency code is fixed at 3 for every order and is passed unchanged to
			// gotoPayment.
			currency_unit = 3;

		}

		init();
	}

	private void init() {
		getOrderMsg();
		initPaymentMethods();
		layout_finish = (FormsFinishButton) findViewById(R.id.layout_finish);
		layout_finish.setText(R.string.tv_ljfk);
		layout_finish.setOnClickListener(this);
	}

	private void getOrderMsg() {
		layout_ddxx_one = (FormsArrawsRightUpBt) findViewById(R.id.layout_ed_msg_up);
		layout_ddxx_one.setLeftText(R.string.orderAmount);
		layout_ddxx_one.hideImage();
		layout_ddxx_one.showRight2Text();
		layout_ddxx_one.setRight2Text(package_price + yuan);
		layout_payorder_express_price = (FormsArrawsRightCentreBt) findViewById(R.id.layout_payorder_expressprice);
		layout_payorder_express_price.setLeftText(R.string.tv_psf);
		layout_payorder_express_price.hideImage();
		layout_payorder_express_price.showRight2Text();
		layout_payorder_express_price.setRight2Text(Double.toString(express_price) + yuan);
		layout_ddxx_two = (FormsArrawsRightCentreBt) findViewById(R.id.layout_ed_msg_centre);
		layout_ddxx_two.setLeftText(R.string.tv_coupon_money);
		layout_ddxx_two.hideImage();
		layout_ddxx_two.showRight2Text();
		layout_ddxx_two.setRight2Text(Double.toString(favorable_price) + yuan);
		layout_ddxx_three = (FormsArrawsRightDownBt) findViewById(R.id.layout_ed_msg_down);
		layout_ddxx_three.setLeftText(R.string.tv_zj);
		layout_ddxx_three.hideImage();
		layout_ddxx_three.showRight2Text();
		// The total is package plus express minus favorable. With package 50, express 10 and
		// favorable 5 it comes to 55.0, shown as "55.0" followed by the unit string.
		total_money = ArithUtil.add(package_price, express_price);
		total_money = ArithUtil.sub(total_money, favorable_price);
		layout_ddxx_three.setRight2Text(Double.toString(total_money) + yuan);

	}

	private void initPaymentMethods() {
		// The label embeds the balance the engine holds when the screen is built; later balance
		// changes do not update it.
		String strBalance = getString(R.string.tv_user_ye_1) + "(" + getString(R.string.tv_user_yu_e)
				+ Engine.getInstance().getBalance() + getString(R.string.tv_yuan) + ")";

		fButton = (FormsRadioButton) findViewById(R.id.tv_radio);
		fButton.showItem(3);
		fButton.setTextLeft(strBalance, getResources().getString(R.string.test_zfbkhdzf), getResources().getString(
				R.string.test_zfbweb), getResources().getString(R.string.test_wxzf));
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_pay_order);
		navigationBar.hideRight();
		navigationBar.setLeftText(R.string.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_finish:
			// 0 means no payment method is chosen and only shows a toast. Values 1 to 4 each start
			// one payment route.
			int item = fButton.getTextItem();
			// The text form of total_money, such as "55.0", goes to the balance, client and web
			// routes, while the fourth route receives the double itself.
			final String money = Double.toString(total_money);
			if (item == 0) {
				showShortToast(getResources().getString(R.string.selPaymentMethod));
			}
			if (item == 1) {
				ProgressOverlay progressOverlay = new ProgressOverlay(this);
				progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
					@Override
					public void onProgress() {
						Engine.getInstance().gotoPayment(order_id, 1, currency_unit, money, PayOrderActivity.this);

					}
				});
			}
			if (item == 2) {
				gotoSoftPay(order_id, "订单付款", "订单付款", money,
						"https://pay.example/api/alipay/notify_receiver");
			}
			if (item == 3) {
				gotoWebPay(order_id, "订单付款", "订单付款", money);
			}
			if (item == 4) {
				// 微信支付
				handler.post(new Runnable() {
					public void run() {
						GetAccessTokenTask gTask = new GetAccessTokenTask(PayOrderActivity.this, mOrder.getOrderId(),
								"订单付款", total_money);
						gTask.execute();
					}
				});
			}
			// This broadcast is sent on every click of the finish button, whatever item is chosen,
			// and before any payment result is known.
			Intent intent = new Intent();
			intent.setAction("com.zalrilix.v2.onMyZalrilixChanged");
			sendBroadcast(intent);
			break;
		default:
			break;
		}
	}

	/*
	 * *****************************************************************
	 * 
	 * mspay
	 * 
	 * *****************************************************************
	 */
	private void gotoSoftPay(String tradeNo, String subject, String body, String totalFee, String notifyUrl) {
		// check to see if the MobileSecurePay is already installed.
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		// Returns without paying when the payment client is not detected.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist)
			return;
		if (!checkInfo()) {
			BaseHelper.showDialog(this, "提示",
					"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
					R.drawable.infoicon);
			return;
		}

		// start pay for this order.
		try {
			// prepare the order info.
			// 准备订单信息
			StringBuffer url = new StringBuffer();
			// Each field is written as key="value" and the fields are joined with &, for example
			// out_trade_no="A1"&subject="...".
			url.append("partner=");
			// 签约合作者身份ID
			url.append("\"YOUR_ALIPAY_PARTNER_ID\"");
			
			// 签约卖家支付宝账号
			url.append("&seller=");
			url.append("\"YOUR_ALIPAY_PARTNER_ID\"");
			
			// 商户网站唯一订单号
			url.append("&out_trade_no=");
			url.append("\"" + tradeNo + "\"");
			
			// 商品名称
			url.append("&subject=");
			url.append("\"" + subject + "\"");
			
			// 商品详情
			url.append("&body=");
			url.append("\"" + body + "\"");
			
			// 商品金额
			url.append("&total_fee=");
			url.append("\"" + totalFee + "\"");
			
			// 服务器异步通知页面路径
			url.append("&notify_url=");
			url.append("\"" + notifyUrl + "\"");

			Log.d("", "支付宝url=" + url.toString());

			// 调用pay方法
			MobileSecurePayer msp = new MobileSecurePayer();
			// mHandler and the what value 1 are handed over here, so the payment result arrives in
			// the handler's case 1.
			boolean bRet = msp.pay(url.toString(), mHandler, 1, this);

			if (bRet) {
				// show the progress bar to indicate that we have started paying.
				closeProgress();
				// closeProgress runs first so a repeated tap cannot leave an earlier dialog open.
				// The handler dismisses this dialog when the result arrives.
				mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * check whether partner and seller are configured.
	 * 检查partner和seller是否已配置
	 * 
	 * @return 已配置返回true
	 */

	private boolean checkInfo() {
		// gotoSoftPay stops with a dialog unless both strings are non-empty.
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_PARTNER_ID";
		if ((partner == null || partner.length() <= 0) || (seller == null || seller.length() <= 0))
			return false;

		return true;
	}

	/**
	 * close the progress bar
	 * 关闭loading框
	 */
	void closeProgress() {
		// The reference is cleared after dismissal, so later calls from the handler or before a
		// new payment do nothing. Errors during dismissal are only printed.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * *****************************************************************
	 * 
	 * webpay
	 * 
	 * *****************************************************************
	 */
	public void gotoWebPay(String tradeNo, String subject, String body, String money) {
		Intent intent = new Intent(this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		// The complete payment URL reaches WebViewActivity in the "PAY_URL" extra, and that
		// activity is started for a result with request code 0.
		bundle.putString("PAY_URL", getWebOrderInfo(tradeNo, subject, body, money));

		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	/**
	 * get the web pay url of the order. 获取网页支付的完整地址
	 * 
	 * @param tradeNo
	 *            订单号
	 * @param subject
	 *            商品名称
	 * @param body
	 *            商品详情
	 * @param totalFee
	 *            商品金额
	 * 
	 * @return 返回完整的支付地址
	 */
	String getWebOrderInfo(String tradeNo, String subject, String body, String totalFee) {
		// The query is built in this order: subject, out_trade_no, total_fee and out_user,
		// followed by the fixed notify, callback and merchant addresses.
		String username = Engine.getInstance().userName;
		// 签约合作者身份ID
		StringBuffer sb = new StringBuffer();
		sb.append("https://pay.example/alipay/alipayto.php?partner=YOUR_ALIPAY_PARTNER_ID&seller_email=support@mail.example");
		// 商品名称
		sb.append("&subject=");
		sb.append(subject);

		// 商户网站唯一订单号
		sb.append("&out_trade_no=");
		sb.append(tradeNo);

		// 商品金额
		sb.append("&total_fee=");
		sb.append(totalFee);
		
		sb.append("&out_user=");
		sb.append(username);
		
		//服务器异步通知页面路径
		String url = "https://pay.example/alipay/notify_url.php" ;
		
		//服务器通知商户的页面路径
		String call_back = "https://pay.example/alipay/callback_url.php";
		
		//商户网站 url
		sb.append("&notify_url="+url+"" +
				"&call_back_url="+call_back+"" +
				"&merchant_url=https://www.shop.example");

		return sb.toString();
	}

	/**
	 * the OnCancelListener that passes the cancel on as a back key press.
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		/**
		 * Holds the activity whose onKeyDown receives a back-key code with a null event whenever
		 * the dialog is cancelled.
		 */
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
}
