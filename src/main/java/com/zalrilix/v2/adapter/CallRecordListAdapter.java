/*
 * Backs a list view with one row per OneDayCallRecords entry. getView shows the display name
 * followed by the record count in brackets, and formats the entry's time as yyyy-MM-dd. A row
 * click starts CallRecordDetailActivity with that entry put under CALL_RECORDS. The list is held
 * by reference, so setList only swaps it, and the caller must call notifyDataSetChanged before the
 * rows redraw.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrilix.model.OneDayCallRecords;
import com.zalrilix.v2.R;
import com.zalrilix.v2.activity.CallRecordDetailActivity;
import com.zalrilix.v2.util.TimeUtil;

import java.util.List;

/**
 * 说明：通话记录，每行为一天里与一个号码的通话（名字、次数、日期），点击打开通话详情
 */
public class CallRecordListAdapter extends BaseAdapter {

	private Context context;
	private List<OneDayCallRecords> list;

	public CallRecordListAdapter(Context context, List<OneDayCallRecords> list, int width) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<OneDayCallRecords> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.call_record_item, null);
		final OneDayCallRecords day = list.get(position);
		((TextView) view.findViewById(R.id.record_name)).setText(day.getDisplayName() + " (" + day.getCallRecords().size() + ")");
		((TextView) view.findViewById(R.id.record_day)).setText(TimeUtil.getDateString(day.getTime(), "yyyy-MM-dd"));
		// The listener is set again on every bind, so a recycled row opens the entry it now shows,
		// not the one it was first built for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CallRecordDetailActivity.class);
				intent.putExtra(CallRecordDetailActivity.CALL_RECORDS, day);
				context.startActivity(intent);
			}
		});
		return view;
	}

}
