/*
 * Lets the user pick one of three card sizes and returns the choice to the calling activity as an
 * int under "CARD_SCALE", always with RESULT_OK. Choosing an item finishes the screen at once.
 * Leaving through the left navigation action returns whatever value is current at that moment.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.v2.R;
import com.zalrilix.v2.view.FormsRadioButton;

public class SelCardScaleActivity extends NavigationActivity implements
		FormsRadioButton.OnSelectedListener {
	private FormsRadioButton fButton;
	int iCardScale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sel_card_scale);
		init();
	}

	public void init() {
		fButton = (FormsRadioButton) findViewById(R.id.layout_radio);
		fButton.setTextLeft(R.string.stdHardCard, R.string.microHardCard,
				R.string.nanoHardCard);
		fButton.setOnSelectedListener(this);
		// The value starts at 1, alongside the marker shown by showImageOne, so leaving without
		// choosing returns 1.
		iCardScale = 1;
		fButton.showImageOne();
	}

	@Override
	protected void initNavigationBar() {

		setTitle(R.string.cardScale);
		getNavigationBar().hideRight();
	}

	@Override
	public void onLeftClick() {

		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putInt("CARD_SCALE", iCardScale);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void OnSelected() {
		// The chosen index is read from the radio control, and the screen then closes through the
		// same path as the left action.
		iCardScale = fButton.getTextItem();
		onLeftClick();
	}
}
