/*
 * Lets the user pick a start and end date and choose whether to add a box, then shows the total
 * price and puts a priced cart item together. Date picks go out to SelectDateAct and come back
 * through onActivityResult, which updates the date labels, recomputes iDays and refreshes the
 * total. The fields iDays, isBoxSel, pkgMoney and totalMoney are shared: showTtlPrice writes the
 * two money values and addToCart reads them. The buy and add-to-cart buttons first require a
 * login, then run a date check under a progress overlay, and only a successful check reaches
 * addToCart.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.model.SimCard;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.CheckDateReq;
import com.zalrilix.v2.net_interface.CheckDateRsp;
import com.zalrilix.v2.net_interface.GetNoRoamPriceRsp;
import com.zalrilix.v2.receiver.FinishReceiver;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.SelectDateAct;
import com.zalrilix.v2.view.SystemDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 无漫
 *
 */
public class MealNoRoamAct extends NavigationActivity implements View.OnClickListener{

	private FormsArrawsRightUpBt btnStart;
	private FormsArrawsRightDownBt btnEnd;
	private FormsArrawsRightButton btnBuyBtBox;
	private FormsFinishButton btnAddToCart;
	private FormsFinishButton btnBuy;
	private TextView	tvTotalPrice;
	/**
	 * Comes from the PKG_PRICE extra, and only its first element's package price is ever read.
	 */
	private List<GetNoRoamPriceRsp.Data.PackagePrice> priceList;
    /**
     * Rebuilt on each buy or add-to-cart tap, holding just the logged-in user's name, so the item
     * count is one.
     */
    private ArrayList<String> phoneNumList;

	/**
	 * The multiplier for the package price; it stays 1 until a date pick recomputes it through
	 * getDays.
	 */
	private int iDays = 1;
	private double pkgMoney = 0;
	private double totalMoney = 0;
	
	/**
	 * Starts true to match the tick image that init shows on the box button.
	 */
	private boolean isBoxSel = true;
	private double btBoxPrice;
	/**
	 * Holds which purchase button was tapped, so addToCart can choose between buying now and
	 * adding to the cart once the date check finishes.
	 */
	private  View btnClick;
	private FinishReceiver mReceiver;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras, btBoxPrice keeps its default of 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			btBoxPrice = bundle.getDouble("BT_BOX_PRICE");
			priceList = (List<GetNoRoamPriceRsp.Data.PackagePrice>) bundle.getSerializable("PKG_PRICE");
		}
		setContentView(R.layout.meal_no_roam);
		init();
		// Registered for the finish action here and unregistered in onDestroy, so the two calls
		// stay paired.
		mReceiver = new FinishReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalrilix.v2.activity.finish");
		registerReceiver(mReceiver, filter);
	}

	private void init() {
		btnBuy = (FormsFinishButton) findViewById(R.id.btnBuy);
		btnBuy.setText(R.string.buyNow);
		btnBuy.setOnClickListener(this);

		btnAddToCart = (FormsFinishButton) findViewById(R.id.btnAddToCart);
		btnAddToCart.setText(R.string.addToCart);
		btnAddToCart.setOnClickListener(this);
		
		btnStart = (FormsArrawsRightUpBt) findViewById(R.id.btnStart);
		btnStart.setLeftText(R.string.start_date);
		btnStart.showRightText();
		// Both dates start as today's date from GetDate(0, ...), in the same yyyy-MM-dd form that
		// OrderTime later compares.
		btnStart.setRightText(Utils.GetDate(0, "yyyy-MM-dd"));
		btnStart.setOnClickListener(this);
		
		btnEnd = (FormsArrawsRightDownBt) findViewById(R.id.btnEnd);
		btnEnd.setLeftText(R.string.end_date);
		btnEnd.showRightText();
		btnEnd.setRightText(Utils.GetDate(0, "yyyy-MM-dd"));
		btnEnd.setOnClickListener(this);
		
		btnBuyBtBox = (FormsArrawsRightButton) findViewById(R.id.btnBuyBtBox);
		btnBuyBtBox.setOnClickListener(this);
		btnBuyBtBox.setLeftText("购买蓝牙盒子");
		btnBuyBtBox.getImageView().setImageResource(R.drawable.tick);
		
		tvTotalPrice = (TextView) findViewById(R.id.totalPrice);
		tvTotalPrice.setText("共计");
		
		// tvTotalPrice is pointed again, at tv_money, so every later price update goes to tv_money
		// and the totalPrice view keeps its label.
		tvTotalPrice = (TextView) findViewById(R.id.tv_money);
		tvTotalPrice.setText("¥" + Double.toString(totalMoney));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes the total each time the screen comes back to the front.
		showTtlPrice();
	}
	
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.NoRoaming);
		getNavigationBar().setRightBackground(R.drawable.help);
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			gotoSelectDate(0, btnStart.getRightText());
			break;
		case R.id.btnEnd:
			gotoSelectDate(1, btnEnd.getRightText());
			break;
		case R.id.btnBuyBtBox:
			// The tick image's visibility is the toggle itself: GONE means the box is not
			// selected.
			if (btnBuyBtBox.getImageView().getVisibility() == View.GONE) {
				btnBuyBtBox.getImageView().setVisibility(View.VISIBLE);
				isBoxSel = true;
			} else {
				btnBuyBtBox.getImageView().setVisibility(View.GONE);
				isBoxSel = false;
			}
			showTtlPrice();
			break;
		case R.id.btnBuy:
		case R.id.btnAddToCart:
			btnClick = v;
			// When the user is not logged in, only the login screen opens, and they must tap again
			// once logged in.
			if (!Engine.getInstance().isLogIn){
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("PRE_ACTIVITY", "MealOneActivity");
				startActivity(intent);
				return;
			} 
			phoneNumList = new ArrayList<String>();
			phoneNumList.add(Engine.getInstance().getUserName());
			checkDateProgress();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 0 and 1 are the ones gotoSelectDate uses for the start and end buttons.
		if (RESULT_OK == resultCode) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				switch (requestCode) {
					case 0:
						setBeginDate(bundle.getString("DATE"));
						break;
					case 1:
						setEndDate(bundle.getString("DATE"));
						break;
					default:
						break;
				}
				// Runs even when the setter turned the date down, which just shows the unchanged
				// total again.
				showTtlPrice();
			}
		}
	}
	
	private int getDays() throws ParseException {
		return Utils.OrderTime(btnStart.getRightText(),btnEnd.getRightText());
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		Intent intent = new Intent(this, BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("TITLE", getString(R.string.NoRoaming));
		bundle.putString("URL", "http://203.0.113.8/carriers/noroaminghelp.html");
		bundle.putString("ACTION", "");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * For example, with a package price of 10, iDays of 3 and a selected box priced 50, pkgMoney
	 * becomes 30 and totalMoney 80, shown as "80.0" with no currency sign.
	 */
	private void showTtlPrice() {
		pkgMoney = priceList.get(0).getPackageprice();
		pkgMoney *= iDays;
		if (isBoxSel) {
			totalMoney = pkgMoney + btBoxPrice;
			tvTotalPrice.setText(Double.toString(totalMoney));
		} else {
			totalMoney = pkgMoney;
			tvTotalPrice.setText(Double.toString(totalMoney));
		}
	}
	
	/**
	 * The chosen date is checked with OrderTime against GetDate(1, ...), and a result of zero or
	 * less shows a toast and keeps the old dates. An accepted start date also resets the end date
	 * to the same day, and iDays is then recomputed from the two labels.
	 */
	private void setBeginDate(String strStartTime) {
		if (strStartTime != null) {
			try {
				String strToday = Utils.GetDate(1, "yyyy-MM-dd");
				int day = Utils.OrderTime(strToday, strStartTime);
				if (day <= 0) {
					Utils.showToast(this, getString(R.string.mealOneNote2));
					return;
				} else {
					btnStart.setRightText(strStartTime);
					btnEnd.setRightText(strStartTime);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
			try {
				iDays = getDays();
				Utils.showToast(this, iDays + getString(R.string.day));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The end date is accepted only when OrderTime from the current start label gives a positive
	 * value, and iDays is then recomputed from the labels.
	 */
	private void setEndDate(String str_end) {
		if (str_end != null) {
			try {
				int day = Utils.OrderTime(btnStart.getRightText(), str_end);
				if (day <= 0) {
					Utils.showToast(this, getString(R.string.mealOneNote3));
					return;
				} else {
					btnEnd.setRightText(str_end);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
			try {
				iDays = getDays();
				Utils.showToast(this, iDays + getString(R.string.day));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses pkgMoney and totalMoney as last set by showTtlPrice, so the cart item matches the price
	 * on screen.
	 */
	private void addToCart() {
		SimCard simCard = new SimCard();
		simCard.setDescription("");
		simCard.setBeginDate(btnStart.getRightText());
		simCard.setEndDate(btnEnd.getRightText());
		simCard.setMcc("");
		simCard.setMnc("");
		simCard.setSimcardType(0);
		simCard.setSimcardSize(0);
		simCard.setCrbtId(0);
		simCard.setDataPackageId("");
		simCard.setVoicePackageId("");
		simCard.setPackagePeriod(Integer.toString(iDays));
		simCard.setPackageVoice("");
		simCard.setPackageData("");
		simCard.setCurrencyUnit("3");
		simCard.setPricePackage(pkgMoney);
		simCard.setNumItems(phoneNumList.size());
		simCard.setOperatorPhoneNumbers(phoneNumList);
		simCard.setPkgType(2);
		simCard.setBtBoxFlag(isBoxSel ? 1 : 0);
		
		Commodity cmy = new Commodity();
		cmy.setName("旅信电话");
		cmy.setNumItems(phoneNumList.size());
		cmy.setType(2);
		cmy.setPrice(pkgMoney);
		cmy.setTotalPrice(totalMoney);
		cmy.setSimCard(simCard);
		cmy.setSelected(false);
		cmy.setNeedExp(isBoxSel); //是否配送盒子
		// Buy now clears the cart's current selection, adds this item as the only selected one and
		// opens settlement; add to cart adds the item unselected and shows SystemDialog.
		if (btnClick.getId() == R.id.btnBuy) {
			cmy.setSelected(true);
			Engine.getInstance().selNoneInCart();
			Engine.getInstance().addToCart(cmy);
			openActivity(SettlementInfoActivity.class);
		} else {
			Engine.getInstance().addToCart(cmy);
			Intent intent = new Intent(this, SystemDialog.class);
			Bundle bundle = new Bundle();
			bundle.putString("PreActivity", "MealOneActivity");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 检查日期
	 */
	private void checkDateProgress() {
		ProgressOverlay overlay = new ProgressOverlay(this);
		overlay.show("", new ProgressOverlay.OnProgressEvent() {
			
			@Override
			public void onProgress() {
				// Runs inside the overlay's progress callback with the shown dates, type 2 and the
				// phone list.
				CheckDateRsp rsp = CheckDateReq.checkDate(MealNoRoamAct.this, 
                        btnStart.getRightText(), btnEnd.getRightText(), 2, phoneNumList);
				// A null response is treated as a network failure, a response that is not
				// successful shows its error code, and only success adds the item.
				if (rsp == null) {
					Utils.showToast(MealNoRoamAct.this, getResources().getString(R.string.errorNetwork2));
				} else {
					if (!rsp.getResponseInfo().isSuccess()) {
						Res.toastErrCode(MealNoRoamAct.this, rsp.getResponseInfo());
					} else {
						addToCart();
					}
				}
			}
		});
	}
	
	/**
	 * 进入选择日期的界面
	 * 
	 * @param dateReqCode
	 * @param date
	 */
	private void gotoSelectDate(int dateReqCode, String date) {
		Intent intent = new Intent(this, SelectDateAct.class);
		Bundle bundle = new Bundle();
		// The current date goes out under DATA, and the picked one comes back under DATE in
		// onActivityResult.
		bundle.putString("DATA", date);
		intent.putExtras(bundle);
		startActivityForResult(intent, dateReqCode);
	}
}
