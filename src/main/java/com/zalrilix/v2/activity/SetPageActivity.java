package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.view.View;

import com.zalrilix.v2.R;

/**
 * 说明：设置页。ITEM 为 1 时显示服务条款
 */
public class SetPageActivity extends NavigationActivity {

	private int item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		item = getIntent().getIntExtra("ITEM", 0);
		setContentView(R.layout.layout_set_page);
		findViewById(R.id.tv_terms).setVisibility(item == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(item == 1 ? R.string.serviceTerms : R.string.setting);
	}

}
