/*
 * Renders chat messages from the static list, which every instance shares; whoever fills it must
 * notify the adapter. showText turns a message into display text. Type 0 content is shown as
 * stored. Other types are first decrypted with AESUtils: trip messages are parsed as JSON and
 * their first trip is formatted, and the rest are split on tabs into format arguments.
 * SetAlarmAdapter reuses showText for its rows.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrilix.v2.R;
import com.zalrilix.v2.activity.SelectTripCalendarActivity;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.response.TripInfo;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.secure.AESUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：会话中的消息，自己发的靠右；群里选了显示昵称时，消息上方显示发送人昵称。list 为当前会话的消息
 */
public class MessageListViewAdapter extends BaseAdapter {

	public static List<TraMessage> list = new ArrayList<TraMessage>();
	private LayoutInflater inflater;

	private Context context;

	public MessageListViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/** 消息显示的文字：提醒（日期、时间、名称）、集合（时间、内容）与行程卡片（行程名、起止日期）先解密再按格式显示 */
	public static String showText(Context context, TraMessage m) {
		if (m.getContent_type() == 0) {
			return m.getContent();
		}
		String text = AESUtils.getDecryptString(m.getContent());
		if (m.getContent_type() == SelectTripCalendarActivity.TRIP_TYPE) {
			// Only the first trip of the decoded list is shown, so the JSON must hold at least
			// one.
			TripInfoList t = new Gson().fromJson(text, TripInfo.class).getData().getlInfoLists().get(0);
			return context.getString(R.string.msg_trip, t.getTripname(), t.getBegindate(), t.getEnddate());
		}
		// Type 3 picks msg_alarm and any other non-zero, non-trip type picks msg_convene. For
		// example, decrypted "a\tb\tc" gives three format arguments in that order.
		return context.getString(m.getContent_type() == 3 ? R.string.msg_alarm : R.string.msg_convene, (Object[]) text.split("\t"));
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_list_item, null);
		}
		TraMessage m = list.get(position);
		TextView nick = (TextView) convertView.findViewById(R.id.msg_nick);
		nick.setText(m.getNick_name());
		nick.setVisibility(m.isGroup() && m.getIs_nickname() == 1 ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.msg_content)).setText(showText(context, m));
		((LinearLayout) convertView).setGravity(m.getMsg_type() == 1 ? Gravity.RIGHT : Gravity.LEFT);
		return convertView;
	}

}
