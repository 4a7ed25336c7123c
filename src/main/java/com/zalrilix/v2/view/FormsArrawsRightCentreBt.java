/*
 * The middle row of a row group: FormsArrawsRightButton with the centre-row layout.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrilix.v2.R;

/**
 * 说明：一组行按钮的中行，成员见 FormsArrawsRightButton
 */
public class FormsArrawsRightCentreBt extends FormsArrawsRightButton {

	public FormsArrawsRightCentreBt(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.forms_arraws_right_centre_bt);
	}

	public FormsArrawsRightCentreBt(Context context) {
		super(context);
	}
}
