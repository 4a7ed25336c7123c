/*
 * A row with left, centre, right and second right texts plus an arrow image, built by inflating a
 * layout and then looking up its children by shared ids. The Up, Centre and Down subclasses pass
 * their own layouts through the protected constructor, so every setter and getter here works on
 * them unchanged.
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
 * 说明：带右箭头的单行按钮（左文字、中间文字、右文字、右文字2、箭头图），
 * 上/中/下三种行按钮继承本类，只换布局
 */
public class FormsArrawsRightButton extends LinearLayout implements View.OnClickListener {

	private TextView tv_left, tv_centre, tv_right, tv_right2;
	private ImageView img;

	public FormsArrawsRightButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.forms_arraws_right_button);
	}

	/**
	 * layout 为子类的布局，各布局含相同的 id
	 */
	protected FormsArrawsRightButton(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		l.inflate(layout, this);
		// init has to run after inflate, because findViewById searches only the children that
		// inflate just attached.
		init();
	}

	/**
	 * This constructor neither inflates nor runs init, so the view fields stay unset.
	 */
	public FormsArrawsRightButton(Context context) {
		super(context);
	}

	/**
	 * Each field is bound by id, so any layout passed in must contain all five ids with these view
	 * types.
	 */
	public void init() {
		tv_left = (TextView) findViewById(R.id.forms_left_text);
		tv_centre = (TextView) findViewById(R.id.forms_centre_text);
		tv_right = (TextView) findViewById(R.id.forms_right_text);
		tv_right2 = (TextView) findViewById(R.id.forms_right2_text);
		img = (ImageView) findViewById(R.id.forms_arrow_img);
	}

	public void setLeftText(int id) {
		tv_left.setText(id);
	}

	public void setLeftText(String text) {
		tv_left.setText(text);
	}

	public String getLeftText() {
		return tv_left.getText().toString();
	}

	public void hideCentreText() {
		tv_centre.setVisibility(View.GONE);
	}

	/**
	 * 右文字默认隐藏
	 */
	public void showRightText() {
		tv_right.setVisibility(View.VISIBLE);
	}

	public void setRightText(String text) {
		tv_right.setText(text);
	}

	public void setRightText(int id) {
		tv_right.setText(id);
	}

	public String getRightText() {
		return tv_right.getText().toString();
	}

	/**
	 * id 为颜色资源
	 */
	public void setRightTextColor(int id) {
		// The resource id is resolved to a color value here; passing an already resolved color
		// would make it be read as an id.
		tv_right.setTextColor(getResources().getColor(id));
	}

	/**
	 * 右文字为空时显示
	 */
	public void setRightHint(String hint) {
		tv_right.setHint(hint);
	}

	/**
	 * Returns the live view, so callers can change any property the setters here do not cover.
	 */
	public TextView getRightTextView() {
		return tv_right;
	}

	/**
	 * 右文字2默认隐藏
	 */
	public void showRight2Text() {
		tv_right2.setVisibility(View.VISIBLE);
	}

	public void setRight2Text(String text) {
		tv_right2.setText(text);
	}

	public String getRight2Text() {
		return tv_right2.getText().toString();
	}

	/**
	 * id 为颜色资源
	 */
	public void setRight2TextColor(int id) {
		tv_right2.setTextColor(getResources().getColor(id));
	}

	public ImageView getImageView() {
		return img;
	}

	public void hideImage() {
		img.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

	}
}
