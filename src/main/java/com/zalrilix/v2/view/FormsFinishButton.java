/*
 * A button row that inflates its layout and sets the label text; clicks are handled by a listener
 * set on the row itself.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.v2.R;

/**
 * 说明：完成按钮，点击由 setOnClickListener 按本控件 id 处理
 */
public class FormsFinishButton extends LinearLayout implements View.OnClickListener {

	private TextView textView;

	public FormsFinishButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		l.inflate(R.layout.forms_finish_button, this);

		// The label is looked up after inflate, since before that the child does not exist.
		textView = (TextView) findViewById(R.id.forms_finish_text);
	}

	/**
	 * This constructor does not inflate, so setText has no label to act on.
	 */
	public FormsFinishButton(Context context) {
		super(context);
	}

	/**
	 * id 为字符串资源
	 */
	public void setText(int id) {
		textView.setText(id);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	@Override
	public void onClick(View v) {

	}
}
