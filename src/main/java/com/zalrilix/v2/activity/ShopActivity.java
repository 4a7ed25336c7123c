/*
 * Builds the shop home screen: a banner with a button to the destination chooser, three package
 * images and up to four ad images, each sized as a fraction of the screen. Tapping a package image
 * sets strMcc and finds the matching country in the list loaded from the database. It then fetches
 * that country's packages inside a ProgressOverlay and opens one of two meal screens chosen by the
 * country's package type. The cart button opens the cart for a logged-in user whose saved cart
 * holds items. Each ad that has a loaded image opens a browser page with its name and site.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrilix.model.Adv;
import com.zalrilix.model.CountryInfo;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetPackagesReq;
import com.zalrilix.v2.net_interface.GetPackagesRsp;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.wheel.ScreenInfo;

import java.io.IOException;
import java.util.List;

public class ShopActivity extends NavigationActivity implements
		View.OnClickListener {
	private Button btnGotoSel;
	private ImageView ivPkg1, ivPkg2, ivPkg3;
	/**
	 * Fixed at four slots; showAdv fills only as many slots as there are ads, up to this length.
	 */
	private ImageView []ivAdv = new ImageView[4];
	/**
	 * Ends up holding only the last ad iterated in showAdv. Click handlers use their own captured
	 * copy instead.
	 */
	private Adv adv;
	/**
	 * Set by onClick and read by the country search and inside onProgress, so it must be assigned
	 * before getCustomizedPackages runs.
	 */
	private String strMcc;
	private int iCountryIdx;
	private int iPkgType;
	private List<CountryInfo> countryList = null;
	private LinearLayout shopBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从数据库获取国家信息
		Engine.getInstance().getCountryInfoFromDB();
		countryList = Engine.getInstance().getCountryInfo();

		setContentView(R.layout.shop_main_page);
		initRootView();
		
		showAdv();
	}

	private void initRootView() {
		ScreenInfo screenInfo = new ScreenInfo(this);
		int w = screenInfo.getWidth();
		int h = screenInfo.getHeight();
		
		// Sizes are integer fractions of the screen. On a 1080x1680 screen the banner is 1080x460,
		// each package image 360x260 and each ad 540x240.
		LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(w,
				h * 23 / 84);
		shopBg = (LinearLayout) findViewById(R.id.entryBtn);
		shopBg.setLayoutParams(bgParams);
		
		btnGotoSel = (Button) findViewById(R.id.btnGotoSel);
		btnGotoSel.setOnClickListener(this);

		LinearLayout.LayoutParams pkgParams = new LinearLayout.LayoutParams(w / 3,
				h * 13 / 84);
		ivPkg1 = (ImageView) findViewById(R.id.ivPkg1);
		ivPkg1.setLayoutParams(pkgParams);
		ivPkg1.setOnClickListener(this);
		ivPkg2 = (ImageView) findViewById(R.id.ivPkg2);
		ivPkg2.setLayoutParams(pkgParams);
		ivPkg2.setOnClickListener(this);
		ivPkg3 = (ImageView) findViewById(R.id.ivPkg3);
		ivPkg3.setLayoutParams(pkgParams);
		ivPkg3.setOnClickListener(this);
		
		LinearLayout.LayoutParams advParams = new LinearLayout.LayoutParams(w / 2, h / 7);
		ivAdv[0] = (ImageView)findViewById(R.id.ivAdv1);
		ivAdv[0].setLayoutParams(advParams);
		ivAdv[1] = (ImageView)findViewById(R.id.ivAdv2);
		ivAdv[1].setLayoutParams(advParams);
		ivAdv[2] = (ImageView)findViewById(R.id.ivAdv3);
		ivAdv[2].setLayoutParams(advParams);
		ivAdv[3] = (ImageView)findViewById(R.id.ivAdv4);
		ivAdv[3].setLayoutParams(advParams);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tabShop);
		getNavigationBar().hideLeftText();
		getNavigationBar().getLeftImg().setBackgroundResource(
				R.drawable.home_icon_bg);
		getNavigationBar().getRightImg().setBackgroundResource(
				R.drawable.cart_icon_bg);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRightClick() {
		if (!Engine.getInstance().isLogIn) {
			showShortToast("还没有登录");
		} else {
			//检查购物车中是否还有商品
			try {
				String strObject = Engine.getInstance().getCart();
				// A missing or empty stored cart shows a toast and stops before the cart screen
				// opens.
				if (strObject == null || strObject.equals("")) {
					Utils.showToast(ShopActivity.this, "还没有添加商品到购物车");
					return;
				}
				
				Cart cart = Cart.deSerialization(strObject);
				// A null cart after deserialization returns silently, with no toast.
				if (cart == null) {
					return;
				}
				// 购物车中没有商品
				if (cart.getTtlNumber() == 0) {
					Utils.showToast(ShopActivity.this, "购物车中没有商品");
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			Intent intent = new Intent(this, ShoppingCartActivity.class);
			
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGotoSel:
			openActivity(SelDestActivity.class);
			break;
		case R.id.ivPkg1:
			strMcc = "310";
			getCustomizedPackages();
			break;
		case R.id.ivPkg2:
			strMcc = "454";
			getCustomizedPackages();
			break;
		case R.id.ivPkg3:
			strMcc = "510";
			getCustomizedPackages();
			break;
		}
	}

	private void getCustomizedPackages() {
		// 选目的地界面在表中加了几行，先按数据库重读国家表
		Engine.getInstance().getCountryInfoFromDB();
		CountryInfo c = null;
		// Takes the first country whose mcc equals strMcc. Its index is kept for the next screen,
		// and its package type picks which screen that is.
		for (int i = 0; i < countryList.size(); i++) {
			if (countryList.get(i).getMcc().equals(strMcc)) {
				c = countryList.get(i);
				iCountryIdx = i;
				iPkgType = c.getPkgType();
				break;
			}
		}
		if (c == null) {
			showShortToast("没有该国家信息");
			return;
		}

		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				String username = Engine.getInstance().userName;
				// 获取套餐信息列表
				GetPackagesRsp rsp = GetPackagesReq.getPackages(ShopActivity.this, username, strMcc);
				// 如果获取信息错误，提示用户
				if (rsp == null) {
					Utils.showToast(ShopActivity.this,
							ShopActivity.this.getResources().getString(
									R.string.errorNetwork2));
				} else if (!rsp.getResponseInfo().isSuccess()) {
					Res.toastErrCode(ShopActivity.this, rsp.getResponseInfo());
				} else {
					Log.d("","成功获得套餐数据价格表");
					Intent intent;
					// Package type 0 opens MealTwoActivity and any other value opens
					// MealOneActivity. The response travels under "carrier" and the country index
					// under "COUNTRY_IDX".
					if (iPkgType == 0) {
						intent = new Intent(ShopActivity.this, MealTwoActivity.class);
					} else {
						intent = new Intent(ShopActivity.this, MealOneActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("carrier", rsp);
					bundle.putInt("COUNTRY_IDX", iCountryIdx);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	/** 
	* 显示可显示可点击的套餐广告(商城版)
	*/
	private void showAdv(){
		List<Adv> list = Engine.getInstance().comAdvList;
		// Stops at the smaller of the ad count and the four slots, so with six ads only slots 0 to
		// 3 are filled and the rest are skipped.
		for (int i = 0; i < list.size() && i < ivAdv.length; i++) {
			adv = list.get(i);
			// The listener runs later, so it needs this per-iteration final copy. Reading the
			// field adv at click time would give the last ad for every slot.
			final Adv clickedAdv = adv;
			Bitmap advBitmap = FileUtil.getBitmpAdv(getApplicationContext(), adv.getBig_adv_pic());
			// When the ad image can't be loaded, the slot is left unchanged and gets no click
			// listener.
			if (advBitmap != null) {
				ivAdv[i].setImageBitmap(advBitmap);
				ivAdv[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("TITLE", clickedAdv.getName());
						bundle.putString("URL", clickedAdv.getWeb_site());
						openActivity(BrowserActivity.class, bundle);
					}
				});
			}
		}
	}
}
