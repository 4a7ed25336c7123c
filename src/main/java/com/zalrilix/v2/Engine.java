package com.zalrilix.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.zalrilix.model.CallRecord;
import com.zalrilix.v2.noroaming.NoRoamingService;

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

	// ===== 旅信电话 =====

	public CallRecord currentCallRecord;

	public String userName() {
		return userName;
	}

	/** 启动旅信电话服务（不带消息） */
	public void startNoRoamingSvr(Context context) {
		context.startService(new Intent(context, NoRoamingService.class));
	}

	/** 把消息号 msgId 交给旅信电话服务 */
	public void startNoRoamingSvr(Context context, int msgId) {
		context.startService(new Intent(context, NoRoamingService.class).putExtra("MSG_ID", msgId));
	}

	public void hangUp(Context context) {
		startNoRoamingSvr(context, 10);
	}

	public void answerPhone(Context context) {
		startNoRoamingSvr(context, 9);
	}

	/** 服务中也能弹出的提示框；按钮文字为空时只有“确定” */
	public void showSysDialog(Context context, String title, String msg, String ok, String cancel) {
		AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(ok.length() > 0 ? ok : "确定", null);
		if (cancel.length() > 0) {
			b.setNegativeButton(cancel, null);
		}
		AlertDialog dialog = b.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

}
