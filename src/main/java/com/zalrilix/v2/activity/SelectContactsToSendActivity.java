/*
 * Hosts ContactsFragment in picker mode for choosing recipients. The screen closes itself when a
 * child screen returns result code 1.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.v2.R;
import com.zalrilix.v2.fragment.ContactsFragment;

/**
 * 说明：选择联系人，ContactsFragment 的选择模式（type 1-6 见 ContactsFragment，type 3 以 contacts 返回所选）
 */
public class SelectContactsToSendActivity extends BaseActivity {

	public ContactsFragment contactsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_activity);
		contactsFragment.onShow(false);
	}

	/** 号码加入了联系人（UpdateContactActivity 返回 1）后关闭 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			finish();
		}
	}

}
