/*
 * Lets the user enter a coupon code and checks it with the server inside a progress overlay. On
 * success it returns the code, its amount and its type to the caller as an activity result. On a
 * failed check the reply's error is toasted and the screen stays open, so the code can be
 * corrected.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.GetCoupon;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.view.FormsFinishButton;

/**
 * 说明：使用优惠券：输入券码，后台认得的券返回 COUPON_MONEY、COUPON_CODE、COUPON_TYPE（0 减金额，1 折扣）
 */
public class CouponsActivity extends NavigationActivity implements View.OnClickListener {

	private EditText etCouponCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons);
		etCouponCode = (EditText) findViewById(R.id.etCouponCode);
		FormsFinishButton ok = (FormsFinishButton) findViewById(R.id.layout_finish);
		ok.setText(R.string.ok);
		ok.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.coupons);
		hideRight();
	}

	@Override
	public void onClick(View v) {
		// Trimmed so surrounding whitespace is not sent; the same trimmed code is echoed back in
		// COUPON_CODE.
		final String code = etCouponCode.getText().toString().trim();
		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				String json = new HttpConnector().requestByHttpPut("http://shop.example/api/order/check_coupon", Request.checkCoupon(code),
						CouponsActivity.this, false);
				GetCoupon rsp = Response.parse(json, GetCoupon.class);
				if (!rsp.getResponseInfo().isSuccess()) {
					Res.toastErrCode(CouponsActivity.this, rsp.getResponseInfo());
					return;
				}
				Intent data = new Intent();
				data.putExtra("COUPON_MONEY", rsp.getData().getCouponMoney());
				data.putExtra("COUPON_CODE", code);
				data.putExtra("COUPON_TYPE", rsp.getData().getCouponType());
				// RESULT_OK is set before finish so the caller's onActivityResult receives all
				// three extras.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

}
