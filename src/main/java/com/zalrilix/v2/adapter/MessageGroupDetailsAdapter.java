/*
 * Shows group members as a grid of tiles and asks a server over HTTP to remove one of them. The
 * given list is the tile source itself: every entry except the last two is a member with avatar
 * and nickname, the second-to-last is an add tile, and the last is a remove tile shown only to the
 * group master. setIsShowDelete switches delete mode and redraws, revealing a delete icon on
 * members after the first. Tapping that icon sends a one-member delete request through
 * deleteMembers, whose success is signalled only by a broadcast.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.DeleteMember;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupDetailsAdapter extends BaseAdapter {
	Context context = null;
	List<GroupMsg> listMsgs = null;
	String groupId = "";
	/**
	 * Delete-mode flag read by getView; change it through setIsShowDelete so the visible tiles are
	 * redrawn.
	 */
	public boolean isShowDelete = false;
	private LayoutInflater g_lInflater = null;
	/**
	 * Decides whether the final remove tile is visible.
	 */
	boolean isGroupMaster = false;

	public MessageGroupDetailsAdapter(Context mContext,
			List<GroupMsg> listMsgs, String gId, boolean isMaster) {
		this.context = mContext;
		this.listMsgs = listMsgs;
		this.groupId = gId;
		this.isGroupMaster = isMaster;
		g_lInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		return listMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setIsShowDelete(boolean b) {
		this.isShowDelete = b;
		notifyDataSetChanged();
	}

	class GridHolder {
		public ImageView iconDrawable = null;
		// 删除图标
		public ImageView del = null;
		public TextView nickName = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GridHolder holder;
		if (convertView == null) {
			holder = new GridHolder();
			convertView = g_lInflater.inflate(R.layout.grid_items_group, null);
			holder.iconDrawable = (ImageView) convertView
					.findViewById(R.id.image);
			holder.del = (ImageView) convertView.findViewById(R.id.image_del);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.nick_name);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		if (listMsgs != null) {
			// A recycled view may come from the hidden remove tile or from a member with its
			// delete icon shown, so both are reset before binding.
			holder.iconDrawable.setVisibility(View.VISIBLE);
			holder.del.setVisibility(View.GONE);
			// Example with five entries: positions 0 to 2 are members, 3 is the add tile and 4 is
			// the remove tile. With a single entry, position 0 falls to the remove-tile branch.
			if (position < listMsgs.size() - 2) {
				// The avatar is read for the entry through FileUtil and passed through
				// Utils.headBitmap before it is shown.
				FileUtil fileUtil = new FileUtil(context);
				Bitmap bitmap = fileUtil
						.readGroupHeadImg(listMsgs.get(position));
				holder.iconDrawable.setImageBitmap(Utils.headBitmap(bitmap));
				holder.del.setImageDrawable(context.getResources().getDrawable(
						R.drawable.delete));
				// Position 0 never shows its delete icon; the other members show it in delete
				// mode.
				if (position != 0) {
					holder.del.setVisibility(isShowDelete ? View.VISIBLE
							: View.GONE);
				}
				holder.nickName.setText(listMsgs.get(position).getNickname());
			} else if (position == listMsgs.size() - 2) {
				holder.iconDrawable.setImageDrawable(convertView.getResources()
						.getDrawable(R.drawable.add_group_member_bg));
			} else if (position == listMsgs.size() - 1) {
				holder.iconDrawable
						.setImageDrawable(convertView
								.getResources()
								.getDrawable(R.drawable.delete_group_member_bg));
				if (isGroupMaster) {
					holder.iconDrawable.setVisibility(View.VISIBLE);
				} else if (isGroupMaster == false) {
					holder.iconDrawable.setVisibility(View.GONE);
				}
			}
		}
		// The listener is replaced on every bind, so a recycled tile deletes the entry at its
		// current position. On the add and remove tiles the icon stays GONE and cannot be tapped.
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// deleteMembers takes a list, so the one tapped entry is wrapped in a new list.
				List<GroupMsg> gList = new ArrayList<GroupMsg>();
				gList.add(listMsgs.get(position));
				deleteMembers(gList);
			}
		});
		return convertView;
	}

	public void deleteMembers(final List<GroupMsg> groupList) {
		// The request is built, sent and checked inside the overlay's progress callback.
		ProgressOverlay progressOverlay = new ProgressOverlay(context);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				HttpConnector httpConnector = new HttpConnector();
				String url = "http://glms.groups.example/api/group/delete_member";
				// The body carries the adapter's group id and the given entries, and it is sent as
				// an HTTP PUT.
				String postdata = Request.deleteMember(groupId, groupList);
				String httpResult = httpConnector.requestByHttpPut(url,
						postdata, context, true);
				// A null or empty reply is ignored, with no log and no broadcast. The adapter's
				// own list is not changed by a delete.
				if (httpResult != null && !httpResult.equals("")) {
					DeleteMember dMember = Response.getDeleteMember(httpResult);
					if (dMember.getResponseInfo().isSuccess()) {
						Intent intent = new Intent();
						intent.setAction("com.zalrilix.v2.MessageGroupDetailsActReceiver");
						context.sendBroadcast(intent);
					} else {
						// When the reply reports failure, only the server message is logged.
						String msg = dMember.getResponseInfo().getMsg();
						LOGManager.d(msg);
					}
				}
			}
		});
	}
}
