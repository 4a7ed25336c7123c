/*
 * A row that inflates a fixed layout and exposes setters for its left text, centre text and right
 * image.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.v2.R;

/**
 * 说明：左文字、中间文字、右图的行按钮（国家区号选择）
 */
public class FormsArrawsBtn extends LinearLayout implements View.OnClickListener {

	private TextView tvLeft, tvCentre;
	private ImageView imgRight;

	public FormsArrawsBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children directly to this
		// LinearLayout.
		l.inflate(R.layout.forms_arraws_btn, this);

		tvLeft = (TextView) findViewById(R.id.forms_left_text);
		tvCentre = (TextView) findViewById(R.id.forms_centre_text);
		imgRight = (ImageView) findViewById(R.id.forms_arrow_img);
	}

	/**
	 * Only the AttributeSet constructor inflates the layout and finds the child views, so the
	 * setters need that constructor.
	 */
	public FormsArrawsBtn(Context context) {
		super(context);
	}

	public void setTextLeft(String text) {
		tvLeft.setText(text);
	}

	public String getTextLeft() {
		return tvLeft.getText().toString();
	}

	public void setTextCentre(int id) {
		tvCentre.setText(id);
	}

	public void setTextCentre(String text) {
		tvCentre.setText(text);
	}

	/**
	 * id 为 drawable 资源
	 */
	public void setRightImgDrawable(int id) {
		imgRight.setImageResource(id);
	}

	@Override
	public void onClick(View v) {

	}
}
