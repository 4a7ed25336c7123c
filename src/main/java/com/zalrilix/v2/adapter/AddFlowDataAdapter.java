/*
 * Adapts a list of reorder data-price entries to package_item rows that show the data amount per
 * day and the price, with a tick on one selected row. Callers mark the choice through
 * setSelectItem, which redraws the list so getView can compare each position with
 * selectedPosition.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.response.GetReorderPrice;

import java.util.List;

public class AddFlowDataAdapter extends BaseAdapter {

	Context mContext = null;
	List<GetReorderPrice.Data.DataPrice> datas = null;
	LayoutInflater layoutInflater = null;
	/**
	 * -1 means no row is ticked, since no position equals it.
	 */
	private int selectedPosition = -1;
	public AddFlowDataAdapter(Context context, List<GetReorderPrice.Data.DataPrice> datas) {
		this.mContext = context;
		this.datas = datas;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	
	public void setSelectItem(int position){
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row replaces this fresh holder with the one stored in its tag, so the views
		// are looked up only when a row is first inflated.
		ListHoder hoder = new ListHoder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.package_item, null);
			hoder.tv_left = (TextView) convertView
					.findViewById(R.id.tvRecipient);
			hoder.tv_centre = (TextView) convertView
					.findViewById(R.id.tvDistrict);
			hoder.img_right = (ImageView) convertView
					.findViewById(R.id.ivTick);
			hoder.divLine = convertView
					.findViewById(R.id.divLine);
			convertView.setTag(hoder);
		} else {
			hoder = (ListHoder) convertView.getTag();
		}

		GetReorderPrice.Data.DataPrice data = datas
				.get(position);
		if (data != null) {
			// For example, getPackagedata 500 gives "500M/" followed by the localized day string.
			hoder.tv_left.setText( String.valueOf(data.getPackagedata()) + "M"+"/" + mContext.getString(R.string.day));
			hoder.tv_centre.setText( Double.toString(data.getPackageprice()) + mContext.getString(R.string.tv_yuan));
		}
		
		if(selectedPosition == position){
			hoder.img_right.setVisibility(View.VISIBLE);
		}else{
			hoder.img_right.setVisibility(View.INVISIBLE);
		}
		
		// The last row hides its divider so that none shows under the final item.
		if(position == datas.size() - 1){
			hoder.divLine.setVisibility(View.GONE);
		}else{
			hoder.divLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Row views, cached in the row's tag.
	 */
	class ListHoder {
		public TextView tv_left = null;
		public TextView tv_centre = null;
		public ImageView img_right ;
		public View divLine;
	}

}
