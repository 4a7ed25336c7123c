package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.adapter.MessageListViewAdapter;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.fragment.ContactsFragment;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;
import com.zalrilix.v2.response.GetNewGroup;

import java.util.ArrayList;

/**
 * 说明：一个会话（单聊或群聊）：存下的消息，输入文字发送（存为消息）；右上角进入聊天设置或群详情。
 * 打开时给 contact（联系人或群组）、contacts（取第一个）或 new_group 与 group_name；什么都不给时先去选联系人
 */
public class MessageListsActivity extends NavigationActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ContactModel contact;
	private String to, name;
	private boolean group;
	private EditText etMsg;
	private ListView listView;
	private MessageListViewAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			Bundle b = new Bundle();
			b.putInt("type", ContactsFragment.SELECT_CONTACTS_TO_SEND);
			openActivity(SelectContactsToSendActivity.class, b);
			finish();
			return;
		}
		if (bundle.containsKey("new_group")) {
			to = ((GetNewGroup) bundle.getSerializable("new_group")).getData().getId();
			name = bundle.getString("group_name");
			group = true;
		} else {
			contact = bundle.containsKey("contact") ? (ContactModel) bundle.getSerializable("contact")
					: ((ArrayList<ContactModel>) bundle.getSerializable("contacts")).get(0);
			to = contact.getZalrilixNumber().getValue();
			group = contact.isGroup();
			name = group ? contact.getGroupName() : contact.getName();
		}
		setContentView(R.layout.message_lists);
		etMsg = (EditText) findViewById(R.id.msg_input);
		findViewById(R.id.msg_send).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.msg_list);
		adapter = new MessageListViewAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(name);
		getNavigationBar().hideRightImg();
		setRightText(R.string.contact_detail);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			refresh();
		}
	}

	private void refresh() {
		MessageListViewAdapter.list = ZalrilixMessageDBHelper.getInstance().selectMessages(to);
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onRightClick() {
		if (group) {
			Intent intent = new Intent(this, MessageGroupDetailsAct.class);
			intent.putExtra("from", to);
			startActivityForResult(intent, 0);
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("contact", contact);
			openActivity(MsgPersonageSetActivity.class, bundle);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == MessageGroupDetailsAct.RECODE && data.getStringExtra("group_name") != null) {
			name = data.getStringExtra("group_name");
			setTitle(name);
		}
	}

	/** 发送：文字存为自己发出的消息 */
	@Override
	public void onClick(View v) {
		String text = etMsg.getText().toString();
		if (text.length() == 0) {
			return;
		}
		Engine engine = Engine.getInstance();
		GetUsrInfoRsp.PersonalInfo me = engine.getUserInfo().getData().getPersonal_info();
		ZalrilixMessageDBHelper.getInstance().addMessage(Request.generateSendMessage(engine.getUserName(), group ? to : "", to,
				0, text, group ? 3 : 1, 1, 1, me.getNickname(), group ? name : "", me.getHeadPortrait(), ""));
		etMsg.setText("");
		refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putInt("MESSAGE_TYPE", MessageDetailsAct.MESSAGE_TYPE);
		bundle.putInt("position", position);
		openActivity(MessageDetailsAct.class, bundle);
	}

}
