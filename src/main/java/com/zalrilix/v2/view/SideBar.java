/*
 * Draws the letters A to Z and # down a vertical strip and turns a finger held on it into a
 * letter. Each newly entered letter goes to the listener and is shown in the overlay TextView, and
 * release or cancel clears the highlight and hides the overlay. onDraw and onTouchEvent share the
 * same letter height, so drawn rows match touch rows.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 说明：右侧字母栏（A-Z、#），按住时回调所在字母并在 textView 中显示
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Both the overlay and the listener must be set before the first touch.
	 */
	private TextView textView;
	/**
	 * Index of the highlighted letter, or -1 when no finger is down.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public SideBar(Context context) {
		super(context);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 显示当前字母的浮层，松手后隐藏
	 */
	public void setTextView(TextView textView) {
		this.textView = textView;
		// The overlay starts hidden and is shown only while a letter is held.
		textView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Unlike the section bar, the letters always fill the whole height with equal rows.
		float itemHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(itemHeight * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps the Y position to a letter row; height 540 and Y 100 give 100 / 540 * 27 = 5.0,
		// index 5, "F".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			textView.setVisibility(View.INVISIBLE);
			break;
		default:
			// Fires only when a new row is entered; touches outside the rows change nothing.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
			break;
		}
		invalidate();
		return true;
	}
}
