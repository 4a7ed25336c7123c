package com.zalrilix.v2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 说明：全局引擎，保存登录会话与本地设置
 */
public class Engine {

	private static Engine instance;

	private Context context;
	private SharedPreferences sp;

	public boolean isLogIn;
	public boolean isHeadImg;
	public boolean homeLogin = true;
	public boolean isRegisted;
	public String userName;
	public Activity homePageAct;

	private Engine(Context context) {
		this.context = context.getApplicationContext();
		sp = this.context.getSharedPreferences("zalrilix", Context.MODE_PRIVATE);
		userName = loadUserName();
	}

	public static synchronized Engine getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new Engine(context);
		}
		return instance;
	}

	public static Engine getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void saveUserName(String userName) {
		sp.edit().putString("user_name", userName).commit();
	}

	public String loadUserName() {
		return sp.getString("user_name", "");
	}

	public void saveLongPassword(String password) {
		sp.edit().putString("long_password", password).commit();
	}

	public String loadLongPassword() {
		return sp.getString("long_password", "");
	}

	public void setLongPassword(String password) {
		saveLongPassword(password);
	}

	public void setLastLoginToSp(boolean lastLogin) {
		sp.edit().putBoolean("last_login", lastLogin).commit();
	}

}
