/*
 * A composite view that inflates its layout into itself and lets callers set the label text from a
 * string resource id.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.v2.R;

public class FormsNormalButton extends LinearLayout implements View.OnClickListener {

	private TextView textView;

	public FormsNormalButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater l = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		l.inflate(R.layout.forms_normal_button, this);

		// The lookup must come after inflate, because textView1 exists only once the layout's
		// children are attached to this view.
		textView = (TextView) findViewById(R.id.textView1);
	}

	public FormsNormalButton(Context context) {
		this(context, null);
	}

	public void setTextViewText(int id) {
		textView.setText(id);
	}

	@Override
	public void onClick(View v) {

	}
}
