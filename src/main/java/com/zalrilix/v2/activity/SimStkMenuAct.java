/*
 * Shows the SIM procedure screen: a fixed layout under a titled navigation bar with its left text
 * and right part hidden.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;

import com.zalrilix.v2.R;

public class SimStkMenuAct extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sim_stk_menu);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_sim_procedure);
        getNavigationBar().hideLeftText();
        hideRight();
	}
}
