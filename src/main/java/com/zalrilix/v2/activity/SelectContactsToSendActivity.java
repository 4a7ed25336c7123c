package com.zalrilix.v2.activity;

import android.os.Bundle;

import com.zalrilix.v2.R;
import com.zalrilix.v2.fragment.ContactsFragment;

/**
 * 说明：选择联系人，ContactsFragment 的选择模式（type 见 ContactsFragment）
 */
public class SelectContactsToSendActivity extends BaseActivity {

	public ContactsFragment contactsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_activity);
		contactsFragment.onShow(false);
	}

}
