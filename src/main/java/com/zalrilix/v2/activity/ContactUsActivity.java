/*
 * Shows a contact-us screen with four rows, and onClick routes each tap by view id to a Utils
 * helper that mails, calls or opens a web page with a fixed value, or opens a separate activity.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalrilix.v2.R;
import com.zalrilix.v2.util.Utils;

public class ContactUsActivity extends NavigationActivity implements
		View.OnClickListener {

	View call, mail, web, weChat;
	LayoutInflater layoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_contact_us_activity);
		mail = findViewById(R.id.mail);
		mail.setOnClickListener(this);
		call = findViewById(R.id.call);
		call.setOnClickListener(this);
		weChat = findViewById(R.id.wechat);
		weChat.setOnClickListener(this);
		web = findViewById(R.id.web);
		web.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		// The right-hand navigation button is hidden, leaving only the title.
		getNavigationBar().hideRight();
		setTitle(R.string.tv_contact_us);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call:
			call();
			break;
		case R.id.mail:
			mail();
			break;
		case R.id.wechat:
			openActivity(WeChatActivity.class);
			break;
		case R.id.web:
			web();
			break;

		default:
			break;
		}
	}

	/**
	 * Each target is a fixed constant passed to a Utils helper, so changing it means editing these
	 * three methods.
	 */
	private void mail() {		
		Utils.mail(this, "support@contact.example");
	}

	private void call() {
		Utils.call(this, "0000-00-00000000");
	}

	private void web() {
		Utils.web(this, "http://www.contact.example");
	}

}
