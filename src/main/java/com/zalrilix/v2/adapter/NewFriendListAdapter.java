/*
 * Supplies one contact_item row per NewFriendInfo, and getView sets only the default_icon image in
 * each. The list's size alone decides how many rows appear, and the list is held by reference.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrilix.model.NewFriendInfo;
import com.zalrilix.v2.R;

import java.util.List;

/**
 * 说明：新朋友列表，每行一个默认头像
 */
public class NewFriendListAdapter extends BaseAdapter {

	private Context context;
	private List<NewFriendInfo> list;

	public NewFriendListAdapter(Context context, List<NewFriendInfo> list) {
		this.context = context;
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
		// A recycled view is reused as it is, since the only value set is the same for every row.
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.contact_item, null);
		((ImageView) view.findViewById(R.id.contact_img)).setImageResource(R.drawable.default_icon);
		return view;
	}

}
