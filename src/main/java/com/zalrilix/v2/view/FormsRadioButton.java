/*
 * A four-row single-choice control: a layout with four clickable rows is inflated into this view,
 * and each row has a left label, a centre label and a check image. A tap on a row goes to onClick,
 * which shows only that row's image, records its left text, centre text and 1-based position, and
 * then notifies the optional listener. Callers fill the labels with the setText methods, hide or
 * disable rows by number, and read the last choice through the getters. hideItem and showItem
 * number rows from 0, while the clickability methods and the recorded position number them from 1.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrilix.v2.R;

/**
 * 说明：单选
 */
public class FormsRadioButton extends LinearLayout implements View.OnClickListener {

	/**
	 * Optional callback; when null, a tap only updates the stored selection.
	 */
	private OnSelectedListener onSelectedListener;

	/**
	 * Takes no arguments, so receivers read the choice back through getTextSelect,
	 * getTextSelectRight or getTextItem.
	 */
	public interface OnSelectedListener {
		void OnSelected();
	}

	TextView tv_one, tv_two, tv_three, tv_four;

	TextView tv_oneCentre, tv_twoCentre, tv_threeCentre, tv_fourCentre;

	ImageView img_one, img_two, img_three, img_four;
	private View divLine0, divLine1, divLine2;
	RelativeLayout layout_one, layout_two, layout_three, layout_four;
	/**
	 * Left-label text of the last tapped row; null until a row is tapped.
	 */
	String type;
	/**
	 * Centre-label text of the last tapped row, captured whether or not that label is shown; null
	 * until a tap.
	 */
	String typeRight;
	/**
	 * Position of the last tapped row, 1 to 4; stays 0 until a tap.
	 */
	int item;

	public FormsRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the rows to it, so init must run afterwards or
		// its lookups would find nothing.
		l.inflate(R.layout.forms_radio_button, this);
		init();
	}

	public FormsRadioButton(Context context) {
		this(context, null);
	}

	/**
	 * Besides caching the views, this registers this view as the click handler of all four rows,
	 * which routes every row tap into onClick.
	 */
	public void init() {
		layout_one = (RelativeLayout) findViewById(R.id.layout_radio_one);
		layout_two = (RelativeLayout) findViewById(R.id.layout_radio_two);
		layout_three = (RelativeLayout) findViewById(R.id.layout_radio_three);
		layout_four = (RelativeLayout) findViewById(R.id.layout_radio_four);
		layout_one.setOnClickListener(this);
		layout_two.setOnClickListener(this);
		layout_three.setOnClickListener(this);
		layout_four.setOnClickListener(this);
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_four = (TextView) findViewById(R.id.tv_four);
		tv_oneCentre = (TextView) findViewById(R.id.tv_one_centre);
		tv_twoCentre = (TextView) findViewById(R.id.tv_two_centre);
		tv_threeCentre = (TextView) findViewById(R.id.tv_three_centre);
		tv_fourCentre = (TextView) findViewById(R.id.tv_four_centre);
		img_one = (ImageView) findViewById(R.id.img_one);
		img_two = (ImageView) findViewById(R.id.img_two);
		img_three = (ImageView) findViewById(R.id.img_three);
		img_four = (ImageView) findViewById(R.id.img_four);
		divLine0 = findViewById(R.id.divLine0);
		divLine1 = findViewById(R.id.divLine1);
		divLine2 = findViewById(R.id.divLine2);

	}

	public void setTextLeft(String one, String two, String three, String four) {
		tv_one.setText(one);
		tv_two.setText(two);
		tv_three.setText(three);
		tv_four.setText(four);

	}

	public void setTextLeft(int one, int two, int three, int four) {
		tv_one.setText(one);
		tv_two.setText(two);
		tv_three.setText(three);
		tv_four.setText(four);

	}

	/**
	 * The three-label form leaves the fourth row's left text unchanged.
	 */
	public void setTextLeft(String one, String two, String three) {
		tv_one.setText(one);
		tv_two.setText(two);
		tv_three.setText(three);
	}

	public void setTextLeft(int one, int two, int three) {
		tv_one.setText(one);
		tv_two.setText(two);
		tv_three.setText(three);
	}

	/**
	 * Only the first three centre labels are set; the fourth keeps its layout text.
	 */
	public void setTextCentre(int one, int two, int three) {
		tv_oneCentre.setText(one);
		tv_twoCentre.setText(two);
		tv_threeCentre.setText(three);
	}

	public void setTextCentre(String one, String two, String three) {
		tv_oneCentre.setText(one);
		tv_twoCentre.setText(two);
		tv_threeCentre.setText(three);
	}

	/**
	 * Shows the first three centre labels only; the fourth keeps its layout visibility.
	 */
	public void showTextCentre() {
		tv_oneCentre.setVisibility(View.VISIBLE);
		tv_twoCentre.setVisibility(View.VISIBLE);
		tv_threeCentre.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes a 0-based row index and hides that row together with a divider; values outside 0 to 3
	 * do nothing. For example, hideItem(3) removes the fourth row and divLine2.
	 */
	public void hideItem(int type) {
		switch (type) {
		case 0:
			layout_one.setVisibility(View.GONE);
			divLine0.setVisibility(View.GONE);
			break;
		case 1:
			layout_two.setVisibility(View.GONE);
			divLine1.setVisibility(View.GONE);
			break;
		case 2:
			layout_three.setVisibility(View.GONE);
			divLine1.setVisibility(View.GONE);
			break;
		case 3:
			layout_four.setVisibility(View.GONE);
			divLine2.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Undoes hideItem using the same 0-based index.
	 */
	public void showItem(int type) {
		switch (type) {
		case 0:
			layout_one.setVisibility(View.VISIBLE);
			divLine0.setVisibility(View.VISIBLE);
			break;
		case 1:
			layout_two.setVisibility(View.VISIBLE);
			divLine1.setVisibility(View.VISIBLE);
			break;
		case 2:
			layout_three.setVisibility(View.VISIBLE);
			divLine1.setVisibility(View.VISIBLE);
			break;
		case 3:
			layout_four.setVisibility(View.VISIBLE);
			divLine2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses 1-based numbering: 1 to 3 stop the first three rows from taking taps, and any other
	 * value, including 4, does nothing.
	 */
	public void setOnListener(int type) {
		switch (type) {
		case 1:
			layout_one.setClickable(false);
			break;
		case 2:
			layout_two.setClickable(false);
			break;
		case 3:

			layout_three.setClickable(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Same 1-based numbering as setOnListener; besides disabling taps, it greys the left label
	 * with msg_date_title and hides the row's check image.
	 */
	public void setUnclickableItem(int type) {
		switch (type) {
		case 1:
			layout_one.setClickable(false);
			tv_one.setTextColor(getResources().getColor(R.color.msg_date_title));
			img_one.setVisibility(View.GONE);
			break;
		case 2:
			layout_two.setClickable(false);
			tv_two.setTextColor(getResources().getColor(R.color.msg_date_title));
			img_two.setVisibility(View.GONE);
			break;
		case 3:
			layout_three.setClickable(false);
			tv_three.setTextColor(getResources().getColor(R.color.msg_date_title));
			img_three.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Restores taps and the msg_title colour for rows 1 to 3, but does not show again the check
	 * image that setUnclickableItem hid.
	 */
	public void setClickableItem(int type) {
		switch (type) {
		case 1:
			layout_one.setClickable(true);
			tv_one.setTextColor(getResources().getColor(R.color.msg_title));
			break;
		case 2:
			layout_two.setClickable(true);
			tv_two.setTextColor(getResources().getColor(R.color.msg_title));
			break;
		case 3:
			layout_three.setClickable(true);
			tv_three.setTextColor(getResources().getColor(R.color.msg_title));
			break;
		default:
			break;
		}
	}

	public String getTextSelect() {
		return type;
	}

	public String getTextSelectRight() {
		return typeRight;
	}

	public int getTextItem() {
		return item;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_radio_one:
			showImageOne();
			type = tv_one.getText().toString();
			typeRight = tv_oneCentre.getText().toString();
			item = 1;
			break;
		case R.id.layout_radio_two:
			showImageTwo();
			type = tv_two.getText().toString();
			typeRight = tv_twoCentre.getText().toString();
			item = 2;
			break;
		case R.id.layout_radio_three:
			showImageThree();
			type = tv_three.getText().toString();
			typeRight = tv_threeCentre.getText().toString();
			item = 3;
			break;
		case R.id.layout_radio_four:
			showImageFour();
			type = tv_four.getText().toString();
			typeRight = tv_fourCentre.getText().toString();
			item = 4;
			break;
		default:
			break;
		}
		// The listener is called after the switch even when no case matched, in which case the
		// earlier selection stays in place.
		if (onSelectedListener != null)
			onSelectedListener.OnSelected();
	}

	/**
	 * Shows the first row's check and hides the other three; the other showImage methods follow
	 * the same pattern. Calling them directly changes only the images, not the stored selection.
	 */
	public void showImageOne() {
		img_one.setVisibility(View.VISIBLE);
		img_two.setVisibility(View.GONE);
		img_three.setVisibility(View.GONE);
		img_four.setVisibility(View.GONE);

	}

	public void showImageTwo() {
		img_two.setVisibility(View.VISIBLE);
		img_one.setVisibility(View.GONE);
		img_three.setVisibility(View.GONE);
		img_four.setVisibility(View.GONE);
	}

	public void showImageThree() {
		img_three.setVisibility(View.VISIBLE);
		img_two.setVisibility(View.GONE);
		img_one.setVisibility(View.GONE);
		img_four.setVisibility(View.GONE);
	}

	public void showImageFour() {
		img_four.setVisibility(View.VISIBLE);
		img_two.setVisibility(View.GONE);
		img_one.setVisibility(View.GONE);
		img_three.setVisibility(View.GONE);
	}

	public OnSelectedListener getOnSelectedListener() {
		return onSelectedListener;
	}

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}
}
