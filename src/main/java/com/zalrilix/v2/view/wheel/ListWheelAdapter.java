package com.zalrilix.v2.view.wheel;

import com.zalrilix.model.Area;

import java.util.List;

/**
 * 说明：地区列表的滚轮数据，显示地区名；length 为 0 时 list 可为 null
 */
public class ListWheelAdapter implements WheelAdapter {

	private List<Area> list;
	private int length;

	public ListWheelAdapter(List<Area> list, int length) {
		this.list = list;
		this.length = length;
	}

	@Override
	public int getItemsCount() {
		return length;
	}

	@Override
	public String getItem(int index) {
		return list.get(index).getName();
	}
}
