/*
 * Displays the wechat_activity layout under a navigation bar with its right item hidden and the
 * contact-us WeChat title.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;

import com.zalrilix.v2.R;

public class WeChatActivity extends NavigationActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wechat_activity);
	}

	@Override
	protected void initNavigationBar()
	{

		getNavigationBar().hideRight();

		setTitle(R.string.tv_contact_us_weChat);

	}
}
