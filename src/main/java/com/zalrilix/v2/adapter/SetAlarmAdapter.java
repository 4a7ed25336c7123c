/*
 * Lists alarm messages using the text from MessageListViewAdapter.showText. Each row's clear
 * button is forced to rightWidth wide and full height, so exactly that width sits beyond the row.
 * Clicking clear passes the row position to the inherited rightItemClickListener, which must be
 * set before any click.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.response.TraMessage;

import java.util.List;

/**
 * 说明：提醒消息列表：每行显示提醒，行宽之外排着宽 rightWidth 的“清除”按钮，左滑露出
 */
public class SetAlarmAdapter extends NavigationBaseAdapter {

	/**
	 * Public and held by reference; changes show only after notifyDataSetChanged.
	 */
	public List<TraMessage> datas;
	private Context context;
	private int rightWidth;

	public SetAlarmAdapter(Context context, List<TraMessage> datas, int rightWidth) {
		this.context = context;
		this.datas = datas;
		this.rightWidth = rightWidth;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.set_alarm_item, parent, false);
		((TextView) view.findViewById(R.id.alarm_text)).setText(MessageListViewAdapter.showText(context, datas.get(position)));
		View clear = view.findViewById(R.id.alarm_clear);
		clear.setLayoutParams(new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is final and captured by the fresh row built in this call, so it always
				// matches the clicked row.
				rightItemClickListener.onRightItemClick(v, position);
			}
		});
		return view;
	}

}
