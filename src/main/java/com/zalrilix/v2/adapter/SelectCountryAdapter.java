/*
 * Lists CountrySelectModel rows in item_select_country and shows the catalog letter only on the
 * first row of each letter group. getView finds that row through getPositionForSection, which
 * scans from the top for the first item whose sort letters start with the given char. Groups
 * therefore get one header each only when the list is sorted by those letters.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.model.CountrySelectModel;
import com.zalrilix.v2.R;

import java.util.List;

/**
 * 说明：选择国家的列表，每组第一行上方显示该组的字母
 */
public class SelectCountryAdapter extends BaseAdapter {

	private Context mContext;
	private List<CountrySelectModel> list;

	public SelectCountryAdapter(Context context, List<CountrySelectModel> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 第一个分组字母为 section 的位置，没有时为 -1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			// section is compared as a char code, so 'B' matches items whose sort letters begin
			// with B.
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_country, null);
		}
		CountrySelectModel model = list.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		catalog.setText(model.getSortLetters());
		// Each bind rescans the list from the start, so drawing row n costs up to n comparisons.
		catalog.setVisibility(position == getPositionForSection(model.getSortLetters().charAt(0)) ? View.VISIBLE : View.GONE);
		((ImageView) convertView.findViewById(R.id.country_icon)).setImageResource(model.getCountryIconId());
		((TextView) convertView.findViewById(R.id.country_name)).setText(model.getCountryName());
		((TextView) convertView.findViewById(R.id.country_num)).setText(model.getCountryNum());
		return convertView;
	}

}
