package com.zalrilix.v2.activity;

/**
 * 说明：新建或修改收货地址。这里只有界面类本身，内容随订单与续费一项接入
 */
public class ShipAddrEditAct extends NavigationActivity {

	@Override
	protected void initNavigationBar() {
	}

}
