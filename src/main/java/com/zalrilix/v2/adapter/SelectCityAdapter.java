/*
 * Lists Area names in package_item rows and shows ivTick only on selectedPosition. setSelectItem
 * stores the position and calls notifyDataSetChanged, so every visible row rebinds and the old
 * tick disappears. SelectProvinceAdapter inherits all of this unchanged.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrilix.model.Area;
import com.zalrilix.v2.R;

import java.util.List;

/**
 * 说明：地区名列表（市、区县），选中的一行打勾
 */
public class SelectCityAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Area> datas;
	/**
	 * -1 means nothing is selected, since no list position equals it.
	 */
	private int selectedPosition = -1;

	public SelectCityAdapter(Context context, List<Area> datas) {
		this.datas = datas;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.package_item, null);
		}
		((TextView) convertView.findViewById(R.id.tvRecipient)).setText(datas.get(position).getName());
		// INVISIBLE rather than GONE keeps the tick's space, so the row text does not shift when
		// the selection moves.
		convertView.findViewById(R.id.ivTick).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

}
