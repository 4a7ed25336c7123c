/*
 * Collects a SIM card order for one country and turns it into a cart item. onCreate reads the
 * country index and a packages response from the intent extras, and init wires up the form rows.
 * Each row opens a picker screen with its own request code. onActivityResult stores the picked
 * value in fields and recalculates the price. The buy and cart buttons check the fields in a fixed
 * order, send a date check through checkDateProgress, and only on success let addToCart build the
 * SimCard and Commodity. A receiver for a finish action is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.zalrilix.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.model.CountryInfo;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.model.SimCard;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.CheckDateReq;
import com.zalrilix.v2.net_interface.CheckDateRsp;
import com.zalrilix.v2.net_interface.GetPackagesRsp;
import com.zalrilix.v2.receiver.FinishReceiver;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.SelectDateAct;
import com.zalrilix.v2.view.SystemDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, so one onClick switch on the view id handles every form
 * row and both buttons.
 */
public class MealOneActivity extends NavigationActivity implements View.OnClickListener {
	private FormsArrawsRightUpBt startTimeBtn; // 起始日期
	private FormsArrawsRightDownBt endTimeBtn; // 结束日期
	private FormsArrawsRightUpBt callFwdSetBtn; // 呼转设置按钮
	private FormsArrawsRightCentreBt dataFlowBtn; // 数据流量按钮
	private FormsArrawsRightDownBt voiceBtn; // 语音套餐按钮
	private FormsArrawsRightUpBt cardTypeBtn; // 卡类型按钮
	private FormsArrawsRightCentreBt cardScaleBtn; // 卡大小
	private FormsArrawsRightDownBt cardNumBtn; // 手机卡数量
	private TextView tvTotalPrice;
	private FormsFinishButton btnBuy;
	private FormsFinishButton btnAddToCart;
	/**
	 * Holds the result of Utils.OrderTime over the two date texts. The data and ring-back charges
	 * are multiplied by it, while the voice charge is not.
	 */
	private int iDays = 1; // 天次

	private GetPackagesRsp packagesRsp = null;

	/**
	 * Per-day data amount returned by the data picker; the row shows pkgData times iDays.
	 */
	private int pkgData = 0; // 流量包

	/**
	 * dataMoney already includes the iDays factor. crbtMoney is recalculated after every accepted
	 * result. pkgMoney is the sum for one card, and totalMoney is pkgMoney times the number of
	 * phone entries.
	 */
	private double dataMoney = 0.0;
	private double voiceMoney = 0.0;
	private double crbtMoney = 0.0;
	private double pkgMoney = 0.0;
	private double totalMoney = 0.0;

	/**
	 * 0xFF means no call-forward choice has been made, and onClick refuses to order while it
	 * holds. A value of 0 makes a voice choice required, and 2 adds crbtPrice for each day.
	 */
	private int iCrbtType = 0xFF;
	/**
	 * 0 means no card type has been chosen. 1 requires a card size, 3 turns off setNeedExp, and
	 * MCC "310" forces 1.
	 */
	private int iCardType = 0;
	/**
	 * 0 means no size has been chosen; any other value indexes Res.cardSize.
	 */
	private int iCardSize = 0;

	/**
	 * Both ids stay null until their picker returns and are set back to null whenever either date
	 * changes.
	 */
	private String packDataId;
	private String packVoiceId;

	/**
	 * Each picker has its own code, so onActivityResult can tell which result has come back.
	 */
	private static final int ACTIVITY_REQ_CODE_START_TIME = 0;
	private static final int ACTIVITY_REQ_CODE_END_TIME = 1;
	private static final int ACTIVITY_REQ_CODE_CALL_FWD_SET = 2;
	private static final int ACTIVITY_REQ_CODE_DATA_FLOW = 3;
	private static final int ACTIVITY_REQ_CODE_VOICE = 4;
	private static final int ACTIVITY_REQ_CODE_CARD_TYPE = 5;
	private static final int ACTIVITY_REQ_CODE_CARD_SCALE = 6;
	private static final int ACTIVITY_REQ_CODE_CARD_NUM = 7;
	
	/**
	 * Index into Engine.getCountryInfo(); it is passed on again when the navigation bar's right
	 * side is tapped.
	 */
	private int iCountryIdx = 0;
	private String strMcc = null;
	private String mnc;
	
	private FinishReceiver mReceiver;
	
	private View divLine;
	private String strCountry = null;
	private double crbtPrice = 0;
	
	/**
	 * Only the first package is read, for its MNC.
	 */
	private List<com.zalrilix.v2.response.Package> listData;
	/**
	 * Filled from the phone-entry picker. Its size is both the card count and the price
	 * multiplier.
	 */
	private ArrayList<String> phoneNumList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			iCountryIdx = extras.getInt("COUNTRY_IDX");
			Engine engine = Engine.getInstance();
			CountryInfo country = engine.getCountryInfo().get(iCountryIdx);
			strMcc = country.getMcc();
			strCountry = getString(country.getRes().getNameId());

			// The same response object is later passed to the data and voice pickers.
			packagesRsp = (GetPackagesRsp) extras.getSerializable("carrier");
			
			listData = packagesRsp.getData().getPackages();
			crbtPrice = packagesRsp.getData().getCrbtPkg().getPackageprice();
			
			packDataId = null;
			packVoiceId = null;
			
			mnc = listData.get(0).getMnc();
		}

		// The layout has to be set before init looks up its views.
		setContentView(R.layout.meal_one);
		this.init();
		
		// The receiver is given this activity and listens only for the action added below.
		mReceiver = new FinishReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalrilix.v2.activity.finish");
		registerReceiver(mReceiver, filter);
	}
	
	private void init() {
		btnBuy = (FormsFinishButton) this.findViewById(R.id.btnBuy);
		btnBuy.setText(R.string.buyNow);
		btnBuy.setOnClickListener(this);
		
		btnAddToCart = (FormsFinishButton) this.findViewById(R.id.btnAddToCart);
		btnAddToCart.setText(R.string.addToCart);
		btnAddToCart.setOnClickListener(this);
		
		startTimeBtn = (FormsArrawsRightUpBt) this.findViewById(R.id.layout_start);
		startTimeBtn.setLeftText(R.string.start_date);
		startTimeBtn.showRightText();
		// Both date rows start with the same GetDate(1, ...) text, which is why iDays starts at 1.
		startTimeBtn.setRightText(Utils.GetDate(1, "yyyy-MM-dd"));
		startTimeBtn.setOnClickListener(this);

		endTimeBtn = (FormsArrawsRightDownBt) this.findViewById(R.id.layout_end);
		endTimeBtn.setLeftText(R.string.end_date);
		endTimeBtn.showRightText();
		endTimeBtn.setRightText(Utils.GetDate(1, "yyyy-MM-dd"));
		endTimeBtn.setOnClickListener(this);

		callFwdSetBtn = (FormsArrawsRightUpBt) this.findViewById(R.id.layout_set);
		callFwdSetBtn.setOnClickListener(this);
		callFwdSetBtn.setLeftText(R.string.call_set);
		callFwdSetBtn.showRightText();
		// The hint marks call forwarding as required; onClick enforces this through the 0xFF
		// check.
		callFwdSetBtn.setRightHint("必选");

		dataFlowBtn = (FormsArrawsRightCentreBt) this.findViewById(R.id.layout_flow);
		dataFlowBtn.setLeftText(R.string.test_sjll);
		dataFlowBtn.showRightText();
		dataFlowBtn.setOnClickListener(this);

		voiceBtn = (FormsArrawsRightDownBt) this.findViewById(R.id.layout_voice);
		voiceBtn.setLeftText(R.string.test_yyth);
		voiceBtn.showRightText();
		voiceBtn.setOnClickListener(this);
		
		cardTypeBtn = (FormsArrawsRightUpBt) this.findViewById(R.id.cardType);
		cardTypeBtn.setLeftText(R.string.cardType);
		cardTypeBtn.setOnClickListener(this);
		cardTypeBtn.showRightText();
		
		cardScaleBtn = (FormsArrawsRightCentreBt) this.findViewById(R.id.cardScale);
		cardScaleBtn.setLeftText(R.string.cardScale);
		cardScaleBtn.setOnClickListener(this);
		cardScaleBtn.showRightText();
		
		cardNumBtn = (FormsArrawsRightDownBt) this.findViewById(R.id.forWho);
		cardNumBtn.setLeftText("手机卡数量");
		cardNumBtn.setOnClickListener(this);
		cardNumBtn.showRightText();
		
		divLine = this.findViewById(R.id.divLine);
		
		tvTotalPrice = (TextView) this.findViewById(R.id.totalPrice);
		tvTotalPrice.setText("共计");
		// The field is rebound from the label view to the amount view, and every later price
		// update writes to the amount view.
		tvTotalPrice = (TextView) this.findViewById(R.id.tv_money);
		tvTotalPrice.setText("￥" + Double.toString(totalMoney));

		// For MCC "310" the card type row is hidden and the type is fixed at 1, so the card size
		// check in onClick still applies.
		if (strMcc.equals("310")) {
			cardTypeBtn.setVisibility(View.GONE);
			divLine.setVisibility(View.GONE);
			iCardType = 1;
		}
	}

	@Override
	protected void initNavigationBar() {
		this.setTitle(strCountry);
		this.setRightText("运营商");
		this.getNavigationBar().hideRightImg();
	}
	
	/**
	 * Remembers which of the two buttons started the order, so addToCart can branch once the date
	 * check has finished.
	 */
	private View btnClick;
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.layout_start:
			this.gotoSelectDate(ACTIVITY_REQ_CODE_START_TIME, startTimeBtn.getRightText());
			break;
		case R.id.layout_end:
			this.gotoSelectDate(ACTIVITY_REQ_CODE_END_TIME, endTimeBtn.getRightText());
			break;

		case R.id.layout_set: {
			Intent intent = new Intent(MealOneActivity.this, CallerDivertingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("CRBT_PRICE", Double.toString(crbtPrice));
			bundle.putInt("CRBT_TYPE", iCrbtType);
			intent.putExtras(bundle);
			startActivityForResult(intent, ACTIVITY_REQ_CODE_CALL_FWD_SET);
		}
			break;

		case R.id.cardType: {
			Intent intent = new Intent(MealOneActivity.this, SelCardTypeActivity.class);
			startActivityForResult(intent, ACTIVITY_REQ_CODE_CARD_TYPE);
		}
			break;

		case R.id.layout_voice: {
			Intent intent = new Intent(MealOneActivity.this, VoiceCallActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("VOIC_PACK", packagesRsp);
			intent.putExtras(bundle);
			startActivityForResult(intent, ACTIVITY_REQ_CODE_VOICE);
		}
			break;

		case R.id.layout_flow: {
			Intent intent = new Intent(MealOneActivity.this, DataFlowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("DATA_PACK", packagesRsp);
			bundle.putInt("DAYS", iDays);
			intent.putExtras(bundle);
			startActivityForResult(intent, ACTIVITY_REQ_CODE_DATA_FLOW);
		}
			break;

		case R.id.cardScale: {
			Intent intent = new Intent(MealOneActivity.this, SelCardScaleActivity.class);
			startActivityForResult(intent, ACTIVITY_REQ_CODE_CARD_SCALE);
		}
			break;
			
		case R.id.forWho: {
			Intent intent = new Intent(MealOneActivity.this, AddUsrPhoneActivity.class);
			startActivityForResult(intent, ACTIVITY_REQ_CODE_CARD_NUM);
		}
			break;
			
		// Checks run in this order: login, call forwarding, data, voice when the call-forward type
		// is 0, card type, size when the type is 1, then phone entries. The first check that fails
		// shows a toast and ends the click; the date check runs only when all pass.
		case R.id.btnBuy:
		case R.id.btnAddToCart:
			this.btnClick = v;
			
			if (!Engine.getInstance().isLogIn) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("PRE_ACTIVITY", "MealOneActivity");
				startActivity(intent);
				break;
			}

			if (iCrbtType == 0xFF) {
				this.showShortToast("请选择来电呼转方式");
				break;
			}

			String s = dataFlowBtn.getRightText();
			if ((s == null) || (s == "")) {
				Utils.showToast(this, getResources().getString(R.string.selDataFlow));
				break;
			}
			
			if (iCrbtType == 0 && (voiceBtn.getRightText() == null || voiceBtn.getRightText() == "")) {
				showShortToast("VIP直通时,需要选择通话时长");
				break;
			}
			
			if (iCardType == 0) {
				this.showShortToast("请选择卡类型");
				break;
			}
			
			if (iCardType == 1 && iCardSize == 0) {
				this.showShortToast("请选择卡大小");
				break;
			}
			
			if (phoneNumList == null || phoneNumList.size() == 0) {
				showShortToast("请设置手机卡数量");
				break;
			}
			
			checkDateProgress();//检查购买的日期是否有效
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or an empty result bundle leaves every field and the shown total
		// unchanged.
		if (Activity.RESULT_OK != resultCode)
			return;

		Bundle bundle = data.getExtras();
		if (null == bundle)
			return;

		switch (requestCode) {
		case ACTIVITY_REQ_CODE_START_TIME: {
			setBeginDate(bundle.getString("DATE"));
		}
			break;

		case ACTIVITY_REQ_CODE_END_TIME: {
			setEndDate(bundle.getString("DATE"));
		}
			break;

		case ACTIVITY_REQ_CODE_CALL_FWD_SET:
			iCrbtType = bundle.getInt("CRBT_TYPE");
			
			// Call-forward type 0 makes the voice row required, so its hint changes to match.
			if (iCrbtType == 0)
				voiceBtn.setRightHint("必选");
			else
				voiceBtn.setRightHint("");
			break;

		case ACTIVITY_REQ_CODE_DATA_FLOW: {
			pkgData = bundle.getInt("DATA");
			// A returned 0 keeps the earlier data choice. For example, 100 per day over 3 days
			// shows "300M", and a DATA_MONEY of 5.0 becomes 15.0.
			if (pkgData != 0) {
				int dataM = pkgData * iDays;
				dataFlowBtn.setRightText(new StringBuilder().append(dataM).append("M").toString());

				dataMoney = bundle.getDouble("DATA_MONEY");
				dataMoney *= iDays;
				packDataId = bundle.getString("PACK_ID");
			}
		}
			break;
			
		case ACTIVITY_REQ_CODE_VOICE: {
			String str_voice = bundle.getString("VOICE");
			if (str_voice != null) {
				voiceBtn.setRightText(new StringBuilder().append(str_voice).append(getString(R.string.min))
						.toString());

				// This amount is stored as returned and is not scaled by iDays.
				voiceMoney = bundle.getDouble("VOICE_MONEY");
				packVoiceId = bundle.getString("PACK_VOICE");
			}
		}
			break;

		case ACTIVITY_REQ_CODE_CARD_TYPE:
			iCardType = bundle.getInt("CARD_TYPE");
			cardTypeBtn.setRightText(Res.cardType[iCardType]);
			
			//卡类型不为1时不显示大小项，为1时显示
			if (iCardType != 1) {
				cardScaleBtn.setVisibility(View.GONE);
				divLine.setVisibility(View.GONE);
				iCardSize = 0;
				cardScaleBtn.setRightText("");
			} else {
				cardScaleBtn.setVisibility(View.VISIBLE);
				divLine.setVisibility(View.VISIBLE);
			}
	
			break;

		case ACTIVITY_REQ_CODE_CARD_SCALE:
			iCardSize = bundle.getInt("CARD_SCALE");
			cardScaleBtn.setRightText(Res.cardSize[iCardSize]);
			break;
			
		case ACTIVITY_REQ_CODE_CARD_NUM:
			phoneNumList = bundle.getStringArrayList("USER_PHONE_LIST");
			// Returning here also skips the price recalculation below.
			if (null == phoneNumList)
				return;
			cardNumBtn.setRightText(Integer.toString(phoneNumList.size()));
			break;
		}

		// Runs after every accepted result. Example: crbtPrice 2.0, iDays 3 and type 2 give
		// crbtMoney 6.0. With dataMoney 15.0 and voiceMoney 10.0, pkgMoney is 31.0, and two phone
		// entries make the total 62.0.
		if (iCrbtType == 2) {
			crbtMoney = crbtPrice * iDays;
		} else {
			crbtMoney = 0;
		}

		pkgMoney = dataMoney + voiceMoney + crbtMoney;
		if (phoneNumList == null || phoneNumList.size() == 0) {
			totalMoney = pkgMoney;
			tvTotalPrice.setText(Double.toString(totalMoney));
		} else {
			totalMoney = pkgMoney * phoneNumList.size();
			tvTotalPrice.setText(Double.toString(totalMoney));
		}
	}

	/**
	 * Reads the date texts as they are now, so callers must update both rows first.
	 */
	private int getDays() throws ParseException {
		String beginTime = startTimeBtn.getRightText();
		String endTime = endTimeBtn.getRightText();

		return Utils.OrderTime(beginTime, endTime);
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// Opens the country info screen for the same country index this screen was started with.
		Intent intent = new Intent(this, CountryInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("COUNTRY_IDX", iCountryIdx);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	private void setBeginDate(String strStartTime) {
		if (strStartTime != null) {
			try {
				// The new start is compared with the default GetDate(1, ...) text. A result of
				// zero or less shows a toast and changes nothing.
				int day = Utils.OrderTime(Utils.GetDate(1, "yyyy-MM-dd"), strStartTime);
				if (day <= 0) {
					Utils.showToast(this, getString(R.string.mealOneNote2));
					return;
				}
				startTimeBtn.setRightText(strStartTime);
				// The end date is moved to the new start date. Data and voice choices are cleared
				// because their prices were worked out for the old period; onActivityResult
				// recalculates the totals after this returns.
				endTimeBtn.setRightText(strStartTime);

				dataFlowBtn.setRightText("");
				dataMoney = 0.0;
				packDataId = null;
				
				voiceBtn.setRightText("");
				voiceMoney = 0.0;
				packVoiceId = null;
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}

			try {
				// iDays is recounted only after both buttons hold their new text, since getDays
				// reads them.
				iDays = getDays();
				Utils.showToast(this, new StringBuilder().append(iDays).append(getString(R.string.day)).toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	private void setEndDate(String str_end) {
		if (str_end != null) {
			try {
				// The end date is compared with the current start text, and a result of zero or
				// less is rejected with a toast.
				int day = Utils.OrderTime(startTimeBtn.getRightText(), str_end);
				if (day <= 0) {
					Utils.showToast(this, getString(R.string.mealOneNote3));
					return;
				}
				endTimeBtn.setRightText(str_end);

				dataFlowBtn.setRightText("");
				dataMoney = 0.0;
				packDataId = null;
				
				voiceBtn.setRightText("");
				voiceMoney = 0.0;
				packVoiceId = null;
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}

			try {
				iDays = getDays();
				Utils.showToast(this, new StringBuilder().append(iDays).append(getString(R.string.day)).toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reached only through a successful date check, after onClick has already required a phone
	 * list, a data choice and a card type.
	 */
	private void addToCart() {
		SimCard simCard = new SimCard();

		simCard.setDescription(strCountry);
		simCard.setBeginDate(startTimeBtn.getRightText());
		simCard.setEndDate(endTimeBtn.getRightText());
		simCard.setMcc(strMcc);
		simCard.setMnc(mnc);
		simCard.setSimcardType(iCardType);

		simCard.setSimcardSize(iCardSize);
		simCard.setCrbtId(iCrbtType);

		simCard.setDataPackageId(packDataId);
		simCard.setVoicePackageId(packVoiceId);
		
		simCard.setPackagePeriod(Integer.toString(iDays));
		// The voice row text is stored with its minutes suffix removed.
		simCard.setPackageVoice(voiceBtn.getRightText().replace(getString(R.string.min), ""));
		
		simCard.setPackageData(Integer.toString(pkgData));
		simCard.setCurrencyUnit("3");
		simCard.setPricePackage(pkgMoney);
		simCard.setNumItems(phoneNumList.size());
		
		simCard.setOperatorPhoneNumbers(phoneNumList);

		simCard.setPkgType(1);
		
		Commodity commodity = new Commodity();

		commodity.setName("手机卡");
		commodity.setNumItems(phoneNumList.size());
		commodity.setType(0);
		commodity.setPrice(pkgMoney);
		commodity.setTotalPrice(totalMoney);
		commodity.setSimCard(simCard);
		commodity.setSelected(false);
		// Only card type 3 is marked as not needing what setNeedExp controls.
		commodity.setNeedExp(iCardType == 3 ? false : true);

		// Buy clears the selection on everything already in the cart, adds this item as the only
		// selected one and opens settlement. Add to cart adds it unselected and shows the system
		// dialog, telling it which screen called.
		if (this.btnClick.getId() == R.id.btnBuy) {
			commodity.setSelected(true);
			Engine.getInstance().selNoneInCart(); // 将购物车中的商品都设为未选中
			Engine.getInstance().addToCart(commodity);
			this.openActivity(SettlementInfoActivity.class);
		} else {
			Engine.getInstance().addToCart(commodity);
			Intent intent = new Intent(MealOneActivity.this, SystemDialog.class);
			Bundle bundle = new Bundle();
			bundle.putString("PreActivity", "MealOneActivity");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/** 检查日期 **/
	private void checkDateProgress() {
		ProgressOverlay ol = new ProgressOverlay(this);
		ol.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				// The check sends both date texts, a fixed type of 0 and the phone list; a null
				// response is shown as a network error.
				CheckDateRsp rsp = CheckDateReq.checkDate(MealOneActivity.this,
						startTimeBtn.getRightText(),
						endTimeBtn.getRightText(), 0, phoneNumList);

				if (rsp == null) {
					Utils.showToast(MealOneActivity.this, getResources().getString(R.string.errorNetwork2));
				} else if (!rsp.getResponseInfo().isSuccess()){
					String strMsg = rsp.getResponseInfo().getMsg();
					LOGManager.d(strMsg);

					int ret = rsp.getResponseInfo().getRet();
					int errCode = rsp.getResponseInfo().getErrCode();
					// ret picks a row of Res.networkErrCode and errCode picks an entry in it, for
					// example [1][4], when both are within the table. Otherwise the generic
					// unknown-error text is shown.
					if (ret < Res.networkErrCode.length && errCode < Res.networkErrCode[ret].length) {
						strMsg = getString(Res.networkErrCode[ret][errCode]);
					} else {
						strMsg = getString(R.string.unknownNetErr);
					}

					Utils.showToast(MealOneActivity.this, strMsg);
				} else {
					addToCart();
				}
			}
		});
	}
	
	/**
	 * 跳转选择日期界面
	 */
	private void gotoSelectDate(int dateReqCode, String date) {
		Intent intent = new Intent(this, SelectDateAct.class);
		Bundle bundle = new Bundle();
		// The current date goes out under "DATA". The request code decides whether the returned
		// "DATE" is handled by setBeginDate or setEndDate.
		bundle.putString("DATA", date);
		intent.putExtras(bundle);
		startActivityForResult(intent, dateReqCode);
	}
}
