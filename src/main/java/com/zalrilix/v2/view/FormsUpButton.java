/*
 * A composite view that inflates its layout into itself and lets callers set its label's text from
 * a string resource id, and set its text colour.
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

public class FormsUpButton extends LinearLayout implements View.OnClickListener {
	private TextView textView;
	private ImageView imageView;


	public FormsUpButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater l = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		l.inflate(R.layout.forms_up_button, this);

		textView = (TextView) findViewById(R.id.textView1);
	}

	public FormsUpButton(Context context) {
		this(context, null);
	}

	public void setTextViewText(int id){
		textView.setText(id);
	}

	/**
	 * Takes a resolved colour value rather than a colour resource id, for example one returned by
	 * getResources().getColor.
	 */
	public void setTextColor(int textColor){
		textView.setTextColor(textColor);
	}

	@Override
	public void onClick(View v) {

	}
}
