/*
 * Shows the conversation list, built from each conversation's latest stored message, sorted and
 * turned into two-line rows; tapping a row opens that conversation. On every resume the list is
 * first built from the local message store, then Engine fetches new messages and calls refresh
 * again. The messages field holds the sorted list the rows were made from, so a tapped position
 * maps back to its message. The contact for a row comes from the group builder, the contact store
 * or a bare number.
 */
package com.zalrilix.v2.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.activity.MessageListsActivity;
import com.zalrilix.v2.activity.MsgGroupActivity;
import com.zalrilix.v2.activity.NavigationActivity;
import com.zalrilix.v2.adapter.MessageListViewAdapter;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.response.TraMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：消息（会话列表，是一个界面）：各会话的最后一条消息，置顶的在前，其余新的在前；
 * 点开进入会话，右上角发起聊天，上方进入群组列表
 */
public class MessageFragment extends NavigationActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView listView;
	/**
	 * Must stay in the same order as the adapter rows; refresh replaces both together.
	 */
	private List<TraMessage> messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_fragment);
		findViewById(R.id.msg_groups).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.msg_list);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.home_messages);
		getNavigationBar().hideRightImg();
		setRightText(R.string.msg_new);
	}

	/** 显示时刷新，并取别人发来的消息，存好后再刷新 */
	@Override
	protected void onResume() {
		super.onResume();
		refresh();
		Engine.getInstance().getMessages(this, this::refresh);
	}

	private void refresh() {
		final Engine engine = Engine.getInstance();
		messages = ZalrilixMessageDBHelper.getInstance().getLastMessages();
		Collections.sort(messages, new Comparator<TraMessage>() {
			@Override
			public int compare(TraMessage a, TraMessage b) {
				// Higher top values sort first: if b has 1 and a has 0, the result is 1, so b goes
				// ahead of a.
				int top = engine.getIsMsgTopType(b.getFrom()) - engine.getIsMsgTopType(a.getFrom());
				// Ties fall back to TraMessage's own ordering, reversed by swapping the arguments.
				return top != 0 ? top : b.compareTo(a);
			}
		});
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (TraMessage m : messages) {
			Map<String, String> row = new HashMap<String, String>();
			// Group rows show the group name carried by the message, while other rows look up a
			// contact on every refresh.
			row.put("name", m.isGroup() ? m.getGroup_name() : contact(m).getName());
			row.put("content", MessageListViewAdapter.showText(this, m));
			rows.add(row);
		}
		// The "name" and "content" keys map to text1 and text2 of the platform's two-line list
		// item.
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "name",
				"content" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/** 会话的对方：群组联系人，通讯录中的联系人，或只有号码的联系人 */
	private ContactModel contact(TraMessage m) {
		if (m.isGroup()) {
			return ZalrilixMessageDBHelper.group(m.getFrom(), m.getGroup_name());
		}
		ContactModel c = ContactDBHelper.getInstance().getContactByNumber(m.getFrom());
		// A number not in the contact store gets a contact whose only phone and last name are that
		// number, so the chat screen still receives a number.
		if (c == null) {
			c = new ContactModel();
			ContactModel.TagNumber t = new ContactModel.TagNumber();
			t.setValue(m.getFrom());
			c.getPhoneNumList().add(t);
			c.setLastName(m.getFrom());
		}
		return c;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Passed to MessageListsActivity as the "contact" extra.
		bundle.putSerializable("contact", contact(messages.get(position)));
		openActivity(MessageListsActivity.class, bundle);
	}

	@Override
	public void onClick(View v) {
		// Only msg_groups registers this listener, so every click here leads to the group list.
		openActivity(MsgGroupActivity.class);
	}

	@Override
	public void onRightClick() {
		// Opened without a contact bundle, unlike a tapped row.
		openActivity(MessageListsActivity.class);
	}

}
