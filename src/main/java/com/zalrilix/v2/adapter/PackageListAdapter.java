/*
 * Shows selectable packages in a list. Each row gives the package data followed by the unit passed
 * to the constructor, and the price followed by a currency string. setSelectItem stores one
 * selected position and redraws, so getView shows a tick only on that row. The divider is hidden
 * on the last row.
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
import com.zalrilix.v2.response.Package;

import java.util.List;

public class PackageListAdapter extends BaseAdapter{
	private Context mContext = null;
	private LayoutInflater layoutInflater = null;
	private List<Package> datas = null;
	private String unit = "";
	/**
	 * -1 matches no row, so no tick shows until setSelectItem is called.
	 */
	private int selectedPosition = -1;
	
	public PackageListAdapter(Context context, List<Package> datas, String unit) {
		this.mContext = context;
		this.datas = datas;
		this.unit = unit;
		this.layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		this.selectedPosition =  position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is built on every call but replaced by the tagged one when the row is recycled.
		ListHoder hoder = new ListHoder();

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.package_item, null);
			hoder.tv_left = (TextView) convertView
					.findViewById(R.id.tvRecipient);
			hoder.tv_centre = (TextView) convertView
					.findViewById(R.id.tvDistrict);
			hoder.img_right = (ImageView) convertView.findViewById(R.id.ivTick);
			hoder.divLine =  convertView.findViewById(R.id.divLine);
			convertView.setTag(hoder);
		}else{
			hoder = (ListHoder) convertView.getTag();
		}

		Package data = datas.get(position);
		// A null entry skips the text binding, while the tick and divider are still set.
		if(data != null) {
				hoder.tv_left.setText(data.getPackagedata() + unit);
				hoder.tv_centre.setText(Double.toString(data
						.getPackageprice()) + mContext.getString(R.string.tv_yuan));
		}
		if (selectedPosition == position){
			hoder.img_right.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the tick's space, so rows do not shift when the
			// selection moves.
			hoder.img_right.setVisibility(View.INVISIBLE);
		}
		 // 最后一个item下的Divider gone掉。  
	    if (position == datas.size() - 1) {  
	    	// With four packages, only position 3 loses its divider; the else branch restores it
	    	// on recycled rows.
	    	hoder.divLine.setVisibility(View.GONE);  
		    }  
	    else   
	    {  
	    	hoder.divLine.setVisibility(View.VISIBLE);  
	    }

		return convertView;
	}
	
    class ListHoder
	{
		public TextView tv_left = null;
		public TextView tv_centre = null;
		public ImageView img_right = null;
		public View divLine =null;
	}
}
