/*
 * Has no layout of its own: it fetches renewal prices for the trip passed in ORDER_PACK and
 * forwards to AddMealCallTimeActivity. Order type 2 loads no-roaming package prices. Every other
 * type loads fast data prices and call-forward prices for the trip's MCC and MNC, as the current
 * user. The trip travels on in the same bundle, and this screen finishes whether the request
 * succeeds or fails.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.model.TripInterface;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetFastPriceReq;
import com.zalrilix.v2.net_interface.GetFastPriceRsp;
import com.zalrilix.v2.net_interface.GetNoRoamPriceReq;
import com.zalrilix.v2.net_interface.GetNoRoamPriceRsp;

import java.io.Serializable;

/**
 * 说明：快速续费（香港友好 10、途牛 11、无漫游 2 的行程）：取快速套餐或无漫游的价格，带着行程与价格打开套餐时间续费
 */
public class FastRenewActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TripInterface trip = (TripInterface) getIntent().getSerializableExtra("ORDER_PACK");
		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				Bundle bundle = new Bundle();
				bundle.putSerializable("ORDER_PACK", trip);
				if (trip.getOrderType() == 2) {
					GetNoRoamPriceRsp rsp = GetNoRoamPriceReq.getNoRoamPrice(FastRenewActivity.this);
					if (!rsp.getResponseInfo().isSuccess()) {
						Res.toastErrCode(FastRenewActivity.this, rsp.getResponseInfo());
						finish();
						return;
					}
					// The keys differ by branch: this branch sets only PKG_PRICE, and the other
					// branch sets DATE_PRICE and CRBT_PRICE.
					bundle.putSerializable("PKG_PRICE", (Serializable) rsp.getData().getPkgPrices());
				} else {
					GetFastPriceRsp rsp = GetFastPriceReq.getFastPrice(FastRenewActivity.this, Engine.getInstance().getUserName(), trip.getMcc(), trip.getMnc());
					if (!rsp.getResponseInfo().isSuccess()) {
						Res.toastErrCode(FastRenewActivity.this, rsp.getResponseInfo());
						finish();
						return;
					}
					bundle.putSerializable("DATE_PRICE", (Serializable) rsp.getData().getDataPrices());
					bundle.putSerializable("CRBT_PRICE", (Serializable) rsp.getData().getCrbtPriceList());
				}
				startActivity(new Intent(FastRenewActivity.this, AddMealCallTimeActivity.class).putExtras(bundle));
				finish();
			}
		});
	}

	/**
	 * Left empty, so the navigation bar keeps whatever the base class sets up.
	 */
	@Override
	protected void initNavigationBar() {
	}

}
