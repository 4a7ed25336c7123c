/*
 * Runs a plain SMS conversation with one address. Text typed in the field is sent either through
 * the no-roaming path, when Engine reports registration, or as a normal SMS, and is then appended
 * to an in-memory list. A long press on a sent line builds a new message holding only that text
 * and opens the contact picker in forward mode. A broadcast receiver, registered for the life of
 * the screen, reports the no-roaming send result as a toast.
 */
package com.zalrilix.v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.fragment.ContactsFragment;
import com.zalrilix.v2.response.TraMessageSms;
import com.zalrilix.v2.util.Utils;

/**
 * 说明：与一个号码的短信会话（MESSAGE_SMS）：输入内容发出并显示；转发时内容已填好；长按一条转发给别人
 */
public class MessageListsSMSActivity extends NavigationActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {

	private TraMessageSms messageSms;
	private EditText etSms;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate. setContentView runs initNavigationBar, which takes the title
		// from this object's nick name, so it must already be set.
		messageSms = (TraMessageSms) getIntent().getSerializableExtra("MESSAGE_SMS");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_lists_sms);
		etSms = (EditText) findViewById(R.id.sms_input);
		// The field starts with the incoming body, which is how forwarded text arrives already
		// filled in.
		etSms.setText(messageSms.getBody());
		findViewById(R.id.sms_send).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.sms_list);
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(this);
		// Registered here and unregistered in onDestroy, so results are only reported while this
		// screen exists.
		registerReceiver(smsReceiver, new IntentFilter("com.zalrilix.receiver.getMessage"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}

	/** 旅信电话发短信的结果：sms_state 2 成功，5 失败 */
	private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing sms_state defaults to 0, so it counts as a failure just like 5.
			showShortToast(intent.getIntExtra("sms_state", 0) == 2 ? R.string.no_roaming_sms_sent : R.string.no_roaming_sms_failed);
		}
	};

	@Override
	protected void initNavigationBar() {
		hideRight();
		setTitle(messageSms.getNick_name());
	}

	@Override
	public void onClick(View v) {
		String text = etSms.getText().toString();
		// A whitespace-only field is rejected, but a non-empty text is sent untrimmed.
		if (text.trim().length() == 0) {
			showShortToast(R.string.enterContent);
			return;
		}
		if (Engine.getInstance().isRegisted) {	// 旅信电话已启动时经它发出
			Utils.smsNoRoaming(this, messageSms.getAddress(), text);
		} else {
			Utils.sms(this, messageSms.getAddress(), text);
		}
		// The list holds only lines sent during this visit; nothing is loaded from storage.
		adapter.add(text);
		etSms.setText("");
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The forward copy carries only the body; the recipient is chosen in the picker.
		TraMessageSms forward = new TraMessageSms();
		forward.setBody(adapter.getItem(position));
		Bundle bundle = new Bundle();
		bundle.putInt("type", ContactsFragment.SELECT_CONTACT_TO_SEND_SMS_FORWARD);
		bundle.putSerializable("TRA_MESSAGE_SMS", forward);
		openActivity(SelectContactsToSendActivity.class, bundle);
		return true;
	}

}
