/*
 * Collects a group name and an optional expiry date for a set of contacts passed in by the
 * previous screen. It then creates the group on the server with an HTTP PUT. On success it writes
 * the group, one membership row per locally known contact and an initial group message to the
 * local databases, then opens the message list. The shared calendar seeds each date picker and
 * receives each picked date. expireddate carries the chosen expiry from the toggle and picker into
 * both the server request and the stored group.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.db.GroupContactDBHelper;
import com.zalrilix.v2.db.GroupDBHelper;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.GetNewGroup;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewGroupSetAct extends NavigationActivity implements CompoundButton.OnCheckedChangeListener {
	ToggleButton tButton;
	EditText groupName;
	View datelayout;
	TextView tvDate;
	Calendar calendar;
	/**
	 * Each screen starts with this far-future value, which stands for no expiry and is restored
	 * whenever the toggle is turned off.
	 */
	public String expireddate = "9999-01-01 00:00:00";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Only set when the intent has extras; otherwise cList stays null and is passed as-is
			// to newGroup.
			cList = (ArrayList<ContactModel>) bundle.get("CONTACT_MODEL_LIST");
		}
		setContentView(R.layout.layout_new_group_set);
		// Created once with the current date and time; later picks overwrite only year, month and
		// day, so the time of day stays the moment the screen opened.
		calendar = Calendar.getInstance();
		init();
	}

	private void init() {
		String nowDate = Utils.GetDate(0, "yyyy年MM月dd日");
		tButton = (ToggleButton) findViewById(R.id.toggleButton1);
		datelayout = findViewById(R.id.layout_date);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvDate.setText(nowDate);
		tButton.setOnCheckedChangeListener(this);
		datelayout.setOnClickListener(onListener);
		groupName = (EditText) findViewById(R.id.et_group_name);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_group_validity);
		getNavigationBar().hideRightImg();
		setRightText(R.string.finish);
	}

	ArrayList<ContactModel> cList;

	@SuppressLint("NewApi")
	@Override
	public void onRightClick() {
		if (groupName.getText().toString().trim().isEmpty()) {
			showShortToast(R.string.group_nickname_write);
		} else {
			try {
				// Both the default and any picked date must pass Utils.nowTimeCompare before the
				// request is made; a ParseException only prints a stack trace and shows nothing to
				// the user.
				if (Utils.nowTimeCompare(expireddate)) {
					newGroup(cList);
				} else {
					showShortToast(R.string.tv_group_indefinite_error);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	View.OnClickListener onListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDatePickerDialog();
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			datelayout.setVisibility(View.VISIBLE);
			showDatePickerDialog();
		} else {
			// INVISIBLE keeps the date row's space in the layout; turning the toggle off also
			// drops any picked date.
			datelayout.setVisibility(View.INVISIBLE);
			expireddate = "9999-01-01 00:00:00";
		}
	}

	private void showDatePickerDialog() {
		// Opens at whatever the calendar last held, including a date that refreshTime rejected.
		new DatePickerDialog(this, dSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	DatePickerDialog.OnDateSetListener dSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			// DatePicker's month is zero-based, like Calendar.MONTH, so it is stored unchanged.
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			refreshTime();
		}
	};

	@SuppressLint("SimpleDateFormat")
	private void refreshTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// The calendar already holds the new date here; if the check fails, the label and
			// expireddate keep their earlier values, but the calendar does not.
			if (Utils.nowTimeCompare(sdf2.format(calendar.getTime()))) {
				tvDate.setText(sdf.format(calendar.getTime()));
				// Includes the time of day kept from when the calendar was created, because only
				// the date fields were changed.
				expireddate = sdf2.format(calendar.getTime());
			} else {
				showShortToast(R.string.tv_group_indefinite_error);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void newGroup(final ArrayList<ContactModel> contactModels) {
		ProgressOverlay progressOverlay = new ProgressOverlay(NewGroupSetAct.this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				List<ContactModel.TagNumber> tagNumbers = new ArrayList<ContactModel.TagNumber>();
				for (int i = 0; i < contactModels.size(); i++) {
					// Only each contact's first phone number is used, so every contact must have
					// at least one.
					tagNumbers.add(contactModels.get(i).getPhoneNumList().get(0));
					// If any selected number is the user's own, the method stops before any
					// request is sent, showing a toast instead.
					if (contactModels.get(i).getPhoneNumList().get(0).getValue().equals(Engine.getInstance().getUserName())) {
						showShortToast(R.string.no_new_group);
						return;
					}
				}
				HttpConnector httpConnector = new HttpConnector();
				String urls = "https://glms.460.appserver.example/api/group/new";
				// The group name is sent as typed, without trimming, even though onRightClick
				// checks it only after trimming.
				String postData = Request.newGroup(NewGroupSetAct.this.groupName.getText().toString(), tagNumbers, 2,expireddate);
				GetNewGroup groupInfo = Response.getNewGroup(httpConnector.requestByHttpPut(urls, postData, null, false));
				if (groupInfo.getResponseInfo().isSuccess()) {
					groupInfo.getData().setGroupName(NewGroupSetAct.this.groupName.getText().toString());
					ContactDBHelper cDatabaseHelper = ContactDBHelper.getInstance();
					ContactModel cModel = cDatabaseHelper.getContactByNumber(Engine.getInstance().getUserName());
					if (cModel != null) {
						// The creator id is set only when the user's own number is among the local
						// contacts; otherwise it is left as the response gave it.
						groupInfo.getData().setCreate_contact_id((int) cModel.getId());
					}
					GroupDBHelper groupDBHelper = GroupDBHelper.getInstance();
					groupInfo.getData().setType(1);
					groupInfo.getData().setExpireddate(expireddate);
					groupDBHelper.insert(groupInfo);
					GroupContactDBHelper gDbHelper = GroupContactDBHelper.getInstance();
					// One GroupMsg object is reused for every membership row, with its ids
					// overwritten before each insert.
					GroupMsg gMsg = new GroupMsg();
					ContactModel model = null;
					for (int i = 0; i < contactModels.size(); i++) {
						ContactModel found = cDatabaseHelper
								.getContactByNumber(contactModels.get(i).getPhoneNumList().get(0).getValue());
						// Contacts whose number is not in the local contact table get no
						// membership row.
						if (found != null) {
							model = found;
							gMsg.setContact_id((int) model.getId());
							gMsg.setGroup_id(groupInfo.getData().getId());
							gDbHelper.insert(gMsg);
						}
					}

					// model holds the last contact found, so the message is written if any
					// contact was found.
					if (model != null) {
						sendMesg(groupInfo, model,NewGroupSetAct.this.groupName.getText().toString());
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("new_group", groupInfo);
					bundle.putString("group_name", NewGroupSetAct.this.groupName.getText().toString());
					openActivity(MessageListsActivity.class, bundle);
					finish();
				} else {
					String strMsg = groupInfo.getResponseInfo().getMsg();
					LOGManager.d(strMsg);

					int retCode = groupInfo.getResponseInfo().getRet();
					int errCode = groupInfo.getResponseInfo().getErrCode();

					// Unlike a plain upper-bound test, negative codes are also sent to the
					// unknown-error message instead of being used as array indexes.
					if ((retCode >= 0) && (errCode >= 0) && (retCode < Res.networkErrCode.length) && (errCode < Res.networkErrCode[retCode].length)) {
						strMsg = getString(Res.networkErrCode[retCode][errCode]);
					} else {
						strMsg = getString(R.string.unknownNetErr);
					}

					showShortToast(strMsg);
				}
			}
		});
	}

	private void sendMesg(GetNewGroup groupInfo, ContactModel model,String nick_name) {
		String to = groupInfo.getData().getId();
		String from = Engine.getInstance().getUserName();
		int fromType = 3;
		int toType = 1;
		// Addressed from the current user to the new group's id, with the group name as both
		// nickname fields and the user's head portrait. The message is only added to the local
		// message database here.
		TraMessage message = Request.generateSendMessage(from, "", to, 0, "", fromType,
				toType, 1, nick_name, nick_name,
				Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait(), "");
		ZalrilixMessageDBHelper.getInstance().addMessage(message);
	}
}
