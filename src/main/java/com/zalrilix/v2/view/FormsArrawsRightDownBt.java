/*
 * The bottom row of a row group: FormsArrawsRightButton with the bottom-row layout.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrilix.v2.R;

/**
 * 说明：一组行按钮的下行，成员见 FormsArrawsRightButton
 */
public class FormsArrawsRightDownBt extends FormsArrawsRightButton {

	public FormsArrawsRightDownBt(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.forms_arraws_right_down_bt);
	}

	public FormsArrawsRightDownBt(Context context) {
		super(context);
	}
}
