/*
 * Handles login and the entry points to registration and password recovery. The number field is
 * prefilled with the saved user name. A valid number is normalized to a +86 form for login, or
 * stripped of a leading +86 when requesting a step-by-step registration code. Network calls run
 * inside ProgressOverlay. After a successful login the user goes to the home screen, unless
 * PRE_ACTIVITY was supplied; then finishing simply returns to the screen that opened login.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetVerifyCodeReq;
import com.zalrilix.v2.net_interface.GetVerifyCodeRsp;
import com.zalrilix.v2.response.Login;
import com.zalrilix.v2.util.Utils;

/**
 * 说明：登录。号码（默认为保存的用户名）与注册或找回密码时保存的长期密码；
 * 成功后取资料、订单与配置，由 PRE_ACTIVITY 打开时回到原界面；失败时清除保存的密码并提示服务器的信息
 */
public class LoginActivity extends NavigationActivity implements View.OnClickListener {

	private EditText ed_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_phone.setText(Engine.getInstance().loadUserName());
		findViewById(R.id.bt_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_register_steps).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.login);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			String num = ed_phone.getText().toString().trim();
			if (!Utils.isMobileNO(num)) {
				showShortToast(R.string.enterPhoneNum2);
			} else {
				// A number already starting with + is sent as given; any other number gets +86 in
				// front of its digits.
				login(num.startsWith("+") ? num : "+86" + num);
			}
			break;
		case R.id.tv_register:
			openActivity(RegisterOneActivity.class);
			break;
		case R.id.tv_register_steps:
			String number = ed_phone.getText().toString().trim();
			if (!Utils.isMobileNO(number)) {
				showShortToast(R.string.enterPhoneNum2);
			} else {
				// Only a leading +86 is removed. getAuthCode adds +86 back for the request but
				// passes the bare number on as USER_NAME.
				getAuthCode(number.replaceFirst("^\\+86", ""));
			}
			break;
		case R.id.tv_forget:
			openActivity(RetrievePswdOneAct.class);
			break;
		}
	}

	private void login(final String userName) {
		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				Login login = Engine.getInstance().login(userName, LoginActivity.this);
				// A null result is reported as a network failure. A non-success reply returns
				// without a toast here and keeps the login screen open.
				if (login == null) {
					showShortToast(R.string.errorNetwork2);
					return;
				}
				if (!login.getResponseInfo().isSuccess()) {
					return;
				}
				// PRE_ACTIVITY only needs to be non-null; its value is not read here.
				if (getIntent().getStringExtra("PRE_ACTIVITY") == null) {
					startActivity(new Intent(LoginActivity.this, HomePageActivity.class));
				}
				finish();
			}
		});
	}

	/** 分步注册：向号码（不带 +86）发验证码，成功后在 RegisterTwoActivity 输入 */
	private void getAuthCode(final String number) {
		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				GetVerifyCodeRsp rsp = GetVerifyCodeReq.getVerifyCode(LoginActivity.this, "+86" + number);
				if (rsp.getResponseInfo().isSuccess()) {
					Bundle bundle = new Bundle();
					bundle.putString("USER_NAME", number);
					openActivity(RegisterTwoActivity.class, bundle);
				} else {
					Res.toastErrCode(LoginActivity.this, rsp.getResponseInfo());
				}
			}
		});
	}

}
