/*
 * Base for swipe-row adapters: subclasses call the protected rightItemClickListener from their
 * right-button clicks, so setOnRightItemClickListener must come first.
 */
package com.zalrilix.v2.adapter;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * 说明：可左滑列表的适配器基类：行右侧按钮点击时通知 onRightItemClickListener
 */
public abstract class NavigationBaseAdapter extends BaseAdapter {

	protected onRightItemClickListener rightItemClickListener;

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		rightItemClickListener = listener;
	}

}
