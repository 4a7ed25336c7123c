/*
 * Builds a flat item list that mixes two String headers with GroupMsg members. Members are split
 * by whether ReceptionInfoDBHelper already has a reception for their number and the decrypted
 * content. isEnabled treats Strings as headers, which disables those rows and decides how getView
 * draws each one. Pressing receive on a member after the second header stores a reception with the
 * last GPS location and broadcasts ReceptionListReceiver.action. The items list itself is fixed
 * once the constructor returns.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.activity.ReceptionListActivity;
import com.zalrilix.v2.db.ReceptionInfoDBHelper;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.secure.AESUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：接手人列表：groupkey 两组，先是已接手的成员，后是未接手的成员（按 ReceptionInfoDBHelper 的记录）；
 * 未接手的成员可点“接手”，记下接手与本机位置，并通知列表刷新
 */
public class ReceptionListAdapter extends BaseAdapter {

	private Context context;
	private String from, content;
	private List<Object> items = new ArrayList<Object>();
	/**
	 * Index of the second header in items; every row after it is a member without a reception.
	 */
	private int noneIndex;

	public ReceptionListAdapter(Context context, List<GroupMsg> list, String from, String msgContext, List<String> groupkey) {
		this.context = context;
		this.from = from;
		// Only the first tab-separated field of the decrypted message is used as the reception
		// key.
		content = AESUtils.getDecryptString(msgContext).split("\t")[0];
		List<GroupMsg> none = new ArrayList<GroupMsg>();
		items.add(groupkey.get(0));
		for (GroupMsg m : list) {
			if (ReceptionInfoDBHelper.getInstance().getReception(m.getNumber(), content)) {
				items.add(m);
			} else {
				none.add(m);
			}
		}
		// Taken before the second header is added. With 3 received members, items holds header
		// plus 3, so noneIndex is 4 and the second header lands at index 4.
		noneIndex = items.size();
		items.add(groupkey.get(1));
		items.addAll(none);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return !(items.get(position) instanceof String);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so no recycled view carries another row's button
		// visibility or listener.
		View view = LayoutInflater.from(context).inflate(R.layout.reception_list_item, parent, false);
		TextView name = (TextView) view.findViewById(R.id.tv_name);
		View receive = view.findViewById(R.id.bt_receive);
		if (isEnabled(position)) {
			final GroupMsg m = (GroupMsg) items.get(position);
			name.setText(m.getNickname() == null || m.getNickname().isEmpty() ? m.getNumber() : m.getNickname());
			receive.setVisibility(position > noneIndex ? View.VISIBLE : View.GONE);
			receive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
					ReceptionInfoDBHelper.getInstance().addReception(m.getNumber(), content, from,
							lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
					context.sendBroadcast(new Intent(ReceptionListActivity.ReceptionListReceiver.action));
				}
			});
		} else {
			// Index 0 is always the first header; any other String is the second.
			name.setText(position == 0 ? R.string.reception_already : R.string.reception_none);
			receive.setVisibility(View.GONE);
		}
		return view;
	}

}
