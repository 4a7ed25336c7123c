package com.zalrilix.v2.activity;

/**
 * 说明：选择优惠券。这里只有界面类本身，内容随订单与续费一项接入
 */
public class CouponsActivity extends NavigationActivity {

	@Override
	protected void initNavigationBar() {
	}

}
