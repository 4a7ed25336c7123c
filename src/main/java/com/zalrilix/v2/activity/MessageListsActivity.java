package com.zalrilix.v2.activity;

/**
 * 说明：一个会话（单聊或群聊）
 */
public class MessageListsActivity extends NavigationActivity {

	@Override
	protected void initNavigationBar() {
	}

}
