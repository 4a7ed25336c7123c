/*
 * Shows one chat, one-to-one or group, and sends from it. onCreate resolves the conversation id
 * `to` from the intent extras. Every send goes through send(), which stores the message in the
 * local message DB, refreshes the list from that DB, and then uploads it on a worker thread.
 * Alarm, convene and trip cards come back through onActivityResult, keyed by result code, and are
 * then sent through the same path. onResume rereads the DB and asks Engine to fetch new messages,
 * using refresh as the callback.
 */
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
import com.zalrilix.v2.Res;
import com.zalrilix.v2.adapter.MessageListViewAdapter;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.fragment.ContactsFragment;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;
import com.zalrilix.v2.response.BaseRsp;
import com.zalrilix.v2.response.GetGroupMsg;
import com.zalrilix.v2.response.GetNewGroup;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.secure.AESUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 说明：一个会话（单聊或群聊）：存下的消息（显示时先取别人发来的），输入文字发送（存为消息并发到后台），或发提醒、集合（群里）与行程卡片；
 * 点群里的集合消息看接手人列表；右上角进入聊天设置或群详情。
 * 打开时给 contact（联系人或群组）、contacts（取第一个）或 new_group 与 group_name；什么都不给时先去选联系人
 */
public class MessageListsActivity extends NavigationActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Stays null when the screen opens with new_group, so only the one-to-one branch of
	 * onRightClick reads it.
	 */
	private ContactModel contact;
	/**
	 * `to` is the group id or the contact's number. It is both the key for selectMessages and the
	 * receiver in send. `name` is the title and, for groups, goes into each message.
	 */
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
		// With no extras there is no conversation to show, so the contact picker opens instead.
		// The return stops onCreate before the adapter is created, and onResume relies on that.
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
			// An explicit contact wins. Otherwise only the first entry of the contacts list is
			// used; any further selected contacts are ignored here.
			contact = bundle.containsKey("contact") ? (ContactModel) bundle.getSerializable("contact")
					: ((ArrayList<ContactModel>) bundle.getSerializable("contacts")).get(0);
			to = contact.getZalrilixNumber().getValue();
			group = contact.isGroup();
			name = group ? contact.getGroupName() : contact.getName();
		}
		setContentView(R.layout.message_lists);
		etMsg = (EditText) findViewById(R.id.msg_input);
		findViewById(R.id.msg_send).setOnClickListener(this);
		findViewById(R.id.msg_alarm).setOnClickListener(this);
		findViewById(R.id.msg_convene).setOnClickListener(this);
		// Convene messages exist only in groups, so the button is hidden for one-to-one chats.
		findViewById(R.id.msg_convene).setVisibility(group ? View.VISIBLE : View.GONE);
		findViewById(R.id.msg_trip).setOnClickListener(this);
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
		// adapter is null when onCreate redirected and returned early, so nothing is loaded in
		// that case.
		if (adapter != null) {
			refresh();
			// The DB is read at once for a quick display, then read again when Engine's fetch
			// calls refresh back.
			Engine.getInstance().getMessages(this, this::refresh);
		}
	}

	private void refresh() {
		// The list is a static field on the adapter, replaced wholesale on each refresh.
		// onItemClick indexes the same list, so row positions stay valid between refreshes.
		MessageListViewAdapter.list = ZalrilixMessageDBHelper.getInstance().selectMessages(to);
		adapter.notifyDataSetChanged();
		// Scrolls to the last row so the end of the stored list stays in view.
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
		// Every child screen is started with request code 0, so the result code alone tells which
		// one answered. A group rename applies only when a group_name extra came back.
		if (resultCode == MessageGroupDetailsAct.RECODE && data.getStringExtra("group_name") != null) {
			name = data.getStringExtra("group_name");
			setTitle(name);
		} else if (resultCode == 3) {
			send(3, data.getStringExtra("date_time"));
		} else if (resultCode == ConveneAct.type) {
			send(ConveneAct.type, data.getStringExtra("CONTENT"));
		} else if (resultCode == SelectTripCalendarActivity.TRIP_TYPE) {
			send(SelectTripCalendarActivity.TRIP_TYPE, data.getStringExtra("MSG"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_alarm:
			startActivityForResult(new Intent(this, AlarmActivity.class), 0);
			break;
		case R.id.msg_convene:
			startActivityForResult(new Intent(this, ConveneAct.class), 0);
			break;
		case R.id.msg_trip:
			startActivityForResult(new Intent(this, SelectTripCalendarActivity.class).putExtra("TRIP_INFO",
					(Serializable) TripInfoDBHelper.getInstance().getTripInfoList(null)), 0);
			break;
		// Reached from the send button. Only a completely empty field is ignored; whitespace-only
		// text is still sent. The field is cleared only after a send.
		default:
			String text = etMsg.getText().toString();
			if (text.length() != 0) {
				send(0, text);
				etMsg.setText("");
			}
		}
	}

	/** 存为自己发出的消息并在工作线程发到后台（失败时提示）：文字原样，提醒、集合与行程卡片（类型为其结果码）加密；存下提醒时通知提醒设置 */
	private void send(int type, String content) {
		Engine engine = Engine.getInstance();
		GetUsrInfoRsp.PersonalInfo me = engine.getUserInfo().getData().getPersonal_info();
		// Only type 0 text is stored and sent as is; all other contents are AES-encrypted first.
		// For groups the group id also fills the second argument and the group name fills a later
		// one, with 3 instead of 1. For one-to-one chats those slots get empty strings.
		final TraMessage message = Request.generateSendMessage(engine.getUserName(), group ? to : "", to,
				type, type == 0 ? content : AESUtils.getEncryptString(content), group ? 3 : 1, 1, 1, me.getNickname(),
				group ? name : "", me.getHeadPortrait(), "");
		// The message is saved before the upload, so it shows at once and stays in the list even
		// if the upload fails.
		ZalrilixMessageDBHelper.getInstance().addMessage(message);
		if (type == 3) {
			sendBroadcast(new Intent("com.zalrilix.receiver.setAlarm"));
		}
		refresh();
		// The upload runs in the overlay's onProgress; a failure only shows the error code.
		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				BaseRsp rsp = Engine.getInstance().sendMessage(MessageListsActivity.this, message);
				if (!rsp.getResponseInfo().isSuccess()) {
					Res.toastErrCode(MessageListsActivity.this, rsp.getResponseInfo());
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In groups a convene message opens its reception list. Every other row opens
		// MessageDetailsAct by position, which depends on the static list above.
		if (group && MessageListViewAdapter.list.get(position).getContent_type() == ConveneAct.type) {
			openReceptionList(MessageListViewAdapter.list.get(position));
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("MESSAGE_TYPE", MessageDetailsAct.MESSAGE_TYPE);
		bundle.putInt("position", position);
		openActivity(MessageDetailsAct.class, bundle);
	}

	/** 集合消息的接手人列表：先向后台取群成员 */
	private void openReceptionList(final TraMessage message) {
		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				// The members are fetched on the worker thread. The result is then posted to the
				// main-thread handler, because opening a screen or showing a toast must happen
				// there.
				final GetGroupMsg groupMsg = Engine.getInstance().getGroupMsg(MessageListsActivity.this, to);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (groupMsg.getResponseInfo().isSuccess()) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("GROUP_MSG", groupMsg);
							bundle.putString("FROM", to);
							bundle.putString("MSG_CONTEXT", message.getContent());
							openActivity(ReceptionListActivity.class, bundle);
						} else {
							Res.toastErrCode(MessageListsActivity.this, groupMsg.getResponseInfo());
						}
					}
				});
			}
		});
	}

}
