package com.zalrilix.v2.view.wheel;

/**
 * 说明：min 到 max 的整数滚轮数据，两位显示
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int min;
	private int max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		return String.format("%02d", min + index);
	}
}
