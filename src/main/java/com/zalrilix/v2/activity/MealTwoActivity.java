/*
 * Lets the user configure a SIM card package for one country and add it to the cart. The country
 * index and the serialized package response arrive as intent extras in onCreate. Each row opens a
 * picker through startActivityForResult, and onActivityResult stores the returned choice, updates
 * the row text and recomputes the total as unit price times card count. The add-to-cart button
 * checks login, package, size and count in that order, then builds a SimCard inside a Commodity,
 * hands it to Engine.addToCart and opens SystemDialog. A FinishReceiver is registered for the
 * finish action in onCreate and unregistered in onDestroy.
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
import com.zalrilix.v2.net_interface.GetPackagesRsp;
import com.zalrilix.v2.receiver.FinishReceiver;
import com.zalrilix.v2.response.Package;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.SystemDialog;

import java.util.ArrayList;
import java.util.List;

public class MealTwoActivity extends NavigationActivity implements
		View.OnClickListener
{
	/**
	 * Request codes that let onActivityResult tell the pickers apart: package 3, card type 5, card
	 * size 6, card count 7.
	 */
	final private static int ACTIVITY_REQ_CODE_PACKAGE = 3;
	final private static int ACTIVITY_REQ_CODE_CARD_TYPE = 5;
	final private static int ACTIVITY_REQ_CODE_CARD_SCALE = 6;
	final private static int ACTIVITY_REQ_CODE_CARD_NUM = 7;	
	
	private View divLine;	
	
	private FormsFinishButton finishBtn;
	private FormsArrawsRightButton btnCallFwdSet;
	private FormsArrawsRightUpBt btnIntroduce;
	private FormsArrawsRightDownBt btnChoice;
	private FormsArrawsRightUpBt cardTypeBtn;
	private FormsArrawsRightCentreBt cardScaleBtn;
	private FormsArrawsRightDownBt cardNumBtn;
	
	/**
	 * Set only by a package result, together with btnChoice's right text, so the package check in
	 * onClick guards every use of pkg there.
	 */
	private Package pkg;
	private List<Package> pkgList;
	private String pkgUnit = "";
	/**
	 * Price of one package, multiplied by iCardNum for totalMoney.
	 */
	private double pkgMoney = 0;
	/**
	 * One empty string per card, rebuilt whenever a new count arrives.
	 */
	private ArrayList<String> phoneNumList;	
	private double totalMoney = 0;
	private TextView tvTotalPrice;
	
	/**
	 * Type 1 is the only type that keeps the card size row visible. A size (of type 1) or count of
	 * 0 means "not chosen yet" and blocks adding to the cart.
	 */
	private int iCardType = 1;
	private int iCardSize = 0;
	private int iCardNum = 0;
	
	private GetPackagesRsp packagesRsp;
	/**
	 * Kept so onRightClick can reopen the same country in CountryInfoActivity.
	 */
	private int iCountryIdx = 0;
	private String strMcc = null;
	private String strPkgDesc = null;
	private String strCountry = null;
	private FinishReceiver mReceiver;// 广播
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		final Bundle bundle = intent.getExtras();
		// Without extras, the country fields, packagesRsp and pkgList all stay null.
		if (bundle != null) 
		{
			iCountryIdx = bundle.getInt("COUNTRY_IDX");
			// Indexes Engine's country list directly, so the passed index must be within that
			// list.
			CountryInfo country = 
					Engine.getInstance().getCountryInfo().get(iCountryIdx);
			strMcc = country.getMcc();
			strPkgDesc = country.getPkgDesc();
			strCountry = this.getString(country.getRes().getNameId());
			pkgUnit = this.getString(country.getRes().getMonetaryUnitId());
			// packagesRsp is forwarded whole to PackageActivity, while pkgList is what the
			// returned PACKAGE_IDX is looked up in.
			packagesRsp = (GetPackagesRsp) bundle.getSerializable("carrier");
			pkgList = packagesRsp.getData().getPackages();
		}
		
		// Layout must be set before init, because init looks up every view by id.
		setContentView(R.layout.meal_two);
		
		init();
		
		// Passing this lets the receiver act on this activity when the finish action is broadcast;
		// the registration is undone in onDestroy.
		mReceiver = new FinishReceiver(this);
		IntentFilter filter = new IntentFilter(); 
		filter.addAction("com.zalrilix.v2.activity.finish");
		registerReceiver(mReceiver, filter);
	}

	private void init()
	{

		finishBtn = (FormsFinishButton)findViewById(R.id.finishBtn);
		finishBtn.setText(R.string.addToCart);
		finishBtn.setOnClickListener(this);

		btnIntroduce = (FormsArrawsRightUpBt)findViewById(R.id.btnIntroduce);
		btnIntroduce.setLeftText("套餐介绍");
		btnIntroduce.setOnClickListener(this);
		
		btnChoice = (FormsArrawsRightDownBt)findViewById(R.id.btnChoice);
		btnChoice.setLeftText("套餐选择");
		btnChoice.setOnClickListener(this);
		btnChoice.showRightText();
		
		btnCallFwdSet = (FormsArrawsRightButton)findViewById(R.id.btnCallFwdSet);
		btnCallFwdSet.setOnClickListener(this);
		btnCallFwdSet.setLeftText(R.string.call_set);
		btnCallFwdSet.showRightText();
		btnCallFwdSet.setRightHint("必选");
		
		cardTypeBtn = (FormsArrawsRightUpBt)findViewById(R.id.cardType);
		cardTypeBtn.setLeftText(R.string.cardType);
		cardTypeBtn.setOnClickListener(this);
		cardTypeBtn.showRightText();
		
		cardScaleBtn = (FormsArrawsRightCentreBt)findViewById(R.id.cardScale);
		cardScaleBtn.setLeftText(R.string.cardScale);
		cardScaleBtn.setOnClickListener(this);
		cardScaleBtn.showRightText();
		
		cardNumBtn = (FormsArrawsRightDownBt)findViewById(R.id.forWho);
		cardNumBtn.setLeftText("手机卡数量");
		cardNumBtn.setOnClickListener(this);
		cardNumBtn.showRightText();
		
		divLine = findViewById(R.id.divLine);		
		
		tvTotalPrice = (TextView)findViewById(R.id.totalPrice);
		tvTotalPrice.setText("共计");
		// The field first points at the label view and is then reassigned to the amount view, so
		// all later price updates go to tv_money.
		tvTotalPrice = (TextView)findViewById(R.id.tv_money);
		tvTotalPrice.setText("￥"+Double.toString(totalMoney));
	}
	
	@Override
	protected void initNavigationBar()
	{
		// strCountry is null when the activity started without extras.
		setTitle(strCountry);
		setRightText("运营商");
		getNavigationBar().hideRightImg();
	}
	
	@Override
	protected void onDestroy(){  
		// Unregisters only if a receiver was created in onCreate.
		if(mReceiver!=null){  
            unregisterReceiver(mReceiver); 
        }  
        super.onDestroy();  
    }  
	
	@Override
	public void onClick(View view)
	{
		Intent intent;
		// Rows that feed back a value use startActivityForResult; the introduction row and the add
		// button use plain startActivity.
		switch (view.getId())
		{
		case R.id.finishBtn:
			// 检查是否已登录 - 未登录参数PRE_ACTIVITY为本界面名字
			if (!Engine.getInstance().isLogIn)
			{
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("PRE_ACTIVITY", "MealOneActivity");
				startActivity(intent);
				// Sends the user to log in and adds nothing; the cart step runs only after a later
				// tap.
				break;
			}
			
			// 判断用户是否选择了套餐
			if (null == btnChoice.getRightText()
					|| btnChoice.getRightText().equals(""))
			{
				showShortToast("请选择套餐");
				break;
			}
			
			// 判断用户是否选择了卡大小（只有普通卡分尺寸）
			if (iCardType == 1 && iCardSize == 0)
			{
				showShortToast("请选择卡大小");
				break;
			}
			
			// 判断用户是否选择了卡个数
			if (iCardNum == 0)
			{
				showShortToast("请设置手机卡数量");
				break;
			}
			
			// 创建SimCard
			SimCard simCard = new SimCard();
			simCard.setDescription(strCountry);
			simCard.setBeginDate("");
			simCard.setEndDate("");
			simCard.setMcc(strMcc);
			simCard.setMnc(pkg.getMnc());		
			simCard.setSimcardType(iCardType);
			simCard.setSimcardSize(iCardSize);
			simCard.setCrbtId(0);
			simCard.setDataPackageId(pkg.getPackageid());
			simCard.setVoicePackageId("");
			simCard.setPackagePeriod("");
			simCard.setPackageVoice("");
			// Package data is stored as the decimal string of the int, e.g. 500 becomes "500".
			simCard.setPackageData(Integer.toString(pkg.getPackagedata()));
			simCard.setCurrencyUnit("3");
			// The SimCard and Commodity both get the per-package price, while the Commodity total
			// comes from totalMoney as last computed in onActivityResult.
			simCard.setPricePackage(pkgMoney);
			simCard.setNumItems(iCardNum);
			simCard.setOperatorPhoneNumbers(phoneNumList);			
			simCard.setPkgType(0);

			// 创建Commodity
			Commodity cm = new Commodity();
			cm.setName("手机卡");
			cm.setNumItems(iCardNum);
			cm.setType(12);
			cm.setPrice(pkgMoney);
			cm.setTotalPrice(totalMoney);
			cm.setSimCard(simCard);
			// 无需寄卡（类型 3）不需配送
			cm.setNeedExp(iCardType != 3);

			// 添加到本地缓存
			Engine.getInstance().addToCart(cm);

			// 弹出选择框
			intent = new Intent(this, SystemDialog.class);
			Bundle bundle = new Bundle();
			bundle.putString("PreActivity", "MealOneActivity");
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
		case R.id.cardType:		//卡类型
			intent = new Intent(this, SelCardTypeActivity.class);
			startActivityForResult(intent, ACTIVITY_REQ_CODE_CARD_TYPE);
			break;
		case R.id.cardScale:	//卡大小
			intent = new Intent(this, SelCardScaleActivity.class);
			startActivityForResult(intent, ACTIVITY_REQ_CODE_CARD_SCALE);
			break;
		case R.id.forWho:		//手机数量
			intent = new Intent(this, AddUsrNumActivity.class);
			startActivityForResult(intent, ACTIVITY_REQ_CODE_CARD_NUM);	
			
			break;
		case R.id.btnIntroduce: //套餐介绍
			intent = new Intent(this, BrowserActivity.class);
			bundle = new Bundle();
			bundle.putString("TITLE", "套餐介绍");
			bundle.putString("URL", strPkgDesc);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btnChoice: //选择套餐类型
			intent = new Intent(this, PackageActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("PACKAGE", packagesRsp);
			bundle.putString("PKG_UNIT", pkgUnit);
			intent.putExtras(bundle);
			startActivityForResult(intent, ACTIVITY_REQ_CODE_PACKAGE);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled pickers change nothing; for RESULT_OK the returned intent's extras are read
		// directly.
		if (Activity.RESULT_OK == resultCode)
		{
			Bundle bundle = data.getExtras();
			if (bundle != null)
			{
				switch (requestCode)
				{
				case ACTIVITY_REQ_CODE_PACKAGE:
					int pkgIdx = bundle.getInt("PACKAGE_IDX");
					// The index refers to pkgList, e.g. PACKAGE_IDX 2 selects the third package,
					// and its data amount plus the country's currency label becomes the row text.
					pkg = pkgList.get(pkgIdx);
					String pkgDetail = Integer.toString(pkg.getPackagedata())
							+ pkgUnit;
					btnChoice.setRightText(pkgDetail);
					pkgMoney = pkg.getPackageprice();
					break;

				case ACTIVITY_REQ_CODE_CARD_TYPE:
					iCardType = bundle.getInt("CARD_TYPE");
					// The returned type doubles as an index into Res.cardType for the displayed
					// label.
					cardTypeBtn.setRightText(Res.cardType[iCardType]);
					if (iCardType != 1)
					{
						// 如果是非普通卡，不需要选择卡尺寸
						cardScaleBtn.setVisibility(View.GONE);
						divLine.setVisibility(View.GONE);
						// Resetting the size means that going from type 1 to another type and back
						// requires choosing a size again before the card can be added.
						iCardSize = 0;
						cardScaleBtn.setRightText("");
					}
					else
					{
						cardScaleBtn.setVisibility(View.VISIBLE);
						divLine.setVisibility(View.VISIBLE);
					}
					break;
				case ACTIVITY_REQ_CODE_CARD_SCALE:
					
					iCardSize = bundle.getInt("CARD_SCALE");
					// The size value indexes Res.cardSize for its label.
					cardScaleBtn.setRightText(Res.cardSize[iCardSize]);
					break;
				case ACTIVITY_REQ_CODE_CARD_NUM:
					
					// The count comes back as an int under the USER_PHONE_LIST key.
					iCardNum = bundle.getInt("USER_PHONE_LIST");
					cardNumBtn.setRightText(Integer.toString(iCardNum));
					
					//动态添加空数据
					phoneNumList = new ArrayList<String> ();
					// Placeholder numbers, e.g. a count of 3 gives ["", "", ""].
					for(int i=0; i<iCardNum; i++)
					{
						phoneNumList.add("");
					}
					break;
				default:
					break;
				}
				
				// Runs after every result, so picking the package after the count also updates the
				// total; e.g. price 25.0 and 3 cards shows "75.0", and with no package chosen yet
				// the price is 0 and the total shows "0.0".
				if(iCardNum == 0)
				{
					totalMoney = 0;
					tvTotalPrice.setText(Double.toString(totalMoney));
				}
				else
				{
					totalMoney = pkgMoney * iCardNum;
					tvTotalPrice.setText(Double.toString(totalMoney));
				}
			}
		}
	}
	
	@Override
	public void onRightClick() 
	{
		super.onRightClick();

		// Reopens the country screen for the same index this activity was started with.
		Intent intent = new Intent(this, CountryInfoActivity.class);
		Bundle bundle = new Bundle(); 
		bundle.putInt("COUNTRY_IDX", iCountryIdx); 			
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
