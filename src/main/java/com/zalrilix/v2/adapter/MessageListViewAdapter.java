package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.response.TraMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：会话中的消息，自己发的靠右；群里选了显示昵称时，消息上方显示发送人昵称。list 为当前会话的消息
 */
public class MessageListViewAdapter extends BaseAdapter {

	public static List<TraMessage> list = new ArrayList<TraMessage>();
	private LayoutInflater inflater;

	public MessageListViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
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
		((TextView) convertView.findViewById(R.id.msg_content)).setText(m.getContent());
		((LinearLayout) convertView).setGravity(m.getMsg_type() == 1 ? Gravity.RIGHT : Gravity.LEFT);
		return convertView;
	}

}
