/*
 * Draws one initial per PhoneSection down a vertical strip and turns a finger held on it into a
 * section choice. init supplies the sections and clears the highlight, and onDraw and onTouchEvent
 * use the same row-height formula, so drawn rows and touch rows line up. The highlighted row,
 * choose, is set while dragging and goes back to -1 on release or cancel. Each time a new section
 * is entered, onSelectPosition gets its flat list position and then onSelectSection gets its
 * initial.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalrilix.model.PhoneSection;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 说明：通讯录右侧的分组字母栏，按住时回调所在分组在列表中的位置（每组一个组头加组内各行）
 */
public class ContactSectionSelectBar extends View {

	public interface OnSelectListener {
		void onSelectPosition(List<PhoneSection> list, int position);

		void onSelectSection(List<PhoneSection> list, String sectionName);
	}

	private OnSelectListener onSelectListener;
	private List<PhoneSection> list;
	/**
	 * Index of the highlighted row, or -1 when no finger is down.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ContactSectionSelectBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 当前列表或列表控件换了就要重新调用；位置按 list 计算，与 listView 的适配器一致
	 */
	public void init(List<PhoneSection> list, PinnedHeaderListView listView) {
		this.list = list;
		choose = -1;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (list == null || list.size() == 0) {
			return;
		}
		// Rows share the height evenly but are capped at 1.2 times the width; height 1000, width
		// 40 and 10 sections give min(100, 48) = 48, leaving blank space below the last row.
		float itemHeight = Math.min((float) getHeight() / list.size(), getWidth() * 1.2f);
		paint.setTextSize(itemHeight * 0.7f);
		for (int i = 0; i < list.size(); i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			// The baseline sits at 0.8 of a row, so each glyph is drawn inside its own row band.
			canvas.drawText(String.valueOf(list.get(i).getBegin()), getWidth() / 2f, itemHeight * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (list == null || list.size() == 0) {
			return false;
		}
		float itemHeight = Math.min((float) getHeight() / list.size(), getWidth() * 1.2f);
		// Touches below the last row give an index of size or more, and the range check below
		// drops them.
		int index = (int) (event.getY() / itemHeight);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			break;
		default:
			// Callbacks fire only when the finger enters a different row, so a drag inside one row
			// reports once; setOnSelectListener must have been called before the first touch.
			if (index != choose && index >= 0 && index < list.size()) {
				choose = index;
				int position = 0;
				// Each earlier section takes one header row plus its items; sections of 3 and 5
				// items put index 2 at (3+1)+(5+1) = 10.
				for (int i = 0; i < index; i++) {
					position += list.get(i).getList().size() + 1;
				}
				onSelectListener.onSelectPosition(list, position);
				onSelectListener.onSelectSection(list, String.valueOf(list.get(index).getBegin()));
			}
			break;
		}
		invalidate();
		return true;
	}
}
