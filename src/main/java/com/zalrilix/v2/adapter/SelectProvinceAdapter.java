/*
 * Province list that uses SelectCityAdapter's rows and tick selection as they are and adds no
 * behaviour.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;

import com.zalrilix.model.Area;

import java.util.List;

/**
 * 说明：省份名列表，同市、区县列表
 */
public class SelectProvinceAdapter extends SelectCityAdapter {

	public SelectProvinceAdapter(Context context, List<Area> datas) {
		super(context, datas);
	}

}
