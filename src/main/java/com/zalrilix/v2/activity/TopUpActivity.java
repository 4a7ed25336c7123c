/*
 * Runs a top-up screen: it shows the account name and balance, lets the user pick an amount
 * through AddMoneyActivity and a payment method, then asks the server for a recharge order and
 * hands its trade number to one payment path. The selected radio item picks the path: 1 builds an
 * order string for the Alipay client through MobileSecurePayer, 3 opens WebViewActivity with a web
 * order URL, and 4 starts GetAccessTokenTask. The money field is set in onClick and read later by
 * the callback in topUp. mHandler receives the client payment result, parses its status and shows
 * a dialog, and it shares mProgress with gotoSoftPay.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.pay.BaseHelper;
import com.zalrilix.v2.pay.MobileSecurePayHelper;
import com.zalrilix.v2.pay.MobileSecurePayer;
import com.zalrilix.v2.pay.ResultChecker;
import com.zalrilix.v2.response.GetRechargeNum;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRadioButton;
import com.zalrilix.v2.weixin_pay.GetAccessTokenTask;

@SuppressLint("ResourceAsColor")
public class TopUpActivity extends NavigationActivity implements
		OnClickListener {
	FormsArrawsRightButton layout_czje;
	FormsArrawsRightUpBt layout_user;
	FormsArrawsRightDownBt layout_ye;
	FormsFinishButton layout_finish;
	FormsRadioButton layout_radio;
	String yuan;
	/**
	 * Dialog shown while the client payment runs; it is kept in this field so that closeProgress
	 * can dismiss it once mHandler gets the result.
	 */
	private ProgressDialog mProgress = null;
	/**
	 * Both values are read once, when the activity object is built; onResume refreshes balance,
	 * but userName is never reloaded.
	 */
	String userName = Engine.getInstance().userName;
	Double balance = Utils.changeMoney(Engine.getInstance().getBalance());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		yuan = getResources().getString(R.string.tv_yuan);
		setContentView(R.layout.layout_top_up);

		// init looks up every widget with findViewById, so it has to run after setContentView has
		// inflated the layout.
		init();
	}

	@SuppressLint("ResourceAsColor")
	private void init() {

		layout_user = (FormsArrawsRightUpBt) findViewById(R.id.layout_zh);
		layout_user.setLeftText(R.string.tv_account);
		layout_user.showRight2Text();
		layout_user.setRight2Text(userName);
		layout_user.hideImage();

		layout_ye = (FormsArrawsRightDownBt) findViewById(R.id.layout_ye);
		layout_ye.setLeftText(R.string.tv_ye);
		layout_ye.showRight2Text();
		layout_ye.setRight2TextColor(R.color.msg_balance_tv);
		layout_ye.setRight2Text(Double.toString(balance) + getString(R.string.tv_yuan));
		layout_ye.hideImage();

		layout_czje = (FormsArrawsRightButton) findViewById(R.id.layout_czje);
		layout_czje.getRightTextView().setTextColor(Color.RED);
		layout_czje.setLeftText(R.string.tv_czje);
		layout_czje.showRightText();
		// Tapping the amount row opens the picker, and the picker's answer fills this row's right
		// text in onActivityResult.
		layout_czje.setOnClickListener(this);
		
		layout_radio = (FormsRadioButton) findViewById(R.id.tv_radio);
		layout_radio.hideItem(1);
		layout_radio.showItem(3);
		layout_radio.setTextLeft(R.string.test_zfbkhdzf,R.string.test_zfbwyzf,R.string.test_zfbweb,R.string.test_wxzf);
		
		layout_finish = (FormsFinishButton) findViewById(R.id.layout_finish);
		layout_finish.setText(R.string.tv_ljcz);
		layout_finish.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.tv_cz);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shows whatever balance Engine holds right after the request call, followed by the
		// tv_yuan text. For example, a changeMoney result of 12.5 is shown as "12.5" plus that
		// suffix.
		Engine.getInstance().getBalanceRequest(this);
		balance = Utils.changeMoney(Engine.getInstance().getBalance());
		layout_ye.setRight2Text(Double.toString(balance) + getString(R.string.tv_yuan));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_finish:
			// Item 0 means no payment method is selected, so only a prompt is shown.
			int item = layout_radio.getTextItem();
			if (item == 0) {
				Utils.showToast(this, getResources().getString(R.string.selPaymentMethod));
			} else {
				// Strips the tv_yuan suffix from the amount row, so "100" followed by that suffix
				// becomes "100". An empty result means no amount has been picked yet.
				money = layout_czje.getRightText().replace(getResources().getString(R.string.tv_yuan), "");
				if (money.equals("") || money == null) {
					showShortToast(R.string.tv_cz_dialog);
				} else {
					topUp(item);
				}
			}
			break;
		case R.id.layout_czje:
			Intent intent = new Intent(this, AddMoneyActivity.class);
			// Request code 0 is also used by gotoWebPay, so both child screens report back to the
			// same onActivityResult.
			startActivityForResult(intent, 0);
			break;
		}
	}
	
	/**
	 * Holds the stripped amount set in onClick. The posted payment callback in topUp reads it
	 * later.
	 */
	String money = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled, and it expects a DATA extra. Any other code, for example
		// a return from WebViewActivity, leaves the amount unchanged.
		switch (resultCode) {
		case 1:
			layout_czje.setRightText(data.getExtras().getString("DATA"));
			break;
		}
	}
	
	private void topUp(final int item) {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("",
				new ProgressOverlay.OnProgressEvent() {
					@Override
					public void onProgress() {

						String username = Engine.getInstance().userName;
						// The recharge request carries the amount row's full right text, suffix
						// included, while the payment calls below use the stripped money field.
						String data = Request.alipayApp(0, username, "3", layout_czje.getRightText());
						String urls="https://server.example/api/money/recharge";
						HttpConnector httpConnector = new HttpConnector();
						final GetRechargeNum getNum = Response.getRechargeNum(httpConnector.requestByHttpPut(urls,data,
								TopUpActivity.this,false));
						ResponseInfo responseInfo = getNum.getResponseInfo();
						if (responseInfo.isSuccess()) {
							// The payment launch is posted to handler, so it runs on that
							// handler's thread instead of inside onProgress.
							handler.post(new Runnable() {
								@Override
								public void run() {
									String url; 
									url = "https://server.example/api/alipay/notify_receiver";
									if (item == 1) {
										gotoSoftPay(getNum.getData().getTradeNo(),
												"充值",
												"充值",
												money, url);
									}
									if (item == 3) {
										gotoWebPay(getNum.getData().getTradeNo(),
												"充值",
												"充值",
												money);
									}
									if (item == 4) {
										// money must parse as a whole number here. For example,
										// "50" gives a fee of 50, while "12.5" throws
										// NumberFormatException.
										int fee = Integer.valueOf(money.trim());
										GetAccessTokenTask gTask = new GetAccessTokenTask(TopUpActivity.this,
												getNum.getData().getTradeNo(), "充值", fee);
										gTask.execute();
									}
								}
							});
						} else {
							String strMsg = responseInfo.getMsg();
							LOGManager.d(strMsg);
							int retCode = responseInfo.getRet();
							int errCode = responseInfo.getErrCode();
							// The table entry is used only when retCode and errCode both fall
							// inside Res.networkErrCode. For example, ret 1 and err 2 need at
							// least two rows and a row 1 holding three entries; otherwise
							// unknownNetErr is shown.
							if (retCode < Res.networkErrCode.length
									&& errCode < Res.networkErrCode[retCode].length) {
								strMsg = getString(Res.networkErrCode[retCode][errCode]);
							} else {
								strMsg = getString(R.string.unknownNetErr);
							}
							Utils.showToast(TopUpActivity.this, strMsg);
						}
					}
				});

	}
	
	/**
	 * 支付宝客户端支付
	 * @param tradeNo
	 * 			商品订单编号
	 * @param subject
	 * 			商品名称
	 * @param body
	 * 			商品描述
	 * @param totalFee
	 * 			商品单价
	 * @param notifyUrl
	 * 			服务器异步通知线接地址
	 */
	private void gotoSoftPay(String tradeNo, String subject, String body, String totalFee,
			 String notifyUrl) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		 boolean isMobile_spExist =
		 mspHelper.detectMobile_sp();
		// When detectMobile_sp returns false, this method does nothing further itself.
		if (isMobile_spExist) {
			 if (!checkInfo()) {
				BaseHelper.showDialog(this,
						"提示",
						"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
						R.drawable.infoicon);
			} else {
				// start pay for this order.
				try {
					// prepare the order info.
					StringBuffer url = new StringBuffer();
					// The order is a chain of key="value" pairs joined by &, such as
					// partner="..."&seller="...", with each value wrapped in double quotes.
					url.append("partner=");
					url.append("\"" + "ALIPAY_PARTNER_ID" + "\"");
					url.append("&seller=");
					url.append("\""
							+ "ALIPAY_PARTNER_ID" + "\"");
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
					 MobileSecurePayer msp = new MobileSecurePayer();
					// The 1 passed here is the msg.what value that mHandler matches when the
					// client returns its result.
					boolean bRet = msp.pay(url.toString(), mHandler,
							1, this);
					if (bRet) {
						// show the progress bar to indicate that we have started
						// paying.
						closeProgress();
						// closeProgress runs first, so at most one progress dialog is held in
						// mProgress at a time.
						mProgress = BaseHelper.showProgress(this, null,
								"正在支付", false, true);
					}
				} catch (Exception ex) {
					Toast.makeText(this, R.string.remote_call_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private boolean checkInfo() {
		// With these constant values, both strings are non-empty, so this always returns true.
		String partner =  "ALIPAY_PARTNER_ID";
		String seller =  "ALIPAY_PARTNER_ID";
		if ((partner == null || partner.length() <= 0)
				|| (seller == null || seller.length() <= 0))
			return false;
		return true;
	}
	
	/**
	 * Receives the client payment result as a String in msg.obj. Any exception thrown inside is
	 * caught and printed, so a bad message never leaves this method.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
            try {
                String strRet = (String)msg.obj;  //支付宝返回订单信息
                Log.e("支付宝", strRet);
                switch (msg.what) {
                case 1:
                {
					closeProgress();
					BaseHelper.log("支付宝", strRet);

					// 获取交易状态码
					// 具体状态码参见文档
					String tradeStatus = "resultStatus={";
					try {
						// Pulls the code out of the braces. For "resultStatus={9000};memo={...}",
						// the start is 0 + 14 = 14 and the end is 18, so tradeStatus becomes
						// "9000".
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						/*
						 * 这里仅对交易状态做简单判断，商户可以根据实际需求做相应处理
						 */

						ResultChecker resultChecker = new ResultChecker(
								strRet);
						// A checkSign result of 1 shows the sign-failure dialog. Any other result
						// shows success only when tradeStatus is exactly "9000".
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							BaseHelper
									.showDialog(
											TopUpActivity.this,
											"提示",
											getResources()
													.getString(
															R.string.check_sign_failed),
											android.R.drawable.ic_dialog_alert);
						} else {
							// 验签成功。验签成功后再判断交易状态码
							if (tradeStatus.equals("9000"))
								BaseHelper.showDialog(TopUpActivity.this, "提示", "支付成功。交易状态码："
										+ tradeStatus, R.drawable.infoicon);
							else
								BaseHelper.showDialog(TopUpActivity.this, "提示", "支付失败。交易状态码:"
										+ tradeStatus, R.drawable.infoicon);

						}
					}

					catch (Exception e) {
						e.printStackTrace();
						// If substring threw, tradeStatus still holds "resultStatus={", which
						// fails the digit test and maps to 0. Each listed code gets its own
						// message, and anything else gets the generic failure text.
						int statusCode = tradeStatus.matches("\\d+") ? Integer.parseInt(tradeStatus) : 0;
						String str;
						if(statusCode==4000){
							str="系统异常";
						}else if(statusCode==4001){
							str="数据格式不正确";
						}else if(statusCode==4003){
							str="该用户绑定的支付宝账户被冻结或不允许支付";
						}else if(statusCode==4004){
							str="该用户已解除绑定";
						}else if(statusCode==4005){
							str="绑定失败或没有绑定";
						}else if(statusCode==4006){
							str="订单支付失败";
						}else if(statusCode==4010){
							str="重新绑定账户";
						}else if(statusCode==6000){
							str="支付服务正在进行升级操作";
						}else if(statusCode==6001){
							str="用户中途取消支付操";
						}else if(statusCode==6002){
							str="网络连接异常";
						}else{
							str="支付失败";
						}
						BaseHelper.showDialog(TopUpActivity.this, "提示", str,
								R.drawable.infoicon);
					}
                    }
                break;
                default:
                    break;
                }
				// Runs for every message, including what values other than 1.
				super.handleMessage(msg);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
				}
		};
		/**
		 * Turns a dialog cancel into a back-key press on the given activity, so cancelling behaves
		 * like pressing back there.
		 */
		public static class AlixOnCancelListener implements
				DialogInterface.OnCancelListener {
			Activity mcontext;

			AlixOnCancelListener(Activity context) {
				mcontext = context;
			}

			public void onCancel(DialogInterface dialog) {
				// The KeyEvent is passed as null, so the activity's onKeyDown must not rely on the
				// event object.
				mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		}

	/**
	 * call alipay window to pay
	 * @param tradeNo
	 *            商品订单号
	 * @param subject
	 *            商品描述
	 * @param body
	 *            商品描述
	 * @param money
	 *            商品单价
	 */
	public void gotoWebPay(String tradeNo, String subject, String body, String money) {
		// Opens the web payment page with the order URL in the PAY_URL extra. Request code 0
		// routes its result to onActivityResult.
		Intent intent = new Intent(this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("PAY_URL", getWebOrderInfo(tradeNo, subject, body, money));
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * get the wap order info
	 * @param tradeNo
	 *            商品订单号
	 * @param subject
	 *            商品描述
	 * @param body
	 *            商品描述
	 * @param totalFee
	 *            商品单价
	 * @return
	 */
	String getWebOrderInfo(String tradeNo, String subject, String body,
			String totalFee) {
		String username = Engine.getInstance().userName;
		StringBuffer sb = new StringBuffer();
		// Subject, trade number, amount and user name are appended to the query verbatim, in this
		// order, after fixed partner and seller parameters.
		sb.append("https://server.example/alipay/alipayto.php?partner="+"ALIPAY_PARTNER_ID"+"&seller_email="+"support@merchant.example");
		
		sb.append("&subject=");
		sb.append(subject);
		
		sb.append("&out_trade_no=");
		sb.append(tradeNo);
		
		sb.append("&total_fee=");
		sb.append(totalFee);
		
		sb.append("&out_user=");
		sb.append(username);
		
		String url = "https://server.example/alipay/notify_url.php";
		String call_back = "https://server.example/alipay/callback_url.php";
		sb.append("&notify_url="+url+"&call_back_url="+call_back+"&merchant_url="+"https://www.merchant.example");
		
		return sb.toString();
	}
	
	/**
	 * Clears mProgress after dismissing it, so later calls do nothing until a new dialog is shown.
	 * Dismiss errors are only printed.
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
	
}
