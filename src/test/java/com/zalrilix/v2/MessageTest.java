/*
 * Drives the messaging and group-chat screens under Robolectric against the in-process backend
 * that AccountTest starts once for the class. Most tests first call logIn, which registers the
 * other numbers, puts them in the stub phone book as "c" plus the number and copies that book into
 * the app. The tests then walk from screen to screen with next, which consumes exactly one started
 * intent per call. Group state is checked in the UI and also through Engine,
 * ZalrilixMessageDBHelper and members, and the zalrilix.server property is switched to make
 * requests fail and then restored.
 */
package com.zalrilix.v2;

import static com.zalrilix.v2.AccountTest.expectToast;
import static com.zalrilix.v2.AccountTest.str;
import static com.zalrilix.v2.AccountTest.waitFor;
import static com.zalrilix.v2.ContactsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.activity.AlarmActivity;
import com.zalrilix.v2.activity.ConveneAct;
import com.zalrilix.v2.activity.HomePageActivity;
import com.zalrilix.v2.activity.MessageDetailsAct;
import com.zalrilix.v2.activity.MessageGroupDetailsAct;
import com.zalrilix.v2.activity.MessageListsActivity;
import com.zalrilix.v2.activity.MsgGroupActivity;
import com.zalrilix.v2.activity.MsgPersonageSetActivity;
import com.zalrilix.v2.activity.NavigationActivity;
import com.zalrilix.v2.activity.NewGroupSetAct;
import com.zalrilix.v2.activity.RetrievePswdTwoAct;
import com.zalrilix.v2.activity.SelectContactsToSendActivity;
import com.zalrilix.v2.activity.SetAlarmActivity;
import com.zalrilix.v2.activity.SetPageActivity;
import com.zalrilix.v2.activity.UpdateGroupActivity;
import com.zalrilix.v2.adapter.MessageListViewAdapter;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.fragment.MessageFragment;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net_interface.GetVerifyCodeReq;
import com.zalrilix.v2.response.GetNewGroup;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.stubs.provider.ContactsProviderStub;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsRightOnOff;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** 消息与群聊：建群、会话与群组列表、群详情、消息详情、单聊设置，对着进程内的后台替身 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// One backend serves every test in the class, so each test uses its own range of numbers
		// to keep accounts and groups apart.
		AccountTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AccountTest.stopServer();
	}

	/** others 注册并以 c+号码 放进手机通讯录，me 注册并登录；手机通讯录复制进应用 */
	static void logIn(String me, String... others) throws Exception {
		ContactsProviderStub phone = ContactsTest.phone();
		for (String o : others) {
			AccountTest.registerAccount(o);
			// Numbers are stored with the +86 prefix, which is why ContactDBHelper lookups
			// elsewhere in this class pass "+86" plus the number.
			phone.add("c" + o, "+86" + o);
		}
		ContactsTest.logIn(me);
		// The copy runs after the login and is what lets ContactDBHelper.getContactByNumber find
		// these contacts in newGroup, chatWith and the tests.
		Utils.doSyncLocal();
	}

	/**
	 * Takes the next activity that a started from its shadow queue, checks its class and builds a
	 * fresh, fully set-up instance from that intent. The intent is removed from the queue, so two
	 * calls on the same activity read two different starts, and a start already read with
	 * getNextStartedActivity is gone.
	 */
	static <T extends Activity> T next(Activity a, Class<T> cls) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String title(NavigationActivity a) {
		return ((TextView) a.getNavigationBar().findViewById(R.id.nav_title)).getText().toString();
	}

	/** 列表第 i 行中的文字 */
	static String row(Activity a, int list, int i, int text) {
		ListView l = (ListView) a.findViewById(list);
		// populateItems makes the ListView build its child rows from the adapter; without it
		// getChildAt(i) would have nothing to return under Robolectric.
		shadowOf(l).populateItems();
		return ((TextView) l.getChildAt(i).findViewById(text)).getText().toString();
	}

	static void clickRow(Activity a, int list, int i) {
		ListView l = (ListView) a.findViewById(list);
		// A null view fires the item-click listener for position i with id i, without the row
		// having to be laid out.
		l.performItemClick(null, i, i);
	}

	static MessageFragment openMessages() {
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		home.findViewById(R.id.home_messages).performClick();
		// MessageFragment is started as an activity here, so next can read it from home's start
		// queue.
		return next(home, MessageFragment.class);
	}

	/** 选择联系人界面：勾选这些名字的联系人，按确定 */
	static SelectContactsToSendActivity pickContacts(Intent pick, String... names) throws Exception {
		SelectContactsToSendActivity sel = Robolectric.buildActivity(SelectContactsToSendActivity.class, pick).setup().get();
		ListView l = (ListView) sel.findViewById(R.id.zalrilix_list);
		// Contacts load asynchronously, and ContactsTest.position can only find a name once it is
		// listed.
		waitFor(() -> ContactsTest.names(sel, R.id.zalrilix_list).containsAll(Arrays.asList(names)));
		for (String n : names) {
			// Builds the row for that position straight from the adapter and clicks its is_select
			// view, so the selection relies on the adapter's click handling rather than on the row
			// being on screen.
			l.getAdapter().getView(ContactsTest.position(l, n), null, l).findViewById(R.id.is_select).performClick();
		}
		// Pressing ok makes the picker start its next screen or set a result; callers read either
		// one through shadowOf(sel).
		sel.findViewById(R.id.ok).performClick();
		return sel;
	}

	/** 建群界面：给群名，按完成，返回打开的群会话 */
	static MessageListsActivity finishGroup(Intent intent, String name) throws Exception {
		NewGroupSetAct set = Robolectric.buildActivity(NewGroupSetAct.class, intent).setup().get();
		((EditText) set.findViewById(R.id.et_group_name)).setText(name);
		set.getNavigationBar().getRightBtn().performClick();
		// Creating the group goes to the backend off the main thread; the activity finishes only
		// when that is done, and only then is the group chat start in its queue for next.
		waitFor(set::isFinishing);
		return next(set, MessageListsActivity.class);
	}

	/** 以这些号码的联系人建群（如选择联系人界面所给） */
	static MessageListsActivity newGroup(String name, String... numbers) throws Exception {
		ArrayList<ContactModel> list = new ArrayList<ContactModel>();
		for (String n : numbers) {
			// Each number must have been passed to logIn as one of the others, so that its contact
			// exists locally.
			list.add(ContactDBHelper.getInstance().getContactByNumber("+86" + n));
		}
		return finishGroup(new Intent(RuntimeEnvironment.getApplication(), NewGroupSetAct.class).putExtra("CONTACT_MODEL_LIST", list), name);
	}

	/** 与联系人单聊（如联系人详情的发消息），发一句话 */
	static MessageListsActivity chatWith(String n) {
		ArrayList<ContactModel> one = new ArrayList<ContactModel>();
		one.add(ContactDBHelper.getInstance().getContactByNumber("+86" + n));
		// A contacts extra holding one contact opens a single chat, as personalChatSettings shows
		// by reaching MsgPersonageSetActivity from it.
		MessageListsActivity chat = Robolectric.buildActivity(MessageListsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageListsActivity.class).putExtra("contacts", one)).setup().get();
		((EditText) chat.findViewById(R.id.msg_input)).setText("你好");
		// The text "你好" sent here is what messagesReachMembers later expects as the last message
		// of the single chat.
		chat.findViewById(R.id.msg_send).performClick();
		return chat;
	}

	static List<GroupMsg> members(String groupId) {
		// Asks the backend directly through Engine, with a null first argument, so member counts
		// are checked apart from the UI.
		return Engine.getInstance().getGroupMsg(null, groupId).getData().getGroupMsgs();
	}

	static String groupId() {
		// Reads the from field of the first entry in the adapter's static list, so it only names
		// the group right after a group chat has been opened; in these tests the group's own first
		// message sits at index 0.
		return MessageListViewAdapter.list.get(0).getFrom();
	}

	/** 首页 → 消息 → 发起聊天：选两个联系人 → 群名 → 替身建群，存为自己建的群，打开群会话 */
	@Test
	public void createGroup() throws Exception {
		logIn("13811110001", "13811110002", "13811110003");
		MessageFragment msgs = openMessages();
		// The right navigation button opens an empty MessageListsActivity, which itself starts the
		// contact picker during setup; that second start is read straight from its shadow instead
		// of through next.
		msgs.getNavigationBar().getRightBtn().performClick();
		MessageListsActivity none = next(msgs, MessageListsActivity.class);
		SelectContactsToSendActivity sel = pickContacts(shadowOf(none).getNextStartedActivity(), "c13811110002", "c13811110003");
		MessageListsActivity chat = finishGroup(shadowOf(sel).getNextStartedActivity(), "旅行团");
		assertEquals("旅行团", title(chat));
		// The new_group extra carries the id the backend assigned to the group.
		String id = ((GetNewGroup) chat.getIntent().getSerializableExtra("new_group")).getData().getId();
		assertTrue(Utils.isGroupLeader(id));
		// Three members: the creator plus the two picked contacts.
		assertEquals(3, members(id).size());
	}

	/** 建群界面的检查：群名为空、有效期早于现在、成员中有自己的号码 */
	@Test
	public void newGroupChecks() throws Exception {
		logIn("13866660001", "13866660002");
		ArrayList<ContactModel> list = new ArrayList<ContactModel>();
		list.add(ContactDBHelper.getInstance().getContactByNumber("+8613866660002"));
		// The same contact is added twice and the second entry's first number is then overwritten
		// with the user's own number, so the list carries a member with the user's number.
		list.add(ContactDBHelper.getInstance().getContactByNumber("+8613866660002"));
		list.get(1).getPhoneNumList().get(0).setValue("+8613866660001");
		NewGroupSetAct set = Robolectric.buildActivity(NewGroupSetAct.class,
				new Intent(RuntimeEnvironment.getApplication(), NewGroupSetAct.class).putExtra("CONTACT_MODEL_LIST", list)).setup().get();
		// With no group name yet, pressing done shows the group_nickname_write toast.
		expectToast(set::onRightClick, str(R.string.group_nickname_write));
		((EditText) set.findViewById(R.id.et_group_name)).setText("出差");
		// Turning on the validity switch opens a date picker, read back as the latest dialog.
		set.findViewById(R.id.toggleButton1).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// One day before today, so confirming it must be rejected with tv_group_indefinite_error.
		c.add(Calendar.DAY_OF_MONTH, -1);
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		expectToast(() -> date.getButton(DialogInterface.BUTTON_POSITIVE).performClick(), str(R.string.tv_group_indefinite_error));
		// With a name set, pressing done still gives the no_new_group toast, and the screen must
		// stay open.
		expectToast(set::onRightClick, str(R.string.no_new_group));
		assertTrue(!set.isFinishing());
	}

	/** 建群时选的有效期只属于那个群：其群详情显示该日期；之后不开有效期建的群为永久 */
	@Test
	public void groupValidityPerGroup() throws Exception {
		logIn("13888880001", "13888880002");
		ArrayList<ContactModel> list = new ArrayList<ContactModel>();
		list.add(ContactDBHelper.getInstance().getContactByNumber("+8613888880002"));
		NewGroupSetAct set = Robolectric.buildActivity(NewGroupSetAct.class,
				new Intent(RuntimeEnvironment.getApplication(), NewGroupSetAct.class).putExtra("CONTACT_MODEL_LIST", list)).setup().get();
		((EditText) set.findViewById(R.id.et_group_name)).setText("年会");
		set.findViewById(R.id.toggleButton1).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Next year keeps the date in the future; month index 0 with day 2 means that for a year Y
		// the details label reads "Y年01月02日".
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		date.updateDate(year, 0, 2);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		set.getNavigationBar().getRightBtn().performClick();
		waitFor(set::isFinishing);
		MessageListsActivity chat = next(set, MessageListsActivity.class);
		chat.getNavigationBar().getRightBtn().performClick();
		MessageGroupDetailsAct details = next(chat, MessageGroupDetailsAct.class);
		TextView validity = (TextView) details.findViewById(R.id.layout_date).findViewById(R.id.forms_right_text);
		// The details screen fills its fields from the backend asynchronously, hence the wait.
		waitFor(() -> (year + "年01月02日").equals(validity.getText().toString()));

		// The second group is made without touching the validity switch, and the backend must hold
		// 9999-01-01 00:00:00 for it, which shows the earlier date did not carry over.
		String id = ((GetNewGroup) newGroup("聚餐", "13888880002").getIntent().getSerializableExtra("new_group")).getData().getId();
		assertEquals("9999-01-01 00:00:00", Engine.getInstance().getGroupMsg(null, id).getData().getExpireddate());
	}

	/** 会话列表与群组列表列出新群；在群会话中输入的文字存下并显示 */
	@Test
	public void conversationsListTheGroup() throws Exception {
		logIn("13822220001", "13822220002", "13822220003");
		newGroup("周末爬山", "13822220002", "13822220003");
		MessageFragment msgs = openMessages();
		// The new group is the only conversation, so it is row 0 and its text1 is the group name.
		assertEquals("周末爬山", row(msgs, R.id.msg_list, 0, android.R.id.text1));
		msgs.findViewById(R.id.msg_groups).performClick();
		MsgGroupActivity groups = next(msgs, MsgGroupActivity.class);
		assertEquals("周末爬山", row(groups, R.id.groupListView, 0, R.id.contact_name));
		clickRow(groups, R.id.groupListView, 0);
		MessageListsActivity chat = next(groups, MessageListsActivity.class);
		assertEquals("周末爬山", title(chat));
		((EditText) chat.findViewById(R.id.msg_input)).setText("明早八点出发");
		chat.findViewById(R.id.msg_send).performClick();
		// Row 1 because the new group's chat already holds one message at row 0; the database
		// count of 2 confirms the typed text was stored beside it.
		assertEquals("明早八点出发", row(chat, R.id.msg_list, 1, R.id.msg_content));
		assertEquals(2, ZalrilixMessageDBHelper.getInstance().selectMessages(groupId()).size());
	}

	/** 群详情：成员取不到时按成员格无事；替身的成员；加两人（选择联系人 type 3）、群主删人、改名（空名提示）、改有效期、置顶；
	 * 网络不通只提示一次；退出后消息删除，回到消息界面，替身不再列出该用户 */
	@Test
	public void groupDetails() throws Exception {
		logIn("13833330001", "13833330002", "13833330003", "13833330004");
		MessageListsActivity chat = newGroup("同事", "13833330002");
		String id = groupId();
		// 网络不通、成员取不到时按下成员格
		System.setProperty("zalrilix.server", "http://127.0.0.1:9");
		chat.getNavigationBar().getRightBtn().performClick();
		ActivityController<MessageGroupDetailsAct> unloaded = Robolectric.buildActivity(MessageGroupDetailsAct.class,
				shadowOf(chat).getNextStartedActivity()).setup();
		// A raw ACTION_DOWN on the empty member grid; the test then requires that screen to
		// finish.
		unloaded.get().findViewById(R.id.group_head).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		waitFor(unloaded.get()::isFinishing);
		unloaded.pause().stop().destroy();
		System.setProperty("zalrilix.server", AccountTest.server.url());
		chat.getNavigationBar().getRightBtn().performClick();
		MessageGroupDetailsAct details = next(chat, MessageGroupDetailsAct.class);
		GridView grid = (GridView) details.findViewById(R.id.group_head);
		// The grid shows the members plus two more cells: 2 members give 4 cells, after adding two
		// it is 6, after deleting one it is 5. The adapter is set only once members arrive.
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 4);
		// Item 1 is the other member, whose nickname is his registered number without the prefix.
		assertEquals("13833330002", ((GroupMsg) grid.getAdapter().getItem(1)).getNickname());

		// Cell 2, the first one after the two members, starts the picker for a result with type 3.
		grid.performItemClick(null, 2, 2);
		Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(3, pick.getIntExtra("type", 0));
		Activity sel = pickContacts(pick, "c13833330003", "c13833330004");
		// The picker's result is handed back by hand, because the two activities were built
		// separately and Robolectric does not deliver it between them.
		shadowOf(details).receiveResult(pick, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		waitFor(() -> grid.getCount() == 6 && members(id).size() == 4);
		// Clicking the last cell (index 5 with four members) comes before pressing image_del on
		// cell 2, which removes that member from both the grid and the backend.
		grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.image_del).performClick();
		waitFor(() -> grid.getCount() == 5 && members(id).size() == 3);

		details.findViewById(R.id.layout_phone).performClick();
		UpdateGroupActivity rename = next(details, UpdateGroupActivity.class);
		expectToast(rename::onRightClick, str(R.string.enterGroupName));
		((EditText) rename.findViewById(R.id.forms_edit)).setText("老同事");
		expectToast(rename::onRightClick, str(R.string.modifyGroupNameSucc));
		TextView name = (TextView) details.findViewById(R.id.layout_phone).findViewById(R.id.forms_right_text);
		waitFor(() -> "老同事".equals(name.getText().toString()));
		// The new name must also reach the local group table, not only the label.
		assertEquals("老同事", ZalrilixMessageDBHelper.getInstance().getGroup().get(0).getGroupName());

		details.findViewById(R.id.layout_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		date.updateDate(year, 0, 2);
		expectToast(() -> date.getButton(DialogInterface.BUTTON_POSITIVE).performClick(), str(R.string.tv_group_info_ok));
		// The backend's expireddate must start with the chosen day, e.g. "Y-01-02".
		assertTrue(Engine.getInstance().getGroupMsg(null, id).getData().getExpireddate().startsWith(year + "-01-02"));
		((FormsRightOnOff) details.findViewById(R.id.layout_chat)).tButton.performClick();
		// The pin switch sets the top type of the group id to 1.
		assertEquals(1, Engine.getInstance().getIsMsgTopType(id));

		System.setProperty("zalrilix.server", "http://127.0.0.1:9");
		// With the backend unreachable, leaving the group shows errorNetwork2.
		expectToast(() -> details.findViewById(R.id.bt_send).performClick(), str(R.string.errorNetwork2));
		// The sleep and idle give any retry or late second toast time to show up; the count must
		// still be 1.
		Thread.sleep(300);
		idle();
		assertEquals(1, ShadowToast.shownToastCount());
		System.setProperty("zalrilix.server", AccountTest.server.url());
		// With the address restored, leaving works and the screen finishes.
		details.findViewById(R.id.bt_send).performClick();
		waitFor(details::isFinishing);
		Intent back = shadowOf(details).getNextStartedActivity();
		assertEquals(MessageFragment.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP makes the return to MessageFragment close the screens stacked above it.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(0, ZalrilixMessageDBHelper.getInstance().selectMessages(id).size());
		// The backend lists no members for the group any more.
		assertEquals(0, members(id).size());
	}

	/** 消息详情：群里收到的消息显示发送人的资料；不在通讯录的号码加为联系人，之后可发消息 */
	@Test
	public void messageDetails() throws Exception {
		logIn("13844440001", "13844440002");
		newGroup("家人", "13844440002");
		// 群里收到的一条消息，如收到时那样存下
		ZalrilixMessageDBHelper.getInstance().addMessage(
				Request.generateSendMessage("+8613899990009", groupId(), groupId(), 0, "到了吗", 3, 1, 2, "小王", "家人", null, ""));
		MessageFragment msgs = openMessages();
		clickRow(msgs, R.id.msg_list, 0);
		MessageListsActivity chat = next(msgs, MessageListsActivity.class);
		// Row 1 because the group's first message is at row 0.
		clickRow(chat, R.id.msg_list, 1);
		MessageDetailsAct d = next(chat, MessageDetailsAct.class);
		assertEquals("小王", ((TextView) d.findViewById(R.id.nick_nime)).getText().toString());
		assertEquals("+8613899990009", ((TextView) d.findViewById(R.id.forms_left_text)).getText().toString());
		// The send button stays hidden while the sender is not a contact.
		assertEquals(View.GONE, d.findViewById(R.id.bt_send).getVisibility());

		d.findViewById(R.id.bt_add).performClick();
		// Adding the contact completes asynchronously; the send button turning visible is the
		// signal, and the stored name comes from the message's nickname.
		waitFor(() -> d.findViewById(R.id.bt_send).getVisibility() == View.VISIBLE);
		assertEquals("小王", ContactDBHelper.getInstance().getContactByNumber("+8613899990009").getName());
		d.findViewById(R.id.bt_send).performClick();
		assertTrue(d.isFinishing());
	}

	/** 单聊设置：置顶后该会话排在消息列表最前 */
	@Test
	public void personalChatSettings() throws Exception {
		logIn("13855550001", "13855550002", "13855550003");
		MessageListsActivity chat = chatWith("13855550002");
		chat.getNavigationBar().getRightBtn().performClick();
		MsgPersonageSetActivity set = next(chat, MsgPersonageSetActivity.class);
		// Lets the settings screen finish loading the contact's name.
		idle();
		assertEquals("c13855550002", ((TextView) set.findViewById(R.id.nick_nime)).getText().toString());
		((FormsRightOnOff) set.findViewById(R.id.layout_msg_on_off)).tButton.performClick();
		// Chatting with another contact afterwards makes that chat the newest one, yet the pinned
		// chat must stay at row 0.
		chatWith("13855550003");
		// Single chats are pinned under the +86 number, groups under their id.
		assertEquals(1, Engine.getInstance().getIsMsgTopType("+8613855550002"));
		assertEquals("c13855550002", row(openMessages(), R.id.msg_list, 0, android.R.id.text1));
	}

	/** 等发消息的工作线程做完（其等待框关闭） */
	static void sent() throws Exception {
		// Dereferences the latest dialog, so some dialog must have been shown before; it then
		// waits until that one is closed.
		idle();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** 会话中点 button 打开的界面：填入 text，按右上角，结果交回会话并发出；返回会话中显示的文字 */
	static String sendSpecial(MessageListsActivity chat, int button, Class<? extends NavigationActivity> cls, int field, String text) throws Exception {
		// SpecialMessageTest.open presses button in the chat and returns the screen of class cls;
		// onRightClick is called directly, and back hands its result to the chat, which sends it.
		NavigationActivity a = SpecialMessageTest.open(chat, button, cls);
		((EditText) a.findViewById(field)).setText(text);
		a.onRightClick();
		SpecialMessageTest.back(chat, a);
		sent();
		// The returned text is what the sender sees, later compared with what the recipient sees.
		return SpecialMessageTest.lastRow(chat);
	}

	/** A 在群里发的提醒、集合、文字与单聊的一句到达 B：B 在同一手机上（经短信验证码）登录后，消息列出该群（A 的文字）与和 A 的单聊；
	 * 群会话中为 A 的消息（A 的昵称），消息详情为 A 的资料，提醒设置列出提醒 */
	@Test
	public void messagesReachMembers() throws Exception {
		logIn("13877770001", "13877770002", "13877770003");
		MessageListsActivity chat = newGroup("出游", "13877770002", "13877770003");
		String reminder = sendSpecial(chat, R.id.msg_alarm, AlarmActivity.class, R.id.alarm_name, "订酒店");
		String gathering = sendSpecial(chat, R.id.msg_convene, ConveneAct.class, R.id.context, "酒店大堂");
		((EditText) chat.findViewById(R.id.msg_input)).setText("明天八点出发");
		chat.findViewById(R.id.msg_send).performClick();
		sent();
		// This single chat sends "你好", which B must later see as the newest message of the chat
		// with A.
		chatWith("13877770002");
		sent();

		// The backend issues a code for B and the stub exposes it through lastCode, so the test
		// logs in as B on the same device.
		GetVerifyCodeReq.getVerifyCode(RuntimeEnvironment.getApplication(), "+8613877770002");
		RetrievePswdTwoAct two = Robolectric.buildActivity(RetrievePswdTwoAct.class,
				new Intent(RuntimeEnvironment.getApplication(), RetrievePswdTwoAct.class).putExtra("USER_NAME", "+8613877770002")).setup().get();
		((EditText) two.findViewById(R.id.ed_num)).setText(AccountTest.server.lastCode("+8613877770002"));
		two.findViewById(R.id.bt_next).performClick();
		// Any started activity is taken as the sign that the login went through.
		waitFor(() -> shadowOf(two).peekNextStartedActivity() != null);
		MessageFragment msgs = openMessages();
		// B's conversations load asynchronously: the single chat with A, shown under A's +86
		// number, and the group.
		waitFor(() -> ((ListView) msgs.findViewById(R.id.msg_list)).getCount() == 2);
		assertEquals(List.of("+8613877770001", "出游"), SpecialMessageTest.rows(msgs, R.id.msg_list, android.R.id.text1));
		assertEquals(List.of("你好", "明天八点出发"), SpecialMessageTest.rows(msgs, R.id.msg_list, android.R.id.text2));
		clickRow(msgs, R.id.msg_list, 1);
		MessageListsActivity got = next(msgs, MessageListsActivity.class);
		// The group chat holds both special messages and the text in the order A sent them,
		// rendered as on A's side.
		assertEquals(List.of(reminder, gathering, "明天八点出发"), SpecialMessageTest.rows(got, R.id.msg_list, R.id.msg_content));
		// A's nickname is A's registered number without the prefix.
		assertEquals("13877770001", row(got, R.id.msg_list, 2, R.id.msg_nick));
		clickRow(got, R.id.msg_list, 2);
		MessageDetailsAct d = next(got, MessageDetailsAct.class);
		assertEquals("13877770001", ((TextView) d.findViewById(R.id.nick_nime)).getText().toString());
		assertEquals("+8613877770001", ((TextView) d.findViewById(R.id.forms_left_text)).getText().toString());
		SetPageActivity setPage = Robolectric.setupActivity(SetPageActivity.class);
		setPage.findViewById(R.id.btnSetAlarm).performClick();
		// The alarm settings list only the reminder, not the gathering.
		assertEquals(List.of(reminder), SpecialMessageTest.rows(next(setPage, SetAlarmActivity.class), R.id.alarm_list, R.id.alarm_text));
	}
}
