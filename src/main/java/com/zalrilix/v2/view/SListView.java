/*
 * A ListView subclass that only forwards its Context and attributes.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 说明：接手人列表所用的 ListView
 */
public class SListView extends ListView {

	public SListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
