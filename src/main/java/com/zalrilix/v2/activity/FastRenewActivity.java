package com.zalrilix.v2.activity;

/**
 * 说明：快速续费（友好用户、途牛、无漫游的行程）。这里只有界面类本身，内容随订单与续费一项接入
 */
public class FastRenewActivity extends NavigationActivity {

	@Override
	protected void initNavigationBar() {
	}

}
