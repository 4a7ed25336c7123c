/*
 * Handles the second step of password recovery. It shows the user name passed in by the previous
 * screen, accepts a verification code, and runs a one-minute countdown that keeps the resend
 * button disabled. On submit, doReset sends the code in a reset-challenge request and, on success,
 * saves the returned password and user name in Engine. It then logs in. A successful login
 * refreshes the profile and config data and opens the home page; a failed login clears the saved
 * password and reopens the login screen. The timer is created in init, restarted on resend and
 * cancelled in onDestroy.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetVerifyCodeReq;
import com.zalrilix.v2.net_interface.GetVerifyCodeRsp;
import com.zalrilix.v2.response.Login;
import com.zalrilix.v2.response.ResetChallenge;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.service.TravelService;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.view.FormsFinishButton;

/**
 * 找回取上网密码，设置新的密码
 */
public class RetrievePswdTwoAct extends NavigationActivity implements View.OnClickListener {

	TextView tv_num;
	EditText ed_num;
	FormsFinishButton bt_finish;
	Button bt_repeat;
	/**
	 * Countdown that drives the resend button's label and enabled state; it is the only thing that
	 * re-enables that button.
	 */
	private TimeCount time;

	String auth_num, user_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_pswd_two);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If the extras are missing, user_name stays null and is still shown and sent as the
			// account in both requests.
			user_name = bundle.getString("USER_NAME");
		}

		init();
	}

	private void init() {

		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_num.setText(user_name);

		bt_repeat = (Button) findViewById(R.id.bt_repeat);
		bt_repeat.setText(R.string.repeat_auth_code);

		bt_repeat.setOnClickListener(this);

		ed_num = (EditText) findViewById(R.id.ed_num);
		ed_num.setInputType(InputType.TYPE_CLASS_PHONE);

		bt_finish = (FormsFinishButton) findViewById(R.id.bt_next);
		bt_finish.setOnClickListener(this);
		bt_finish.setText(R.string.next);
		// 60000 ms total with ticks every 1000 ms, so the button label counts down in whole
		// seconds, for example 59999 / 1000 = 59.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		// Started at once, so the resend button is disabled from the moment the screen opens until
		// onFinish.
		time.start();

	}

	@Override
	protected void initNavigationBar() {

		navigationBar.setLeftText(R.string.back);
		navigationBar.hideRight();
		setTitle(R.string.zy_input_num);
		navigationBar.hideLeftText();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_repeat:// 重新获取
			// The button can only be clicked after onFinish has re-enabled it, so start() here
			// always begins a fresh 60-second lockout.
			time.start();
			getAuthCode();
			break;
		case R.id.bt_next:
			// Only an empty field is rejected; the code's length and format are left to the
			// server.
			if (ed_num.getText().toString().length() < 1) {
				showShortToast(getResources().getString(R.string.enterAuthCode));
				return;
			}
			doReset(ed_num.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 向GLMS更改密码
	 */
	private void doReset(final String verifyCode) {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {

				HttpConnector httpConnector = new HttpConnector();
				String strUrl = "https://glms.example/api/account/reset_challenge";
				String strPostData = Request.resetChallenge(user_name, ed_num.getText().toString(), RetrievePswdTwoAct.this);
				// The reset request is sent as an HTTP PUT, and its raw reply is parsed into a
				// ResetChallenge.
				ResetChallenge response = Response.getResetChallenge(httpConnector.requestByHttpPut(strUrl, strPostData, null, false));

				if (response.getResponseInfo().isSuccess()) {

					Engine.getInstance().queryOrder(RetrievePswdTwoAct.this, "3");

					// The credentials are stored before the login below, which passes Engine's
					// userName and no password of its own.
					Engine.getInstance().saveLongPassword(response.getData().getPassword());
					Engine.getInstance().saveUserName(response.getData().getUserName());
				} else {
					String strMsg = response.getResponseInfo().getMsg();
					LOGManager.d(strMsg);

					int retCode = response.getResponseInfo().getRet();
					int errCode = response.getResponseInfo().getErrCode();

					// Error text comes from the table Res.networkErrCode, indexed by ret and then
					// errCode. For example, ret 1 and errCode 3 use networkErrCode[1][3] when row
					// 1 has more than three entries; otherwise the unknownNetErr text is shown.
					if (retCode < Res.networkErrCode.length && errCode < Res.networkErrCode[retCode].length) {
						strMsg = getString(Res.networkErrCode[retCode][errCode]);

					} else {
						strMsg = getString(R.string.unknownNetErr);
					}
					showShortToast(strMsg);
					// Returning here skips the login, so a rejected code leaves the user on this
					// screen.
					return;
				}

				// 登录
				Login login = Engine.getInstance().loginRequest("http://glms.example/", 0, Engine.getInstance().userName, RetrievePswdTwoAct.this);
				// A null login is only logged; no toast is shown, and the user stays on this
				// screen.
				if (login == null) {
					LOGManager.e("网络不给力");
					return;
				}
				if (login.getResponseInfo().isSuccess()) {
					Engine.getInstance().isLogIn = true;
					Engine.getInstance().setLastLoginToSp(true);
					Engine.getInstance().getCommStatusRequest(RetrievePswdTwoAct.this);
					LOGManager.d("登录成功");
					// The server's inherent MCC and MNC replace the defaults only when both are
					// non-empty.
					if (login.getData().getInherent_mcc().length() > 0 && login.getData().getInherent_mnc().length() > 0) {
						if (login.getData().getInherent_mcc() != Engine.getInstance().getDefaultMCC() || login.getData().getInherent_mnc() != Engine.getInstance().getDefaultMNC()) {
							Engine.getInstance().setDefaultMCC(login.getData().getInherent_mcc());
							Engine.getInstance().setDefaultMNC(login.getData().getInherent_mnc());
						}
					}

					Engine.getInstance().judgeHomeOrRoam();

					// Any flag value other than 1 keeps the home config already stored; the roam
					// flag below works the same way.
					if (login.getData().getHome_config_change_flag() == 1)// 返回1时更新
					{
						Engine.getInstance().getHomeProfileRequest("http://glms.example/", null);
					}

					if (login.getData().getRoam_config_change_flag() == 1)// 返回1时更新
					{
						Engine.getInstance().getRoamProfileRequest("http://glms.example/", null);
					}

					// 更新快递费用信息
					Engine.getInstance().syncExpressPrice();

					// 获取个人资料
					Engine.getInstance().getUserInfoRequest(Engine.getInstance().getUserName(), null);

					Intent intent = new Intent();
					intent.setAction("com.zalrilix.v2.onMyZalrilixChanged");
					sendBroadcast(intent);

					if (Engine.getInstance().homeLogin) {
						Engine.getInstance().getHomeProfileFromDB(Engine.getInstance().getSimMcc(), Engine.getInstance().getSimMnc());
					} else {
						Engine.getInstance().getRoamProfileFromDB(Engine.getInstance().getSimMcc(), Engine.getInstance().getSimMnc());
						String strRoamGlmsIp = Engine.getInstance().getRoamGlmsLoc();
						if (strRoamGlmsIp != null && !strRoamGlmsIp.equals("")) {
							strUrl = new StringBuilder("http://").append(strRoamGlmsIp).append("/").toString();
							// This is the second login; it passes mode 1 instead of 0 and no
							// context, and its result is ignored.
							Engine.getInstance().loginRequest(strUrl, 1, Engine.getInstance().userName, null);
						} else {
							LOGManager.e("没有获取到漫游地配置信息");
						}
					}

					if (login.getData().getCountry_info_update_flag() == 1) {
						Engine.getInstance().getCountryInfoRequest(null);
					}

					Intent in = new Intent(RetrievePswdTwoAct.this, TravelService.class);
					startService(in);

					Intent it = new Intent(RetrievePswdTwoAct.this, HomePageActivity.class);
					startActivity(it);

				} else {
					// On a failed login the session flags are cleared and the stored password is
					// blanked before the login screen is opened in a new task.
					Engine.getInstance().isLogIn = false;
					Engine.getInstance().setLastLoginToSp(false);
					LOGManager.d("登录失败");
					Engine.getInstance().saveLongPassword("");
					Intent intent = new Intent(RetrievePswdTwoAct.this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void getAuthCode() {

		ProgressOverlay overlay = new ProgressOverlay(this);
		overlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {

				GetVerifyCodeRsp rsp = GetVerifyCodeReq.getVerifyCode(RetrievePswdTwoAct.this, user_name);
				// Only a failure is reported to the user; a successful resend gives no message.
				if (!rsp.getResponseInfo().isSuccess()) {
					Res.toastErrCode(RetrievePswdTwoAct.this, rsp.getResponseInfo());
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from updating the button after the activity has been
		// destroyed.
		time.cancel();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_repeat.setText(R.string.repeat_auth_code);
			bt_repeat.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Every tick disables the button again, which covers a restart from the resend
			// handler.
			bt_repeat.setEnabled(false);
			bt_repeat.setText(getString(R.string.repeat_auth_code_1) + "(" + millisUntilFinished / 1000 + ")");
		}
	}

}
