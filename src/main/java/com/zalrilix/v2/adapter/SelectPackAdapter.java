/*
 * Lists Package entries in package_item rows. Each row shows the voice minutes with the min suffix
 * and the voice price with the yuan suffix. A tick marks selectedPosition, and every row but the
 * last has a divider. setSelectItem records the choice and calls notifyDataSetChanged so the
 * visible rows rebind.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.response.Package;

import java.util.List;

/**
 * 说明：语音包列表：分钟数与价格，选中的一行打勾，最后一行不显示分隔线
 */
public class SelectPackAdapter extends BaseAdapter {

	private Context mContext;
	private List<Package> datas;
	/**
	 * -1 leaves every row unticked until setSelectItem is called.
	 */
	private int selectedPosition = -1;

	public SelectPackAdapter(Context context, List<Package> datas) {
		this.mContext = context;
		this.datas = datas;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.package_item, null);
		}
		Package data = datas.get(position);
		((TextView) convertView.findViewById(R.id.tvRecipient)).setText(data.getPackagevoice() + mContext.getString(R.string.min));
		((TextView) convertView.findViewById(R.id.tvDistrict)).setText(data.getPackagepriceVoice() + mContext.getString(R.string.tv_yuan));
		convertView.findViewById(R.id.ivTick).setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
		// Compared against the current size on each bind. If the list grows, the former last row
		// shows its divider again once it is rebound.
		convertView.findViewById(R.id.divLine).setVisibility(position == datas.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

}
