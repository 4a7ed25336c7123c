/*
 * A row with a left label and a toggle, built by inflating a layout. The toggle is a public field,
 * and callers read and listen to it directly.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalrilix.v2.R;

/**
 * 说明：左文字、右开关的行，开关 tButton 由调用方直接使用
 */
public class FormsRightOnOff extends LinearLayout implements View.OnClickListener {

	/**
	 * Set only by the AttributeSet constructor; callers use it directly for checked state and
	 * listeners.
	 */
	public ToggleButton tButton;
	private TextView tvLeft;

	public FormsRightOnOff(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		l.inflate(R.layout.forms_right_on_off, this);

		tvLeft = (TextView) findViewById(R.id.forms_left_text);
		tButton = (ToggleButton) findViewById(R.id.forms_on_off);
	}

	/**
	 * This constructor does not inflate, so tButton and tvLeft stay unset.
	 */
	public FormsRightOnOff(Context context) {
		super(context);
	}

	/**
	 * id 为字符串资源
	 */
	public void setTextLeft(int id) {
		tvLeft.setText(id);
	}

	@Override
	public void onClick(View v) {

	}
}
