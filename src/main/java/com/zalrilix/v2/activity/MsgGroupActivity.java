/*
 * Shows the message group contacts in a list and opens a message list for the group the user taps.
 * onCreate loads the groups once from the message database helper singleton and only then builds
 * the views, because the inner adapter reads both the inflater and the list. The adapter and the
 * click handler index the same groupList, so row positions and list indexes always match. The
 * search box is wired to this activity as its text watcher.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.R;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;

import java.util.List;

public class MsgGroupActivity extends NavigationActivity implements AdapterView.OnItemClickListener, TextWatcher {

	private LayoutInflater layoutInflater;
	private EditText etSearch;
	private List<ContactModel> groupList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_group);
		// Kept in a field because the adapter's getView inflates every row from it; it must be set
		// before initRootView attaches the adapter.
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Assigned only here, so the rows shown and the indexes used by onItemClick come from the
		// same list for the life of the screen.
		groupList = ZalrilixMessageDBHelper.getInstance().getGroup();
		initRootView();
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.group);
	}

	private void initRootView() {
		etSearch = (EditText) findViewById(R.id.search_ed);
		etSearch.addTextChangedListener(this);
		ListView groupView = (ListView) findViewById(R.id.groupListView);
		GroupAdapter adapter = new GroupAdapter();
		groupView.setAdapter(adapter);
		groupView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The row position is used directly as the list index. A null entry opens nothing.
		ContactModel groupItem = groupList.get(position);
		if (groupItem != null) {
			Bundle bundle = new Bundle();
			// The whole group contact is handed to the next screen as a Serializable extra under
			// "contact".
			bundle.putSerializable("contact", groupItem);
			Intent intent = new Intent(this, MessageListsActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	class GroupAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list gives zero rows instead of throwing, so the list simply shows empty.
			return groupList == null ? 0 : groupList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactModel groupItem = groupList.get(position);
			// Each row is inflated fresh from the contact item layout and then filled as a group
			// entry.
			View view = layoutInflater.inflate(R.layout.contact_item, null);
			ImageView contactImg = (ImageView) view.findViewById(R.id.contact_img);
			TextView contactName = (TextView) view.findViewById(R.id.contact_name);
			ImageView isTravel = (ImageView) view.findViewById(R.id.is_travel_user);
			// The travel user badge does not apply to group rows, so it is always hidden.
			isTravel.setVisibility(View.GONE);

			contactImg.setImageResource(R.drawable.group_icon);
			// Rows are labelled with the group name rather than a contact name.
			contactName.setText(groupItem.getGroupName());
			return view;
		}
	}

	@Override
	public void onLeftClick() {
		// The left navigation button closes the screen and returns to the caller.
		finish();
	}

	// 查询输入框监听
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
