/*
 * A GridView that measures itself tall enough for all of its rows, so it can sit inside a
 * scrolling parent without its own scrolling.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 说明：放在 ScrollView 中的 GridView，按全部内容的高度测量
 */
public class ScrollGridView extends GridView {

	public ScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge limit lets the grid size to its full content; shifting right by 2
		// keeps the value within MeasureSpec's size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
