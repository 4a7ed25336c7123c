/*
 * Shows a list screen whose ListView is filled through NewFriendListAdapter.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.zalrilix.model.NewFriendInfo;
import com.zalrilix.v2.R;
import com.zalrilix.v2.adapter.NewFriendListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends NavigationActivity {
	ListView newFriendList;
	List<NewFriendInfo> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_friend_list);
		init();
	}
	
	private void init() {
		newFriendList = (ListView) findViewById(R.id.new_friend_list);
	// Filled with ten default-constructed entries, so the list always shows ten rows.
	list= new ArrayList<NewFriendInfo>();
		for(int i=0;i<10;i++) {
		NewFriendInfo newFriendInfo = new NewFriendInfo();
		list.add(newFriendInfo);
		}
		NewFriendListAdapter newFriendListAdapter = new NewFriendListAdapter(NewFriendActivity.this, list);
		newFriendList.setAdapter(newFriendListAdapter);
	}

	@Override
	protected void initNavigationBar() {
		// The right button is hidden and then shown again after its text is set, so it ends up
		// visible with the clear label.
		getNavigationBar().hideRight();
		setTitle(R.string.add_contact);
		getNavigationBar().showLeft();
		getNavigationBar().setRightText(R.string.clear);
		getNavigationBar().showRight();
	}
}
