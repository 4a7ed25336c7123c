/*
 * Shows carrier details for one country. The COUNTRY_IDX extra, default 0, picks an entry from
 * Engine's country list. That entry's name, MCC and MNC are formatted into one text view, and the
 * navigation bar hides its right item.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zalrilix.model.CountryInfo;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;

/**
 * 说明：目的地国家的运营商信息（COUNTRY_IDX 为 Engine 国家表中的序号）
 */
public class CountryInfoActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_info);
		CountryInfo c = Engine.getInstance().getCountryInfo().get(getIntent().getIntExtra("COUNTRY_IDX", 0));
		((TextView) findViewById(R.id.tvInfo)).setText(getString(R.string.countryInfo_, getString(c.getRes().getNameId()), c.getMcc(), c.getMnc()));
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.tv_carrier_info);
	}

}
