/*
 * Shows and edits one group chat, identified by the "from" extra: the member grid, group name,
 * validity date, the pin-to-top and nickname switches, and a quit button. onCreate first reads
 * cached group data from GroupDBHelper. getGroupMsg then fetches the member list from the server,
 * downloads head images, stores members that are known contacts, and posts refresh. refresh fills
 * the views and rebuilds the grid adapter. Adding members, quitting and changing the date call the
 * server; on success they reload through getGroupMsg or leave through goActovity, and a
 * MessageGroupDetailsActReceiver broadcast also triggers a reload.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.adapter.MessageGroupDetailsAdapter;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.db.GroupContactDBHelper;
import com.zalrilix.v2.db.GroupDBHelper;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.fragment.ContactsFragment;
import com.zalrilix.v2.fragment.MessageFragment;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.AddMember;
import com.zalrilix.v2.response.GetGroupMsg;
import com.zalrilix.v2.response.GetNewGroup;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.response.QuitGroup;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.response.UpdateGroupInfo;
import com.zalrilix.v2.util.FetchTokenOneTask;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRightOnOff;
import com.zalrilix.v2.view.ScrollGridView;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 群聊会话详情界面
 */
public class MessageGroupDetailsAct extends NavigationActivity implements
		View.OnClickListener {

	/**
	 * Member grid; its last two cells are the add and delete-mode cells backed by null entries in
	 * groupList.
	 */
	ScrollGridView gView;
	/**
	 * Contacts returned by the picker in onActivityResult; each result overwrites this field.
	 */
	ArrayList<ContactModel> contactModels;
	MessageGroupDetailsAdapter sAdapter;
	/**
	 * Members of the current group, shared statically; after refresh(1) it also ends with two null
	 * placeholders, so code that reads members must stay below size() - 2.
	 */
	public static List<GroupMsg> groupList;
	/**
	 * Validity date for display, either in "yyyy年MM月dd日" form or replaced by the
	 * tv_group_indefinite text.
	 */
	String expiredDate;
	/**
	 * Result code returned by onLeftClick together with the group name.
	 */
	public static int RECODE=100;
	String groupName;
	FormsArrawsRightUpBt layout_phone;
	FormsFinishButton bt_send;
	FormsArrawsRightDownBt layout_date;
	FormsRightOnOff layout_chat;
	FormsRightOnOff layout_nickname;
	boolean isGroupMaster;
	/**
	 * Group id taken from the "from" extra; used as the key for every database lookup and server
	 * request here.
	 */
	String from;
	/**
	 * Raw expiry string from the server, kept unformatted so UpdateGroupActivity receives it
	 * unchanged.
	 */
	String publicDate;
	/**
	 * Created in onCreate, so runnables posted by refresh run on the thread that created the
	 * activity, even when refresh is called from a progress callback.
	 */
	Handler handler;
	MessageGroupDetailsActReceiver mActReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_group_message_details);
		handler = new Handler();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			from = bundle.getString("from");
		}
		// Initial leader check; getGroupMsg can later set this to true from the member types, but
		// the click wiring in init uses the value set here.
		isGroupMaster = Utils.isGroupLeader(from);
		// Load the cached name and date first, so values exist before the server reply arrives.
		selectGroupContext();
		// getGroupMsg ends in refresh, which posts its view updates through handler; init below
		// runs synchronously, so the views are bound before that posted work runs.
		getGroupMsg();
		init();
	}

	@SuppressLint("ResourceAsColor")
	private void init() {
		gView = (ScrollGridView) findViewById(R.id.group_head);
		gView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gView.setOnTouchListener(onListener);
		layout_phone = (FormsArrawsRightUpBt) findViewById(R.id.layout_phone);// 群聊名称
		// The right text of this row holds the group name, which onClick and updataGroupInfo read
		// back.
		layout_phone.showRightText();
		layout_phone.setRightTextColor(R.color.grey3);
		bt_send = (FormsFinishButton) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(this);
		bt_send.setText(R.string.del_and_exit);
		layout_date = (FormsArrawsRightDownBt) findViewById(R.id.layout_date);// 日历
		layout_date.showRightText();
		layout_date.setLeftText(R.string.tv_group_validity);
		layout_date.setRightTextColor(R.color.grey3);
		// Only a group leader gets rename and date-edit handlers and the visible quit button, so
		// the matching onClick cases are reached only by leaders.
		if (isGroupMaster) {
			layout_phone.setOnClickListener(this);
			layout_date.setOnClickListener(this);
			bt_send.setVisibility(View.VISIBLE);
		} else {
			bt_send.setVisibility(View.GONE);
		}
		layout_chat = (FormsRightOnOff) findViewById(R.id.layout_chat);
		layout_nickname = (FormsRightOnOff) findViewById(R.id.layout_nickname);
		layout_chat.setTextLeft(R.string.first_chat);
		layout_nickname.setTextLeft(R.string.show_nickname);
		// The switch listeners are installed before refresh sets the switch states, so a
		// setChecked that changes a switch also runs its listener and writes the same value back.
		showNickName();
		setFirstChat();
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.contact_detail);
		getNavigationBar().hideLeftText();
	}

	@Override
	public void onLeftClick() {
		// Returns the current group name to the caller, so a rename made in UpdateGroupActivity
		// can be shown by the caller.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("group_name",groupName);
		intent.putExtras(bundle);
		setResult(RECODE, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_phone:
			Bundle bundle = new Bundle();
			bundle.putString("group_id", from);
			bundle.putString("group_name", layout_phone.getRightText());
			bundle.putString("expireddate",publicDate);
			openActivity(UpdateGroupActivity.class,bundle);
			break;
		case R.id.layout_date:
			showDatePickerDialog();
			break;
		case R.id.bt_send:
			quitAndDelGroup();
			break;
		}

	}

	/**
	 * Rebuilds all views from groupList and the date and name fields. type 1 appends the two
	 * placeholder entries for the add and delete cells. type 0 reuses the list, which already has
	 * them from an earlier refresh(1).
	 */
	private void refresh(final int type) {
		Runnable run = new Runnable() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void run() {
				layout_phone.setLeftText("群聊名称");
				layout_phone.setRightText(groupName);
				// Maps the formatted sentinel date to the indefinite label, in case the sentinel
				// got through in display form.
				if (expiredDate.equals("9999年01月01日")) {
					expiredDate = getResources().getString(
							R.string.tv_group_indefinite);
				}
				layout_date.setRightText(expiredDate);

				if (type == 1) {
					groupList.add(null);
					groupList.add(null);
				}
				sAdapter = new MessageGroupDetailsAdapter(
						MessageGroupDetailsAct.this, groupList, from,isGroupMaster);
				gView.setAdapter(sAdapter);

				gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Example with 3 members plus 2 placeholders (size 5): positions 0 to 2
						// open members, 3 picks contacts to add, and 4 toggles delete mode.
						if (position < groupList.size() - 2) {
							ContactDBHelper dHelper = ContactDBHelper
									.getInstance();
							ContactModel contactModel = dHelper
									.getContactByNumber(groupList.get(position)
											.getNumber());
							// Members already in local contacts open their detail page. Any other
							// member is first saved as a new contact by addContact.
							if (contactModel != null) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("contact", contactModel);
								bundle.putInt("TYPE", 1);
								openActivity(ContactDetailActivity.class,
										bundle,
										"com.zalrilix.v2.fragment.MessageFragment");
							} else {
								addContact(position);
							}
						} else if (position == groupList.size() - 2) {
							selectContacts();
						} else if (position == groupList.size() - 1) {
							// Leaving delete mode shows the tapped cell again; entering it hides
							// the cell before the adapter switches to delete mode.
							if (sAdapter.isShowDelete) {
								sAdapter.isShowDelete = false;
								view.setVisibility(View.VISIBLE);
							} else {
								view.setVisibility(View.GONE);
								sAdapter.isShowDelete = true;
							}
							sAdapter.setIsShowDelete(sAdapter.isShowDelete);
						}
					}
				});

				// The nickname switch is on only if every stored message of this group has the
				// flag set (see selectIsNickname).
				if (selectIsNickname()) {
					layout_nickname.tButton.setChecked(true);
				} else {
					layout_nickname.tButton.setChecked(false);
				}
				// A stored top type of 0 means not pinned; any other value turns the switch on.
				if (Engine.getInstance().getIsMsgTopType(from) == 0) {
					layout_chat.tButton.setChecked(false);
				} else {
					layout_chat.tButton.setChecked(true);
				}
			}
		};
		handler.post(run);
	}

	/**
	 * Fetches the group from the server inside a ProgressOverlay. An empty member list means the
	 * group is gone: a toast is shown and the screen closes. A null reply changes nothing.
	 */
	public void getGroupMsg() {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				GetGroupMsg groupInfo = Engine.getInstance().getGroupMsg(
						MessageGroupDetailsAct.this, from);
				if (groupInfo != null) {
					if (groupInfo.getResponseInfo().isSuccess()) {
						if (groupInfo.getData().getGroupMsgs().size() == 0) {
							showShortToast(R.string.del_group_toast);
							finish();
						} else {
							GroupContactDBHelper gDbHelper = GroupContactDBHelper
									.getInstance();
							ContactDBHelper cDatabaseHelper = ContactDBHelper
									.getInstance();
							// The new list is replaced by the server's list on the next line; from
							// here on the static groupList refers to that server-owned list.
							groupList = new ArrayList<GroupMsg>();
							groupList = groupInfo.getData().getGroupMsgs();
							expiredDate = groupInfo.getData()
									.getExpireddate();
							publicDate = groupInfo.getData()
									.getExpireddate();
							groupName = groupInfo.getData().getName();
							// Convert the server's sentinel date to the indefinite label before
							// checkGroupValidity, which then treats the group as never expiring.
							if (expiredDate
									.equals("9999-01-01 00:00:00")) {
								expiredDate = getResources().getString(
										R.string.tv_group_indefinite);
							}
							// For an expired group that the user leads, checkGroupValidity has
							// already left the screen, so nothing more is filled in.
							if (checkGroupValidity(from, expiredDate)) {
								return;
							}
							for (int i = 0; i < groupList.size(); i++) {
								downloadHeadImg(groupList.get(i), "_s");
								// A member whose number equals the logged-in user and whose type
								// is 1 marks this user as leader for the adapter built in refresh.
								if (groupList
										.get(i)
										.getNumber()
										.equals(Engine.getInstance()
												.getUserName())
										&& groupList.get(i).getType() == 1) {
									isGroupMaster = true;
								}
								ContactModel cModel = cDatabaseHelper
										.getContactByNumber(groupList.get(i)
												.getNumber());
								// Only members found in local contacts get a contact id and group
								// id and are stored in GroupContactDBHelper.
								if (cModel != null) {
									groupList.get(i).setContact_id(
											(int) cModel.getId());
									groupList.get(i).setGroup_id(from);
									gDbHelper.insert(groupList.get(i));
								}
							}
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
							// Reformat a real expiry from the server string into "yyyy年MM月dd日" for
							// display; the indefinite label is left as is.
							if (!expiredDate.equals(getResources().getString(
									R.string.tv_group_indefinite))) {
								expiredDate = sdf.format(Utils
										.stringToDate(expiredDate));
							}
							refresh(1);
						}
					} else {
						String strMsg = groupInfo.getResponseInfo().getMsg();
						LOGManager.d(strMsg);
						int retCode = groupInfo.getResponseInfo().getRet();
						int errCode = groupInfo.getResponseInfo()
								.getErrCode();
						// The server's ret and err codes index a two-dimensional message table.
						// For example, ret 1 with err 2 picks Res.networkErrCode[1][2]. Negative
						// or out-of-range codes fall back to unknownNetErr.
						if (retCode >= 0 && errCode >= 0 && retCode < Res.networkErrCode.length
								&& errCode < Res.networkErrCode[retCode].length) {
							strMsg = getString(Res.networkErrCode[retCode][errCode]);
						} else {
							strMsg = getString(R.string.unknownNetErr);
						}
						showShortToast(strMsg);
						finish();
					}
				}
			}
		});
	}

	/**
	 * Posts the image name (head_portrait plus the type suffix plus ".jpg") as the raw request
	 * body. It decodes the reply as a bitmap, saves it through FileUtil for this member and then
	 * recycles it. Any exception leaves that member without a saved image.
	 */
	public void downloadHeadImg(GroupMsg groupMsg, String type) {
		String urlStr = "http://glms.example/api/group/download";
		String boundary = "------WebKitFormBoundaryTowhxUoSqFqPQ2El";
		try {
			URL url = new URL(urlStr);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(groupMsg.getHead_portrait() + type + ".jpg");
			ds.flush();
			InputStream is = con.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			FileUtil fileUtil = new FileUtil(this);
			fileUtil.saveGroupHeadImg(groupMsg, bitmap);
			bitmap.recycle();
			ds.close();

		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode 0 matches selectContacts; the picker returns its choices under "contacts".
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				contactModels = (ArrayList<ContactModel>) bundle
						.getSerializable("contacts");
			}
			switch (requestCode) {
			case 0:
				if (contactModels != null) {
					addMember(contactModels);
				}
				break;
			}
		}
	}

	/** 选择联系人，添加群聊用户 */
	private void selectContacts() {
		Intent intent = new Intent(this,SelectContactsToSendActivity.class);
		Bundle bundle = new Bundle();
		// Opens the contact picker in group-selection mode; the result arrives in onActivityResult
		// with request code 0.
		bundle.putInt("type", ContactsFragment.SELECT_CONTACTS_TO_GROUP);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	/** 更新被选用户 */
	public void addMember(final ArrayList<ContactModel> contactModels) {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				HttpConnector httpConnector = new HttpConnector();
				String url = "http://glms.example/api/group/add_member";
				List<ContactModel.TagNumber> numbers = new ArrayList<ContactModel.TagNumber>();
				// Flattens the numbers: two contacts with two numbers each give four entries.
				for (ContactModel contactModel : contactModels) {
					numbers.addAll(contactModel.getPhoneNumList());
				}
				String postdata = Request.addMember(from, numbers);
				String httpResult = httpConnector.requestByHttpPut(url,
						postdata, MessageGroupDetailsAct.this, true);
				if (httpResult != null && !httpResult.equals("")) {
					AddMember aMember = Response.getAddMember(httpResult);
					if (aMember.getResponseInfo().isSuccess()) {
						getGroupMsg();
					} else {
						String msg = aMember.getResponseInfo().getMsg();
						LOGManager.d(msg);
					}
				}
			}
		});
	}

	/** 退出群聊已经删除群聊 */
	private void quitAndDelGroup() {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				HttpConnector httpConnector = new HttpConnector();
				String url = "http://glms.example/api/group/quit";
				String postdata = Request.quitGroup(from);
				String httpResult = httpConnector.requestByHttpPut(url,
						postdata, MessageGroupDetailsAct.this, true);
				// An empty or null reply is treated as a network error, and the screen stays open.
				if (httpResult == null || httpResult.equals("")) {
					showShortToast(getResources().getString(
							R.string.errorNetwork2));
					return;
				}
				QuitGroup quitGroup = Response.getQuitGroup(httpResult);

				if (quitGroup.getResponseInfo().isSuccess()) {
					// After a successful quit, goActovity deletes the local messages and leaves
					// this screen.
					goActovity();
				} else {
					String strMsg = quitGroup.getResponseInfo().getMsg();
					LOGManager.d(strMsg);
					int retCode = quitGroup.getResponseInfo().getRet();
					int errCode = quitGroup.getResponseInfo().getErrCode();
					if (retCode >= 0 && errCode >= 0 && retCode < Res.networkErrCode.length
							&& errCode < Res.networkErrCode[retCode].length) {
						strMsg = getString(Res.networkErrCode[retCode][errCode]);
					} else {
						strMsg = getString(R.string.unknownNetErr);
					}
					showShortToast(strMsg);
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Drops the receiver from an earlier resume before registering a new one, so repeated
		// resumes never leave two registrations that would each reload the group.
		if (mActReceiver != null) unregisterReceiver(mActReceiver);
		mActReceiver = new MessageGroupDetailsActReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MessageGroupDetailsActReceiver.action);
		registerReceiver(mActReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mActReceiver);
	}

	/**
	 * Any broadcast with this action reloads the group from the server.
	 */
	public class MessageGroupDetailsActReceiver extends BroadcastReceiver {
		public static final String action = "com.zalrilix.v2.MessageGroupDetailsActReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			getGroupMsg();
		}

	}

	private void showDatePickerDialog() {
		// The dialog opens at the calendar's date: the current date at first, then the last date
		// picked.
		new DatePickerDialog(this, dSetListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
				.show();
	}

	Calendar calendar = Calendar.getInstance();

	DatePickerDialog.OnDateSetListener dSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months and Calendar.MONTH are both zero-based, so the picked month is
			// stored unchanged.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			refreshTime();
		}
	};

	@SuppressLint("SimpleDateFormat")
	private void refreshTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		layout_date.setRightText(sdf.format(calendar.getTime()));
		String date = sdf2.format(calendar.getTime());
		updataDate(date);
		updataGroupInfo(date);
	}

	/** 更新群聊有效期 */
	private void updataDate(String dates) {
		GroupDBHelper gHelper = GroupDBHelper.getInstance();
		gHelper.updateColumn(from, "expireddate", dates);
	}

	/**
	 * Fills groupName and expiredDate from the local group row; if no row exists, both keep their
	 * current values.
	 */
	private void selectGroupContext() {
		GroupDBHelper gHelper = GroupDBHelper.getInstance();
		GetNewGroup.Data data = gHelper.getNewGroup(from);
		if (data != null) {
			expiredDate = data.getExpireddate();
			groupName = data.getGroupName();
			if (expiredDate.equals("9999-01-01 00:00:00")) {
				expiredDate = getResources().getString(
						R.string.tv_group_indefinite);
			}
		}
	}

	@SuppressLint("NewApi")
	private boolean checkGroupValidity(String groupId, String date) {
		try {
			if (!date.isEmpty() && Utils.isGroupLeader(groupId)) {
				String dateStr = getResources().getString(
						R.string.tv_group_indefinite);
				if (date.equals(dateStr))
					return false;
				if (!Utils.nowTimeCompare(date)) {
					showShortToast(R.string.tv_group_indefinite_un);
					goActovity();
					return true;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Deletes stored messages for the from value of every message selected for this group, then
	 * closes this screen and opens MessageFragment with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private void goActovity() {
		ZalrilixMessageDBHelper tDbHelper = ZalrilixMessageDBHelper
				.getInstance();
		List<TraMessage> lMessages = tDbHelper.selectMessages(from);
		for (int i = 0; i < lMessages.size(); i++) {
			tDbHelper.deleteMessagesAll(lMessages.get(i).getFrom());
		}
		finish();
		openActivity(MessageFragment.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/** 上传群聊有效期到SMC */
	private void updataGroupInfo(final String expireddate) {
		// Sends the group id, the name currently shown in layout_phone and the new expiry to the
		// server.
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				String smc_loc;
				// The server host depends on whether the user is logged in at home; the host is
				// read fresh on each call.
				if (Engine.getInstance().homeLogin) {
					smc_loc = Engine.getInstance().getHomeSmcLoc();
				} else {
					smc_loc = Engine.getInstance().getRoamSmcLoc();
				}
				HttpConnector httpConnector = new HttpConnector();
				String url = "http://" + smc_loc + "/api/group/update";
				String postdata = Request.updateGroupInfo(from,
						layout_phone.getRightText(), expireddate);
				String httpResult = httpConnector.requestByHttpPut(url,
						postdata, MessageGroupDetailsAct.this, true);
				if (httpResult == null || httpResult.equals("")) {
					showShortToast(getResources().getString(
							R.string.errorNetwork2));
					return;
				}
				UpdateGroupInfo updateInfo = Response
						.getUpdateGroupInfo(httpResult);
				if (updateInfo.getResponseInfo().isSuccess()) {
					showShortToast(R.string.tv_group_info_ok);
				} else {
					showShortToast(R.string.tv_group_info_error);
				}
			}
		});
	}

	private void setFirstChat() {
		layout_chat.tButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Stores 1 for pinned and 0 for not pinned; refresh reads the same value
						// back through getIsMsgTopType.
						if (isChecked) {
							Engine.getInstance().saveIsMsgTopType(from, 1);
						} else {
							Engine.getInstance().saveIsMsgTopType(from, 0);
						}
					}
				});
	}

	private void showNickName() {
		layout_nickname.tButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							setIsNickname(1);
						} else {
							setIsNickname(0);
						}
					}
				});

	}

	/**
	 * Rewrites every message of this group. from takes the old to value, to becomes the group id,
	 * and group_id is read from the new to, so it also equals the group id. Example: a message
	 * with to "X" ends with from "X" and to and group_id both set to the group id. The owner is
	 * set to the current user before the message is saved.
	 */
	private void setIsNickname(int type) {
		ZalrilixMessageDBHelper tDbHelper = ZalrilixMessageDBHelper
				.getInstance();
		List<TraMessage> lMessages = tDbHelper.selectMessages(from);
		for (int i = 0; i < lMessages.size(); i++) {
			lMessages.get(i).setIs_nickname(type);
			lMessages.get(i).setFrom(lMessages.get(i).getTo());
			lMessages.get(i).setTo(from);
			lMessages.get(i).setGroup_id(lMessages.get(i).getTo());
			lMessages.get(i).setUser_name(
					Engine.getInstance().getUserName());
			tDbHelper.update(lMessages.get(i));
		}
	}

	/**
	 * Returns false as soon as one message has the flag at 0; with no messages it returns true.
	 */
	private boolean selectIsNickname() {
		ZalrilixMessageDBHelper tDbHelper = ZalrilixMessageDBHelper
				.getInstance();
		List<TraMessage> lMessages = tDbHelper.selectMessages(from);
		for (int i = 0; i < lMessages.size(); i++) {
			if (lMessages.get(i).getIs_nickname() == 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press goes through onLeftClick so the group name is returned; repeated key
		// events fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			onLeftClick();// 返回
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnTouchListener onListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_DOWN:
				// A touch anywhere on the grid leaves delete mode and rebuilds the grid without
				// adding placeholders again.
				if (sAdapter != null && sAdapter.isShowDelete) {
					sAdapter.setIsShowDelete(false);
					refresh(0);
				}
				break;
			}
			// Returning false lets the grid still handle the touch, so item clicks keep working.
			return false;
		}
	};

	/** 新建联系人 */
	private void addContact(int pos) {
		GroupMsg member = groupList.get(pos);

		ArrayList<ContactModel> contactModels = new ArrayList<ContactModel>();
		ArrayList<ContactModel.TagNumber> tagNumbers = new ArrayList<ContactModel.TagNumber>();
		ContactModel contact = new ContactModel();
		ContactModel.TagNumber tagNumber = new ContactModel.TagNumber();
		tagNumber.setValue(member.getNumber());
		tagNumber.setRegist(1);
		tagNumbers.add(tagNumber);
		contact.setPhoneNumList(tagNumbers);
		contact.setZalrilixNumber(tagNumber.getValue());
		contact.setTravelPhoneNumber(tagNumber.getValue());

		contact.setNickName(member.getNickname());
		contact.setLastName(member.getNickname());
		contact.setFirstName("");
		contact.setContactType(1);
		contact.setTravelUserPhone(member.getNumber());
		contact.setHeadPortrait(member.getHead_portrait());
		contact.addTagNumberInDB(tagNumber);
		contactModels.add(contact);
		ContactDBHelper contDb = ContactDBHelper.getInstance();
		contDb.insert(contact);
		doFinish(contact);
		goContactDetailActivity(contact);
	}

	private void doFinish(ContactModel contactModel) {
		// Runs FetchTokenOneTask for the new contact, with Engine.getInstance() as the listener
		// for the result.
		FetchTokenOneTask fetchTokenOneTask = new FetchTokenOneTask();
		fetchTokenOneTask.setFetchTokenListener(Engine.getInstance());
		fetchTokenOneTask.execute(contactModel);
	}

	private void goContactDetailActivity(ContactModel contactModel) {
		// Uses the same extras and action as the known-contact branch in refresh, so
		// ContactDetailActivity handles both cases the same way.
		Intent intent = new Intent(this, ContactDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("contact", contactModel);
		bundle.putInt("TYPE", 1);
		intent.putExtras(bundle);
		intent.setAction("com.zalrilix.v2.fragment.MessageFragment");
		startActivity(intent);
	}

}
