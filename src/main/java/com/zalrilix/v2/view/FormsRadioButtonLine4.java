/*
 * A four-row single-choice control laid out as an up row, two middle rows and a down row, each
 * with a left label, a centre label and a check image. A tap on any row goes to onClick, which
 * shows only that row's image, records its left and centre text and a 0-based position, and then
 * calls the optional listener. hideItem, showItem and the recorded position number the rows 0 to
 * 3, while setOnListener, setUnclickableItem and setClickableItem number them 1 to 4. As a result,
 * row 0 in one scheme is row 1 in the other.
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
public class FormsRadioButtonLine4 extends LinearLayout implements View.OnClickListener {

	/**
	 * Optional; when null, a tap only updates the stored selection.
	 */
	private OnSelectedListener onSelectedListener;

	public interface OnSelectedListener {
		void OnSelected();
	}

	TextView tvUp, tvOne, tvTwo, tvDown;

	TextView tvUpCentre, tvOneCentre, tvTwoCentre, tvDownCenter;

	ImageView imgUp, imgOne, imgTwo, imgDown;
	LinearLayout layoutUp, layoutOne, layoutTwo;
	RelativeLayout layoutDown;
	/**
	 * Left and centre text of the last tapped row; both stay null until the first tap.
	 */
	String type;
	String typeRight;
	/**
	 * Holds 0 to 3 after a tap; its default of 0 is the same as a tap on the up row unless
	 * setTextItem first stores another value.
	 */
	int item;

	public FormsRadioButtonLine4(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row views exist only after this inflate attaches them to this view, so init must
		// follow it.
		l.inflate(R.layout.forms_radio_button_line4, this);
		init();
	}

	public FormsRadioButtonLine4(Context context) {
		this(context, null);
	}

	/**
	 * Caches all row views and makes this view the click handler of the four rows, which are the
	 * only views routed to onClick.
	 */
	public void init() {
		layoutUp = (LinearLayout) findViewById(R.id.layout_radio_up);
		layoutOne = (LinearLayout) findViewById(R.id.layout_radio_1);
		layoutTwo = (LinearLayout) findViewById(R.id.layout_radio_2);
		layoutDown = (RelativeLayout) findViewById(R.id.layout_radio_down);
		layoutUp.setOnClickListener(this);
		layoutOne.setOnClickListener(this);
		layoutTwo.setOnClickListener(this);
		layoutDown.setOnClickListener(this);
		tvUp = (TextView) findViewById(R.id.tv_up_left);
		tvOne = (TextView) findViewById(R.id.tv1_left);
		tvTwo = (TextView) findViewById(R.id.tv2_left);
		tvDown = (TextView) findViewById(R.id.tv_down_left);
		tvUpCentre = (TextView) findViewById(R.id.tv_up_centre);
		tvOneCentre = (TextView) findViewById(R.id.tv1_centre);
		tvTwoCentre = (TextView) findViewById(R.id.tv2_centre);
		tvDownCenter = (TextView) findViewById(R.id.tv_down_centre);
		imgUp = (ImageView) findViewById(R.id.img_up_right);
		imgOne = (ImageView) findViewById(R.id.img1);
		imgTwo = (ImageView) findViewById(R.id.img2);
		imgDown = (ImageView) findViewById(R.id.img_down_right);
	}

	/**
	 * Sets the four left labels from string resource ids, top to bottom.
	 */
	public void setTextLeft(int up, int one, int two, int down) {
		tvUp.setText(up);
		tvOne.setText(one);
		tvTwo.setText(two);
		tvDown.setText(down);

	}

	/**
	 * Parameters one to four go to the up, first, second and down centre labels, in that order.
	 */
	public void setTextCentre(int one, int two, int three, int four) {
		tvUpCentre.setText(one);
		tvOneCentre.setText(two);
		tvTwoCentre.setText(three);
		tvDownCenter.setText(four);
	}

	public void setTextCentre(String one, String two, String three, String four) {
		tvUpCentre.setText(one);
		tvOneCentre.setText(two);
		tvTwoCentre.setText(three);
		tvDownCenter.setText(four);
	}

	public void showTextCentre() {
		tvUpCentre.setVisibility(View.VISIBLE);
		tvOneCentre.setVisibility(View.VISIBLE);
		tvTwoCentre.setVisibility(View.VISIBLE);
		tvDownCenter.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses 0-based numbering: 0 is up, 1 and 2 are the middle rows and 3 is down; values out of
	 * range are ignored, and no dividers are changed.
	 */
	public void hideItem(int type) {
		switch (type) {
		case 0:
			layoutUp.setVisibility(View.GONE);
			break;
		case 1:
			layoutOne.setVisibility(View.GONE);
			break;
		case 2:
			layoutTwo.setVisibility(View.GONE);
			break;
		case 3:
			layoutDown.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void showItem(int type) {
		switch (type) {
		case 0:
			layoutUp.setVisibility(View.VISIBLE);
			break;
		case 1:
			layoutOne.setVisibility(View.VISIBLE);
			break;
		case 2:
			layoutTwo.setVisibility(View.VISIBLE);
			break;
		case 3:
			layoutDown.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses 1-based numbering; for example, setOnListener(4) disables the down row, which is index
	 * 3 in hideItem.
	 */
	public void setOnListener(int type) {
		switch (type) {
		case 1:
			layoutUp.setClickable(false);
			break;
		case 2:
			layoutOne.setClickable(false);
			break;
		case 3:
			layoutTwo.setClickable(false);
			break;
		case 4:
			layoutDown.setClickable(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Disables the row's taps, greys its left label with msg_date_title and hides its check image;
	 * values outside 1 to 4 do nothing.
	 */
	public void setUnclickableItem(int type) {
		switch (type) {
		case 1:
			layoutUp.setClickable(false);
			tvUp.setTextColor(getResources().getColor(R.color.msg_date_title));
			imgUp.setVisibility(View.GONE);
			break;
		case 2:
			layoutOne.setClickable(false);
			tvOne.setTextColor(getResources().getColor(R.color.msg_date_title));
			imgOne.setVisibility(View.GONE);
			break;
		case 3:
			layoutTwo.setClickable(false);
			tvTwo.setTextColor(getResources().getColor(R.color.msg_date_title));
			imgTwo.setVisibility(View.GONE);
			break;
		case 4:
			layoutDown.setClickable(false);
			tvDown.setTextColor(getResources().getColor(R.color.msg_date_title));
			imgDown.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Restores taps and the msg_title colour, but not the check image that setUnclickableItem hid.
	 */
	public void setClickableItem(int type) {
		switch (type) {
		case 1:
			layoutUp.setClickable(true);
			tvUp.setTextColor(getResources().getColor(R.color.msg_title));
			break;
		case 2:
			layoutOne.setClickable(true);
			tvOne.setTextColor(getResources().getColor(R.color.msg_title));
			break;
		case 3:
			layoutTwo.setClickable(true);
			tvTwo.setTextColor(getResources().getColor(R.color.msg_title));
			break;
		case 4:
			layoutDown.setClickable(true);
			tvDown.setTextColor(getResources().getColor(R.color.msg_title));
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

	/**
	 * Overwrites only the stored position; the images and text fields stay as they are, so
	 * getTextSelect may no longer match it.
	 */
	public void setTextItem(int item) {
		this.item = item;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_radio_up:
			showImageUp();
			type = tvUp.getText().toString();
			typeRight = tvUpCentre.getText().toString();
			item = 0;
			break;
		case R.id.layout_radio_1:
			showImageOne();
			type = tvOne.getText().toString();
			typeRight = tvOneCentre.getText().toString();
			item = 1;
			break;
		case R.id.layout_radio_2:
			showImageTwo();
			type = tvTwo.getText().toString();
			typeRight = tvTwoCentre.getText().toString();
			item = 2;
			break;
		case R.id.layout_radio_down:
			showImageDown();
			type = tvDown.getText().toString();
			typeRight = tvDownCenter.getText().toString();
			item = 3;
			break;
		default:
			break;
		}
		// Runs after the switch even when no row id matched.
		if (onSelectedListener != null)
			onSelectedListener.OnSelected();
	}

	/**
	 * Each showImage method makes one check image visible and hides the rest; calling them
	 * directly changes only the images, not the stored selection.
	 */
	public void showImageUp() {
		imgUp.setVisibility(View.VISIBLE);
		imgOne.setVisibility(View.GONE);
		imgTwo.setVisibility(View.GONE);
		imgDown.setVisibility(View.GONE);
	}

	public void showImageOne() {
		imgUp.setVisibility(View.GONE);
		imgOne.setVisibility(View.VISIBLE);
		imgTwo.setVisibility(View.GONE);
		imgDown.setVisibility(View.GONE);

	}

	public void showImageTwo() {
		imgUp.setVisibility(View.GONE);
		imgOne.setVisibility(View.GONE);
		imgTwo.setVisibility(View.VISIBLE);
		imgDown.setVisibility(View.GONE);
	}

	public void showImageDown() {
		imgUp.setVisibility(View.GONE);
		imgOne.setVisibility(View.GONE);
		imgTwo.setVisibility(View.GONE);
		imgDown.setVisibility(View.VISIBLE);
	}

	public OnSelectedListener getOnSelectedListener() {
		return onSelectedListener;
	}

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}
}
