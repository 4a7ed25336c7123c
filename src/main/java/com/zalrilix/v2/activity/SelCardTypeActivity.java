/*
 * Lets the user pick one of three card types and returns the choice to the calling activity as an
 * int under "CARD_TYPE", always with RESULT_OK. Choosing an item finishes the screen at once.
 * Leaving through the left navigation action returns whatever value is current at that moment.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.v2.R;
import com.zalrilix.v2.view.FormsRadioButton;

public class SelCardTypeActivity extends NavigationActivity implements
		FormsRadioButton.OnSelectedListener {
	private FormsRadioButton fButton;
	int iCardType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sel_card_type);
		init();
	}

	public void init() {
		fButton = (FormsRadioButton) findViewById(R.id.layout_radio);
		fButton.setTextLeft(R.string.tv_card_one, R.string.tv_card_two,
				R.string.tv_card_three);
		fButton.setOnSelectedListener(this);
		// The value starts at 1, alongside the marker shown by showImageOne, so leaving without
		// choosing returns 1.
		iCardType = 1;
		fButton.showImageOne();
	}

	@Override
	protected void initNavigationBar() {

		setTitle(R.string.cardType);
		getNavigationBar().hideRight();
	}

	@Override
	public void onLeftClick() {

		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putInt("CARD_TYPE", iCardType);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void OnSelected() {
		// The chosen index is read from the radio control, and the screen then closes through the
		// same path as the left action.
		iCardType = fButton.getTextItem();
		onLeftClick();
	}
}
