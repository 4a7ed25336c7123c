/*
 * Lists TripInfoList trips in trip_item rows with the trip name, begin date and end date. The row
 * at selectedPosition gets trip_on and all others get trip_off. selectedPosition is a public field
 * with no setter here, so whoever changes it must call notifyDataSetChanged for the marks to
 * update.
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
import com.zalrilix.v2.response.TripInfoList;

import java.util.List;

/**
 * 说明：选择行程的列表：行程名与起止日期，第 selectedPosition 行打勾
 */
public class SelectTripCalendarAdapter extends BaseAdapter {

	private Context context;
	private List<TripInfoList> list;
	/**
	 * Starts at 0, so the first trip is marked before any choice is made.
	 */
	public int selectedPosition;

	public SelectTripCalendarAdapter(Context context, List<TripInfoList> list) {
		this.context = context;
		this.list = list;
	}

	/** 没有传入行程时为空表 */
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row is inflated on each call.
		View view = LayoutInflater.from(context).inflate(R.layout.trip_item, null);
		TripInfoList trip = list.get(position);
		((TextView) view.findViewById(R.id.tvRecipient)).setText(trip.getTripname());
		((TextView) view.findViewById(R.id.tvDistrict)).setText(trip.getBegindate());
		((TextView) view.findViewById(R.id.tvAddr)).setText(trip.getEnddate());
		((ImageView) view.findViewById(R.id.ivTick)).setImageResource(position == selectedPosition ? R.drawable.trip_on : R.drawable.trip_off);
		return view;
	}

}
