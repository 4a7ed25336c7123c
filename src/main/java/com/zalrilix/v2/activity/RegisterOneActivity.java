/*
 * Runs phone-number registration in two stages on one screen. The first stage checks the terms box
 * and the number, then requests an SMS code and reveals the code input. The second stage sends the
 * number and the code to the registration endpoint. A 60-second countdown keeps the resend button
 * disabled. A content observer on the SMS provider sends message 2 with a code to mHandler, which
 * fills the code field and ends the countdown early. Both network calls run inside
 * ProgressOverlay's onProgress. On success, the login state and credentials are stored in Engine
 * and the home page opens. The observer and the timer are released in onDestroy.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetVerifyCodeReq;
import com.zalrilix.v2.net_interface.GetVerifyCodeRsp;
import com.zalrilix.v2.observer.SMSContentObserver;
import com.zalrilix.v2.response.Regist;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsEditText;
import com.zalrilix.v2.view.FormsFinishButton;

import roboguice.inject.InjectView;

/**
 * 注册页面
 * */
public class RegisterOneActivity extends NavigationActivity implements View.OnClickListener {

	TextView tvService;
	FormsEditText ed_phone;
	CheckBox mCheckBox;
	FormsFinishButton bt_next;

	@InjectView(R.id.re_lyaout)RelativeLayout rLayout; 
	@InjectView(R.id.ed_auth_code)EditText ed_auth_code; 
	@InjectView(R.id.bt_repeat)Button bt_repeat; 
	@InjectView(R.id.bt_reg)FormsFinishButton bt_reg;
	
	private SMSContentObserver smsContentObserver;
	private TimeCount time;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register_one);

		init();
		// Created after init, so time already exists when mHandler calls time.cancel for an
		// auto-filled code.
		smsContentObserver = new SMSContentObserver(RegisterOneActivity.this, mHandler);    
		registerContentObservers();

	}

	/**
	 * 短信自动填写验证码
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			System.out.println("---mHanlder----");
			switch(msg.what)
			{
			// Message 2 carries the code as a String in obj. cancel stops the ticks, and calling
			// onFinish directly re-enables the resend button at once instead of waiting for the
			// minute to end.
			case 2:
				String code = (String)msg.obj;
				ed_auth_code.setText(code);
				time.cancel();
				time.onFinish();
				break;
			}
		}
	};

	private void init() {
		ed_phone = (FormsEditText) findViewById(R.id.ed_phone);
		ed_phone.setHintViewText(R.string.input_num);
		ed_phone.setInPutType(InputType.TYPE_CLASS_PHONE);
		
		mCheckBox = (CheckBox) findViewById(R.id.check_box);
		mCheckBox.setChecked(true);

		tvService = (TextView) findViewById(R.id.tvService);
		tvService.setOnClickListener(this);

		bt_next = (FormsFinishButton) findViewById(R.id.bt_next);
		bt_next.setText(R.string.tv_reg_get_auth_code);
		bt_next.setOnClickListener(this);
		
		bt_repeat.setOnClickListener(this);
		
		bt_reg.setText(R.string.register);
		bt_reg.setOnClickListener(this);

		// Counts down over 60000 ms with 1000 ms ticks; each tick shows the remaining whole
		// seconds, e.g. 59500 ms shows 59.
		time = new TimeCount(60000, 1000);
		// Starts as soon as the screen opens, so resend stays disabled for the first minute even
		// before a code is requested.
		time.start();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_reg:
			String num = ed_phone.getText();
			String authCode = ed_auth_code.getText().toString();
			
			if (!Utils.isMobileNO(num)) {
				showShortToast(R.string.enterPhoneNum2);
			}else if (authCode.length() == 0 || authCode.length() > 6) {
				Utils.showToast(RegisterOneActivity.this, getResources().getString(R.string.enterCorrectAuthCode));
			} else {
				finishRegister();
			}
			break;
		case R.id.bt_repeat:	
			// start restarts the countdown from 60 seconds, then a new code is requested.
			time.start();
			getAuthCode();
			break;
		case R.id.tvService:
			Bundle bundle = new Bundle();
			bundle .putInt("ITEM", 1);
			openActivity(SetPageActivity.class, bundle);
			break;
		case R.id.bt_next:
			// Checked in order: terms accepted, number present, number format; only the first
			// failing check shows a toast.
			if(!mCheckBox.isChecked()){
				Utils.showToast(RegisterOneActivity.this, getResources().getString(R.string.selServiceItem));
			}else if(ed_phone.getText() == null){
				Utils.showToast(RegisterOneActivity.this, getResources().getString(R.string.enterPhoneNum1));
			}else if(!Utils.isMobileNO(ed_phone.getText())){
				Utils.showToast(RegisterOneActivity.this, getResources().getString(R.string.enterPhoneNum2));
			}else {
				getAuthCode();
				showAuthCodeLayoue();
				time.start();
				// The number is locked once a code has been sent, so registration uses the same
				// number the code went to.
				ed_phone.setEnabled(false);
			}
			break;
		}
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		getNavigationBar().hideLeftText();
		setTitle(R.string.register);
	}

	
				
	/***
	 * 获取验证码
	 */

	private void getAuthCode() {
		ProgressOverlay p = new ProgressOverlay(this);
		p.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				// The country prefix +86 is added to the entered digits before requesting the
				// code.
				String usernamestr="+86"+ed_phone.getText();
				GetVerifyCodeRsp vcRsp = GetVerifyCodeReq.getVerifyCode(RegisterOneActivity.this, usernamestr);
				LOGManager.d(vcRsp.getResponseInfo().toString());
				if (vcRsp.getResponseInfo().isSuccess()) {
					Utils.showToast(RegisterOneActivity.this, getResources().getString(R.string.getAuthCodeSucc));	
				} else {
					Res.toastErrCode(RegisterOneActivity.this, vcRsp.getResponseInfo());
				}
			}
		});
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			// 参数依次为总时长,和计时的时间间隔
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 计时完毕后触发
			bt_repeat.setText(R.string.repeat_auth_code);
			bt_repeat.setEnabled(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程中显示
			bt_repeat.setEnabled(false);
			bt_repeat.setText(String.valueOf(millisUntilFinished / 1000));

		}
	}

	
	private void showAuthCodeLayoue() {

		rLayout.setVisibility(View.VISIBLE);
		bt_reg.setVisibility(View.VISIBLE);
		bt_next.setVisibility(View.GONE);
		ed_phone.setClickable(false);
	}
	/**
	 * 注册内容观察者实时更新验证码
	 */
	private void registerContentObservers()
	{
		// Observes the SMS provider with descendant notification on, so changes under any sub-URI
		// reach smsContentObserver.
		Uri smsUri = Uri.parse("content://sms");
		getContentResolver().registerContentObserver(smsUri, true, smsContentObserver);
	}
	
	/**
	 * 注销内容观察者
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(smsContentObserver);
		time.cancel();
	}
	

	private void finishRegister() {
		ProgressOverlay p = new ProgressOverlay(this);
		p.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				HttpConnector connector = new HttpConnector();
				// The body is built by Request.regist, with the phone number as the name, the code
				// as the credential, gender "1" and no avatar name; it is sent by HTTP PUT.
				String urls = "https://account-server.example/api/account/register";
				String postData = Request.regist(ed_phone.getText() ,"+86"+ ed_phone.getText(), 
						ed_auth_code.getText().toString(), "+86",RegisterOneActivity.this,"1", null);

				String httpResult = connector.requestByHttpPut(urls, postData, null, false);
				// A null result from the connector is treated as a network failure and shown as
				// errorNetwork2.
				if (httpResult != null) {
					Regist regist = Response.getRegist(httpResult);

					if (regist.getResponseInfo().isSuccess()) {
						// setUserName must come before getUserInfoRequest, because that request
						// reads the name back through getUserName.
						Engine.getInstance().isLogIn = true;
						// 保存本次自动登录状态
						Engine.getInstance().setLastLoginToSp(true);
						// 设置用户名
						Engine.getInstance().setUserName("+86"+ ed_phone.getText());
						//登录后由前台向后台请求用户信息
						Engine.getInstance().getUserInfoRequest(Engine.getInstance().getUserName(), RegisterOneActivity.this);
						Engine.getInstance().queryOrder(RegisterOneActivity.this, "3");
						// 保存密码
						Engine.getInstance().saveLongPassword(regist.getData().getPassword());
						// 保存用户名
						Engine.getInstance().saveUserName(regist.getData().getUserName());
						// 保存本地默认的MCC,MNC
						Engine.getInstance().setDefaultMCC(regist.getData().getInherent_mcc());
						// The default MCC and MNC are taken from the registration response and
						// stored locally.
						Engine.getInstance().setDefaultMNC(regist.getData().getInherent_mnc());					
							
						LOGManager.d("注册成功");
						Intent intent = new Intent(RegisterOneActivity.this, HomePageActivity.class);
						startActivity(intent);


					} else {
						Utils.showToast(RegisterOneActivity.this, regist.getResponseInfo().getMsg());
						LOGManager.d("注册失败" + regist.getResponseInfo().getMsg());
					}
				} else {
					Utils.showToast(RegisterOneActivity.this, getString(R.string.errorNetwork2));
				}

			}

		});
	}

}
