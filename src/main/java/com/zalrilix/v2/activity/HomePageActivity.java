/*
 * Start screen that registers itself with Engine, tries automatic login, shows the call-record
 * fragment and routes the four bottom entries to other screens. The fragment is added only on a
 * fresh start. After recreation the fragment manager restores it, and adding it again would stack
 * a second copy.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.fragment.MessageFragment;
import com.zalrilix.v2.fragment.CallRecordsFragment;

/**
 * 说明：首页（启动界面）：通话记录，底部一行入口：通讯录、消息、商城、我的；保存了自动登录时静默登录
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener {

	public static boolean isMsgCount, isSmsCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page);
		// Engine keeps this reference so its code can reach the home screen; it is set before
		// autoLogin runs.
		Engine.getInstance().homePageAct = this;
		Engine.getInstance().autoLogin(this);
		findViewById(R.id.home_contacts).setOnClickListener(this);
		findViewById(R.id.home_messages).setOnClickListener(this);
		findViewById(R.id.home_shop).setOnClickListener(this);
		findViewById(R.id.home_me).setOnClickListener(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.home_content, new CallRecordsFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		// 各入口打开的界面随其所在的功能接入
		switch (v.getId()) {
		case R.id.home_contacts:
			startActivity(new Intent(this, ContactActivity.class));
			break;
		case R.id.home_me:
			startActivity(new Intent(this, MyActivity.class));
			break;
		case R.id.home_messages:
			startActivity(new Intent(this, MessageFragment.class));
			break;
		case R.id.home_shop:
			Engine.getInstance().getAdvRequest();
			startActivity(new Intent(this, ShopActivity.class));
			break;
		}
	}

}
