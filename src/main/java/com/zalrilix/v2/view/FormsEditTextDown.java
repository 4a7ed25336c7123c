/*
 * The bottom input row: FormsEditText with the bottom layout.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrilix.v2.R;

/**
 * 说明：一组输入行的下行，成员见 FormsEditText
 */
public class FormsEditTextDown extends FormsEditText {

	public FormsEditTextDown(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.forms_edit_text_down);
	}

	public FormsEditTextDown(Context context) {
		super(context);
	}
}
