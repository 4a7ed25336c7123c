/*
 * Lists travel destinations and, on a tap, fetches prices for the chosen one before opening the
 * matching package screen. The list is the country table loaded by Engine, with two friendly
 * entries added at the end and a No Roaming entry added at the start. onItemClick routes each
 * entry by its country name to one of three requests, each run inside a ProgressOverlay callback.
 * Those callbacks read strMcc, strMnc, iPkgType, iCountryIdx and strFriendlyUsrType, which
 * onItemClick sets just before it starts them. A FinishReceiver registered in onCreate lets a
 * broadcast close the screen; it is unregistered in onDestroy.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.model.CountryInfo;
import com.zalrilix.model.CountryRes;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetFastPriceReq;
import com.zalrilix.v2.net_interface.GetFastPriceRsp;
import com.zalrilix.v2.net_interface.GetNoRoamPriceReq;
import com.zalrilix.v2.net_interface.GetNoRoamPriceRsp;
import com.zalrilix.v2.net_interface.GetPackagesReq;
import com.zalrilix.v2.net_interface.GetPackagesRsp;
import com.zalrilix.v2.receiver.FinishReceiver;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择旅游目的地。
 */
public class SelDestActivity extends NavigationActivity implements AdapterView.OnItemClickListener {

	/**
	 * Extra key under which the whole GetPackagesRsp is passed to the package screens.
	 */
	public static final String carrier = "carrier";

	/**
	 * These names act as markers: onItemClick compares getCountryName against them, so any entry
	 * with the same name is routed as a special entry.
	 */
	private static final String NO_ROAMING = "NoRoaming";
	private static final String FRIENDLY_HK = "friendly HK";
	private static final String FRIENDLY_TUNIU = "Tuniu";

	private FinishReceiver mReceiver;

	private LayoutInflater layoutInflater;

	private DestAdapter destAdapter;

	private List<CountryInfo> countryList = null;

	private String strMcc, strMnc;
	/**
	 * 0 opens MealTwoActivity; any other value opens MealOneActivity.
	 */
	private int iPkgType = 0; // 套餐类型，0为手机型旅游套餐

	/**
	 * This is the list position, which includes the No Roaming row added at the start. With five
	 * database countries, 0 is No Roaming, 1 to 5 are the countries, 6 is friendly HK and 7 is
	 * Tuniu.
	 */
	private int iCountryIdx = 0;

	private String strFriendlyUsrType; // 友好用户名称

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The table is loaded from the database first and then read; a null result becomes an
		// empty list, so the three added entries still appear.
		Engine.getInstance().getCountryInfoFromDB();
		countryList = Engine.getInstance().getCountryInfo();
		if (countryList == null) {
			countryList = new ArrayList<CountryInfo>();
		}

		// 手动添加友好Hong Kong、途牛和No Roaming
		CountryInfo info = new CountryInfo();
		info.setCountryName(FRIENDLY_HK);
		// All three added entries use the same MCC and MNC; only the two friendly entries send
		// these values with a request.
		info.setMcc("454");
		info.setMnc("09");
		// Only this entry gets a website URL.
		info.setWebsiteUrl("http://203.0.113.10/carriers/csl.html");
		CountryRes res = new CountryRes();
		res.setFlagId(R.drawable.flag_hk_friend);
		res.setNameId(R.string.FriendlyHK);
		info.setRes(res);
		countryList.add(info);

		CountryInfo info1 = new CountryInfo();
		info1.setCountryName(FRIENDLY_TUNIU);
		info1.setMcc("454");
		info1.setMnc("09");
		CountryRes countryRes = new CountryRes();
		countryRes.setFlagId(R.drawable.flag_tuniu);
		countryRes.setNameId(R.string.Tuniu);
		info1.setRes(countryRes);
		countryList.add(info1);

		CountryInfo info2 = new CountryInfo();
		info2.setCountryName(NO_ROAMING);
		info2.setMcc("454");
		info2.setMnc("09");
		CountryRes res2 = new CountryRes();
		res2.setFlagId(R.drawable.flag_no_roam);
		res2.setNameId(R.string.NoRoaming);
		info2.setRes(res2);
		// Inserting at index 0 puts No Roaming first, while the two friendly entries follow the
		// database countries.
		countryList.add(0, info2);

		setContentView(R.layout.select_dest);
		ListView destView = (ListView) findViewById(R.id.dest);
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The adapter reads countryList directly, so the list must be complete before it is
		// attached here.
		destAdapter = new DestAdapter();
		destView.setAdapter(destAdapter);
		destView.setOnItemClickListener(this);

		// 注册自定义广播接收器
		mReceiver = new FinishReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalrilix.v2.activity.finish");
		// Listens for the finish action so that another screen can close this one with a
		// broadcast.
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tabShop);
		hideRight();
	}

	@Override
	public void onDestroy() {
		// 取消接收器注册
		if (mReceiver != null) {
			// The null check covers a destroy before onCreate has reached the registration.
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		iCountryIdx = position;

		// Each branch first sets the state its request callback reads, then starts that request.
		if (countryList.get(position).getCountryName().equals(NO_ROAMING)) {
			gotoNoRoamOrderAct();
		} else if (countryList.get(position).getCountryName().equals(FRIENDLY_HK)) {
			strMcc = countryList.get(position).getMcc();
			strMnc = countryList.get(position).getMnc();
			strFriendlyUsrType = FRIENDLY_HK;
			getFastPkgPrice();
		} else if (countryList.get(position).getCountryName().equals(FRIENDLY_TUNIU)) {
			strMcc = countryList.get(position).getMcc();
			strMnc = countryList.get(position).getMnc();
			strFriendlyUsrType = FRIENDLY_TUNIU;
			getFastPkgPrice();
		} else {
			strMcc = countryList.get(position).getMcc();
			// Only the MCC is updated, because getPackages takes no MNC; strMnc keeps whatever an
			// earlier tap set.
			iPkgType = countryList.get(position).getPkgType();
			getCustomizedPackages();
		}

	}

	/**
	 * 根据选择的国家MCC，获取该国家的套餐数据信息
	 */
	private void getCustomizedPackages() {

		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {

				String username = Engine.getInstance().userName;
				GetPackagesRsp rsp = GetPackagesReq.getPackages(SelDestActivity.this, username, strMcc);
				// A null reply is treated as a network failure and shown with the errorNetwork2
				// text.
				if (rsp == null) {
					Utils.showToast(SelDestActivity.this, getResources().getString(R.string.errorNetwork2));
				} else if (rsp.getResponseInfo().isSuccess()) {
					Log.d("", "成功获得套餐数据价格表");

					Intent intent = null;
					if (iPkgType == 0)// 0--手机型旅游套餐
					{
						intent = new Intent(SelDestActivity.this, MealTwoActivity.class);
					} else// 其他均为USB型漫游套餐
					{
						intent = new Intent(SelDestActivity.this, MealOneActivity.class);
					}
					// 存入套餐国家对应的价格信息表
					Bundle bundle = new Bundle();
					// The country index travels with the response, so the next screen can find the
					// entry in Engine's country table.
					bundle.putSerializable(carrier, rsp);
					bundle.putInt("COUNTRY_IDX", iCountryIdx);

					intent.putExtras(bundle);
					startActivity(intent);

				} else {
					String strMsg = rsp.getResponseInfo().getMsg();
					LOGManager.d(strMsg);

					int retCode = rsp.getResponseInfo().getRet();
					int errCode = rsp.getResponseInfo().getErrCode();

					// Error text comes from the table Res.networkErrCode, indexed by ret and then
					// errCode, with unknownNetErr used when either index falls past the table.
					if (retCode < Res.networkErrCode.length && errCode < Res.networkErrCode[retCode].length) {
						strMsg = getString(Res.networkErrCode[retCode][errCode]);

					} else {
						strMsg = getString(R.string.unknownNetErr);
					}
					Utils.showToast(SelDestActivity.this, strMsg);
				}

			}
		});

		return;
	}

	private void getFastPkgPrice() {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				String username = Engine.getInstance().getUserName();
				GetFastPriceRsp rsp = GetFastPriceReq.getFastPrice(SelDestActivity.this, username, strMcc, strMnc);

				ResponseInfo responseInfo = rsp.getResponseInfo();
				if (responseInfo.isSuccess()) {
					List<GetFastPriceRsp.Data.FastDataPrice> dataList = rsp.getData().getDataPrices();
					List<GetFastPriceRsp.Data.FastDataPrice> crbtList = rsp.getData().getCrbtPriceList();

					Intent intent = null;
					// strFriendlyUsrType was set by onItemClick; any value other than FRIENDLY_HK
					// opens the Tuniu screen.
					if (strFriendlyUsrType.equals(FRIENDLY_HK)) {
						intent = new Intent(SelDestActivity.this, MealFriendlyHKAct.class);
					} else {
						intent = new Intent(SelDestActivity.this, MealTuniuAct.class);
					}

					// 存入套餐国家对应的价格信息表
					Bundle bundle = new Bundle();
					bundle.putInt("COUNTRY_IDX", iCountryIdx);
					// The data prices and the CRBT prices are passed as two separate lists under
					// "DATE_PRICE" and "CRBT_PRICE".
					bundle.putSerializable("DATE_PRICE", (Serializable) dataList);
					bundle.putSerializable("CRBT_PRICE", (Serializable) crbtList);

					intent.putExtras(bundle);
					startActivity(intent);

				} else {
					String strMsg = responseInfo.getMsg();
					LOGManager.d(strMsg);

					int retCode = responseInfo.getRet();
					int errCode = responseInfo.getErrCode();
					if (retCode < Res.networkErrCode.length && errCode < Res.networkErrCode[retCode].length) {
						strMsg = getString(Res.networkErrCode[retCode][errCode]);
					} else {
						strMsg = getString(R.string.unknownNetErr);
					}
					Utils.showToast(SelDestActivity.this, strMsg);
				}
			}
		});
	}

	/**
	 * 获取盒子价格；点击界面上的“No Roaming”后请求获取
	 */
	private void gotoNoRoamOrderAct() {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {

				GetNoRoamPriceRsp rsp = GetNoRoamPriceReq.getNoRoamPrice(SelDestActivity.this);
				ResponseInfo baseRsp = rsp.getResponseInfo();
				if (!baseRsp.isSuccess()) {
					// Failures are reported through Res.toastErrCode, and the return means no
					// screen is opened.
					Res.toastErrCode(SelDestActivity.this, baseRsp);
					return;
				}

				double btBoxPrice = rsp.getData().getBtBoxPrice();
				List<GetNoRoamPriceRsp.Data.PackagePrice> priceList = rsp.getData().getPkgPrices();

				Intent intent = new Intent(SelDestActivity.this, MealNoRoamAct.class);
				Bundle bundle = new Bundle();
				// The next screen gets the box price as a double and the package prices as a list.
				bundle.putDouble("BT_BOX_PRICE", btBoxPrice);
				bundle.putSerializable("PKG_PRICE", (Serializable) priceList);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	class DestAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The null guard returns zero rows if the list was never built.
			return (null == countryList ? 0 : countryList.size());
		}

		@Override
		public Object getItem(int position) {
			// This returns no item; click handling reads countryList by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a new row; the flag and the name come from the entry's CountryRes
			// resource IDs.
			View view = layoutInflater.inflate(R.layout.dest_item, null);

			ImageView ivFlag = (ImageView) view.findViewById(R.id.ivFlag);
			TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);

			CountryInfo country = countryList.get(position);
			ivFlag.setImageResource(country.getRes().getFlagId());
			tvDesc.setText(country.getRes().getNameId());
			return view;
		}
	}
}
