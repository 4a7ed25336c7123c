/*
 * Shows the type-2 members of a group passed in as a serialized group message, and marks each one
 * by whether the local reception database has a record for it. The record is keyed on the first
 * tab-separated field of the decrypted message context. onCreate reads the extras and filters the
 * members, then registers a broadcast receiver and builds the views. refresh re-sorts the members
 * and rebuilds the adapter on the handler, and any broadcast with the receiver's action runs it
 * again. The radar button gathers stored locations for every group entry and opens a map screen
 * with them.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.adapter.ReceptionListAdapter;
import com.zalrilix.v2.db.ReceptionInfoDBHelper;
import com.zalrilix.v2.model.LocationModel;
import com.zalrilix.v2.response.GetGroupMsg;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.secure.AESUtils;
import com.zalrilix.v2.view.SListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 接手人列表
 * */
public class ReceptionListActivity extends NavigationActivity implements View.OnClickListener{

	SListView listView;
	TextView tvLookRadar;
	View layout_look_radar;
	ReceptionListAdapter adapter;
	ReceptionListReceiver rListReceiver;

	List<GroupMsg> gList; //群组信息
	GetGroupMsg groupMsg; // 解析对象
	List<GroupMsg> members; //类型为2的群组成员
	List<LocationModel> lModels; //位置信息集合
	List<GroupMsg> alreadyList; //已接手
	List<GroupMsg> noneList; //未接手
	String from;
	/**
	 * Decrypted with AESUtils and split on tabs; only element 0 is used as the database key, both
	 * in selectReception and in onClick.
	 */
	String msgContext; //加密的消息内容，解密后第一段用于查询

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reception_list);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			gList = new ArrayList<>();
			// GROUP_MSG must hold a GetGroupMsg; the group list inside its data becomes gList, the
			// source for both the member list and the radar lookup.
			groupMsg = (GetGroupMsg) bundle.getSerializable("GROUP_MSG");
			gList = groupMsg.getData().getGroupMsgs();
			from = bundle.getString("FROM");
			msgContext = bundle.getString("MSG_CONTEXT");

			alreadyList = new ArrayList<>();
			noneList = new ArrayList<>();

			//筛选类型为2的群组成员
			members = new ArrayList<>();
			// Only entries whose type equals 2 are kept; for entries typed 1, 2, 2 the list shows
			// the last two.
			for(GroupMsg gMsg : gList){
				if(gMsg.getType() == 2){
					members.add(gMsg);
				}
			}

		}

		// The receiver is registered before the views exist, and the same instance is unregistered
		// in onDestroy.
		setReceiver();
		init();

	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tab_reception);
		navigationBar.hideLeftText();
		navigationBar.getRightBtn().setBackgroundResource(R.drawable.registration_bt_bg);
		navigationBar.hideRightImg();
		hideRight();
	}

	/**
	 * Holds the two group labels handed to the adapter; refresh clears it first so repeated
	 * refreshes do not add the labels again.
	 */
	private List<String> groupkey = new ArrayList<>();

	@SuppressLint("ResourceAsColor")
	private void init() {

		layout_look_radar=findViewById(R.id.layout_look_radar);
		layout_look_radar.getBackground().setAlpha(100);
		layout_look_radar.setOnClickListener(this);
		tvLookRadar = (TextView) findViewById(R.id.tv_look_radar);
		listView = (SListView) findViewById(R.id.reception_list);
		
		refresh();
	}


	/**
	 * Runs on the handler: it clears the label and split lists, then puts every member into
	 * alreadyList or noneList according to selectReception. After that it builds a fresh adapter
	 * and sets it on the list.
	 */
	private void refresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {

				groupkey.clear();
				alreadyList.clear();
				noneList.clear();
				groupkey.add("A组");
				groupkey.add("B组");

				for(int j=0; j< members.size(); j++) {
					if (selectReception(members.get(j).getNumber(), msgContext)) {
						alreadyList.add(members.get(j));
					}else {
						noneList.add(members.get(j));
					}
				}
				// The adapter receives the full members list plus the context and labels, not the
				// two split lists.
				adapter = new ReceptionListAdapter(ReceptionListActivity.this, members, from, msgContext,groupkey);
				listView.setAdapter(adapter);
				listView.setItemsCanFocus(true);
				adapter.notifyDataSetChanged();		
			}
		});
	}


	private void setReceiver() {

		rListReceiver = new ReceptionListReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ReceptionListReceiver.action);
		registerReceiver(rListReceiver, intentFilter);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rListReceiver);
	}


	public class ReceptionListReceiver extends BroadcastReceiver{
		public static final String action = "com.zalrilix.v2.ReceptionListActivity";
		

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// refresh itself posts to the handler again, so a broadcast rebuilds the list two
			// handler turns after it arrives.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}


	private LocationModel getUserLoaction(String userName, String context) {
		ReceptionInfoDBHelper rInfoDBHelper = ReceptionInfoDBHelper.getInstance();
		// Looks up the stored location for one user under the decrypted context key, passing the
		// string "10" as the third argument.
		return rInfoDBHelper.selectUserLocation(userName, context, String.valueOf(10));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_look_radar:

			lModels = new ArrayList<>();
			// Unlike refresh, this loop covers every entry in gList, not just the type-2 members;
			// users with no stored location are skipped. If no user has a location, a toast is
			// shown instead of opening the map.
			String[] context = AESUtils.getDecryptString(msgContext).split("\t");

			for(GroupMsg gMsg : gList){
				LocationModel locationModel = getUserLoaction(gMsg.getNumber(), context[0]);
				if(locationModel != null){
					lModels.add(locationModel);
				}
			}

			if(lModels.size() != 0){
				Bundle bundle = new Bundle();
				// lModels is an ArrayList, which is Serializable, so the cast holds.
				bundle.putSerializable("LOCATION_MODEL", (Serializable) lModels);
				openActivity(LocationGoogleMapActivity.class, bundle);
			}else {
				showShortToast(R.string.tv_reception_null);
			}

			break;
		}
	}

	private boolean selectReception(String userName, String msgContext) {

		boolean result = false;

		// Decrypts the context again on every call, once per member for each refresh.
		String[] content = AESUtils.getDecryptString(msgContext).split("\t");
		if(content != null){
			ReceptionInfoDBHelper rInfoDBHelper = ReceptionInfoDBHelper.getInstance();
			result = rInfoDBHelper.getReception(userName, content[0]);
		}

		return result;

	}

}
