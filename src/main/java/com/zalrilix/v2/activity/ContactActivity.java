/*
 * Shows the contacts fragment full screen. The layout is set first, and the fragment is then told
 * it is shown, with flag true.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;

import com.zalrilix.v2.R;
import com.zalrilix.v2.fragment.ContactsFragment;

/**
 * 说明：通讯录（ContactsFragment 的主界面模式）
 */
public class ContactActivity extends BaseActivity {

	public ContactsFragment contactFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_activity);
		contactFragment.onShow(true);
	}

}
