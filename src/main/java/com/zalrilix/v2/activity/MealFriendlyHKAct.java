/*
 * Order form for a fast package. The user picks start and end dates through SelectDateAct and a
 * call-forward mode through CallFwdSetActivity, and the total is recomputed after each result.
 * Buying places the order as the logged-in user, or sends the user to login first. Prices come
 * from the first entries of the DATE_PRICE and CRBT_PRICE lists, and the country comes from
 * COUNTRY_IDX. A successful order requeries orders via Engine and broadcasts the finish action,
 * which this screen also listens for through its own FinishReceiver.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.model.CountryInfo;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetFastPriceRsp.Data.FastDataPrice;
import com.zalrilix.v2.net_interface.NewFriendlyOrderReq;
import com.zalrilix.v2.net_interface.NewFriendlyOrderRsp;
import com.zalrilix.v2.receiver.FinishReceiver;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.SelectDateAct;

import java.text.ParseException;
import java.util.List;

/**
 * 说明：香港友好用户的快速套餐：起止日期与来电转接方式，按天计价（秘书服务另计），从余额付款下单
 */
public class MealFriendlyHKAct extends NavigationActivity implements View.OnClickListener {

	protected FormsArrawsRightUpBt startBtn;
	protected FormsArrawsRightDownBt endBtn;
	private FormsArrawsRightButton crbtBtn;
	private TextView tvMoney;
	protected CountryInfo country;
	/**
	 * totalMoney is the last computed total and is the amount order sends, so showTtlPrice must
	 * run after any change to the dates or the mode.
	 */
	protected double crbtPrice, totalMoney;
	private double pkgPrice;
	/**
	 * Call-forward mode index 0, 1 or 2, matching the three labels in onActivityResult; only mode
	 * 2 adds crbtPrice to the daily price.
	 */
	protected int iCrbtType;
	private FinishReceiver mReceiver;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		country = Engine.getInstance().getCountryInfo().get(bundle.getInt("COUNTRY_IDX"));
		// Only the first entry of each price list is used; an empty list throws here.
		pkgPrice = ((List<FastDataPrice>) bundle.getSerializable("DATE_PRICE")).get(0).getPackageprice();
		crbtPrice = ((List<FastDataPrice>) bundle.getSerializable("CRBT_PRICE")).get(0).getPackageprice();
		setContentView(R.layout.meal_fast);
		startBtn = (FormsArrawsRightUpBt) findViewById(R.id.layout_start);
		endBtn = (FormsArrawsRightDownBt) findViewById(R.id.layout_end);
		crbtBtn = (FormsArrawsRightButton) findViewById(R.id.layout_set);
		startBtn.setLeftText(R.string.start_date);
		endBtn.setLeftText(R.string.end_date);
		crbtBtn.setLeftText(R.string.call_set);
		for (FormsArrawsRightButton b : new FormsArrawsRightButton[] { startBtn, endBtn, crbtBtn }) {
			b.showRightText();
			b.setOnClickListener(this);
		}
		startBtn.setRightText(Utils.GetDate(1, "yyyy-MM-dd"));
		endBtn.setRightText(Utils.GetDate(1, "yyyy-MM-dd"));
		crbtBtn.setRightText(R.string.call_set_null);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		FormsFinishButton btnBuy = (FormsFinishButton) findViewById(R.id.btnBuy);
		btnBuy.setText(R.string.buyNow);
		btnBuy.setOnClickListener(this);
		showTtlPrice();
		mReceiver = new FinishReceiver(this);
		// Registered here and unregistered in onDestroy; the pair must stay balanced, because
		// unregisterReceiver throws for a receiver that is not registered.
		registerReceiver(mReceiver, new IntentFilter("com.zalrilix.v2.activity.finish"));
	}

	@Override
	protected void initNavigationBar() {
		setTitle(country.getRes().getNameId());
		hideRight();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_start:
		case R.id.layout_end:
			Intent intent = new Intent(this, SelectDateAct.class);
			intent.putExtra("DATA", ((FormsArrawsRightButton) v).getRightText());
			// Request code 0 marks the start date and 1 the end date; the button's current text is
			// passed as DATA.
			startActivityForResult(intent, v == startBtn ? 0 : 1);
			break;
		case R.id.layout_set:
			intent = new Intent(this, CallFwdSetActivity.class);
			intent.putExtra("CRBT_PRICE", Double.toString(crbtPrice));
			intent.putExtra("CRBT_TYPE", iCrbtType);
			startActivityForResult(intent, 2);
			break;
		case R.id.btnBuy:
			if (!Engine.getInstance().isLogIn) {
				// PRE_ACTIVITY makes login finish back to this screen instead of opening the home
				// page; the user then taps buy again.
				startActivity(new Intent(this, LoginActivity.class).putExtra("PRE_ACTIVITY", getClass().getSimpleName()));
			} else {
				orderProgress();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			if (requestCode == 2) {
				iCrbtType = data.getIntExtra("CRBT_TYPE", 0);
				// The returned index picks the label directly, so a CRBT_TYPE outside 0 to 2
				// throws.
				crbtBtn.setRightText(new int[] { R.string.call_set_null, R.string.call_set_com, R.string.callFwdSetSecretary }[iCrbtType]);
			} else if (requestCode == 0 && Utils.OrderTime(Utils.GetDate(1, "yyyy-MM-dd"), data.getStringExtra("DATE")) <= 0) {
				showShortToast(R.string.mealOneNote2);
			} else if (requestCode == 0) {
				startBtn.setRightText(data.getStringExtra("DATE"));
				endBtn.setRightText(data.getStringExtra("DATE"));
			} else if (Utils.OrderTime(startBtn.getRightText(), data.getStringExtra("DATE")) <= 0) {
				showShortToast(R.string.mealOneNote3);
			} else {
				endBtn.setRightText(data.getStringExtra("DATE"));
			}
			showTtlPrice();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/** 每天的套餐价（选秘书服务时加呼转价）乘天数 */
	private void showTtlPrice() {
		try {
			// The day count is what OrderTime returns for start and end. Example: with package
			// price 10, call-forward price 5 and 3 days, mode 2 gives 3 × (10 + 5) = 45, and modes
			// 0 and 1 give 30.
			int days = Utils.OrderTime(startBtn.getRightText(), endBtn.getRightText());
			totalMoney = days * (pkgPrice + (iCrbtType == 2 ? crbtPrice : 0));
			tvMoney.setText("￥" + totalMoney);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/** 下单（付款方式 1：余额） */
	protected NewFriendlyOrderRsp order(String usrName) {
		// Sends the mode, the per-day call-forward price, both date strings and the last shown
		// total; the final 1 selects balance payment.
		return NewFriendlyOrderReq.newFriendlyHKOrder(this, usrName, country.getMcc(), country.getMnc(), iCrbtType, crbtPrice,
				startBtn.getRightText(), endBtn.getRightText(), totalMoney, 1);
	}

	private void orderProgress() {
		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				NewFriendlyOrderRsp rsp = order(Engine.getInstance().getUserName());
				// A null reply means no network result. On success the order list is requeried
				// before the finish broadcast goes out.
				if (rsp == null) {
					showShortToast(R.string.errorNetwork2);
				} else if (!rsp.getResponseInfo().isSuccess()) {
					Res.toastErrCode(MealFriendlyHKAct.this, rsp.getResponseInfo());
				} else {
					Engine.getInstance().queryOrder(MealFriendlyHKAct.this, "3");
					showShortToast(R.string.fastOrderSucc);
					sendBroadcast(new Intent("com.zalrilix.v2.activity.finish"));
				}
			}
		});
	}

}
