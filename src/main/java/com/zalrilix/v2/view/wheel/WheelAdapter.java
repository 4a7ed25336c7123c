package com.zalrilix.v2.view.wheel;

/**
 * 说明：滚轮的数据
 */
public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);
}
