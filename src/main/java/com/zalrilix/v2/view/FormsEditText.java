/*
 * A single-line input row that inflates a layout and works through the EditText with id
 * forms_edit. The Up, Centre and Down subclasses choose their layout through the protected
 * constructor and keep every method here.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalrilix.v2.R;

/**
 * 说明：单行输入框，上/中/下三种输入行继承本类，只换布局
 */
public class FormsEditText extends LinearLayout implements View.OnClickListener {

	private EditText editText;

	public FormsEditText(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.forms_edit_text);
	}

	/**
	 * layout 为子类的布局，各布局含相同的 id
	 */
	protected FormsEditText(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		l.inflate(layout, this);

		// Every layout passed in must contain an EditText with this id.
		editText = (EditText) findViewById(R.id.forms_edit);
	}

	/**
	 * This constructor does not inflate, so editText stays unset.
	 */
	public FormsEditText(Context context) {
		super(context);
	}

	/**
	 * id 为字符串资源
	 */
	public void setHintViewText(int id) {
		editText.setHint(id);
	}

	public void setHintViewText(String hint) {
		editText.setHint(hint);
	}

	/**
	 * type 为 InputType 常量
	 */
	public void setInPutType(int type) {
		editText.setInputType(type);
	}

	public void setNumberPasswordInputType() {
		// The combined flags give a numeric keyboard with the entered digits masked.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
	}

	/**
	 * 返回输入的文字
	 */
	public String getText() {
		return editText.getText().toString();
	}

	/**
	 * 同时锁定输入框
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling a LinearLayout does not disable its children, so the EditText is set as well.
		editText.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {

	}
}
