/*
 * Adapts a list of Package objects to package_item rows that show the data amount and the price,
 * with a tick on the row chosen through setSelectItem. Rows reuse recycled views through a
 * ListHoder kept in each view's tag.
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

import java.util.List;

public class DataFlowAdapter extends BaseAdapter {

	Context mContext = null;
	List<com.zalrilix.v2.response.Package> datas = null;
	LayoutInflater layoutInflater = null;
	/**
	 * -1 leaves every row unticked until setSelectItem is called.
	 */
	private int selectedPosition = -1;
	public DataFlowAdapter(Context context, List<com.zalrilix.v2.response.Package> datas) {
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
		// notifyDataSetChanged makes the list rebind its rows, so the tick moves to the new
		// position.
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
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

		com.zalrilix.v2.response.Package data = datas
				.get(position);
		if (data != null) {
			// For example, getPackagedata 200 and getPackageprice 10.0 give "200M" and "10.0"
			// followed by the localized currency string.
			hoder.tv_left.setText( String.valueOf(data.getPackagedata()) + "M");
			hoder.tv_centre.setText( Double.toString(data.getPackageprice()) + mContext.getString(R.string.tv_yuan));
		}
		
		// The tick is set or cleared on every bind, so a recycled row never keeps a stale tick.
		if(selectedPosition == position){
			hoder.img_right.setVisibility(View.VISIBLE);
		}else{
			hoder.img_right.setVisibility(View.INVISIBLE);
		}
		// Only the last row hides its divider.
		if(position == datas.size() - 1){
			hoder.divLine.setVisibility(View.GONE);
		}else{
			hoder.divLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ListHoder {
		public TextView tv_left = null;
		public TextView tv_centre = null;
		public ImageView img_right ;
		public View divLine;
	}

}
