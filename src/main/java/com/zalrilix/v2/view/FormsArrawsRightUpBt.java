/*
 * The top row of a row group: FormsArrawsRightButton with the top-row layout.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrilix.v2.R;

/**
 * 说明：一组行按钮的上行，成员见 FormsArrawsRightButton
 */
public class FormsArrawsRightUpBt extends FormsArrawsRightButton {

	public FormsArrawsRightUpBt(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.forms_arraws_right_up_bt);
	}

	public FormsArrawsRightUpBt(Context context) {
		super(context);
	}
}
