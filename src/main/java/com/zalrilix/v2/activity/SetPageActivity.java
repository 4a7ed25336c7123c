package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.view.View;

import com.zalrilix.v2.R;
import com.zalrilix.v2.view.FormsArrawsRightButton;

/**
 * 说明：设置页。ITEM 为 1 时显示服务条款，否则显示各设置项
 */
public class SetPageActivity extends NavigationActivity implements View.OnClickListener {

	private int item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		item = getIntent().getIntExtra("ITEM", 0);
		setContentView(R.layout.layout_set_page);
		findViewById(R.id.tv_terms).setVisibility(item == 1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_set_items).setVisibility(item == 1 ? View.GONE : View.VISIBLE);
		setRow(R.id.btnAbout, R.string.tv_about);
		setRow(R.id.btnSimStk, R.string.tv_sim_procedure);
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(item == 1 ? R.string.serviceTerms : R.string.setting);
	}

	private void setRow(int id, int text) {
		FormsArrawsRightButton row = (FormsArrawsRightButton) findViewById(id);
		row.setLeftText(text);
		row.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAbout:
			openActivity(AboutActivity.class);
			break;
		case R.id.btnSimStk:
			openActivity(SimStkMenuAct.class);
			break;
		}
	}

}
