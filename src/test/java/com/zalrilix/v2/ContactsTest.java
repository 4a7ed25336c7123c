/*
 * Drives the contacts screens end to end under Robolectric: a stub system contacts provider is
 * filled, an account is registered and logged in against the in-process server stub, and then
 * list, search, add, edit, delete, detail and service-number screens are clicked through. Each
 * screen is built from the intent its predecessor queued, so helpers such as openContacts and
 * click must run in the same order the app would navigate. The static helpers (names, position,
 * button, logIn, logInScreen) are shared with other test classes. Most assertions sit behind
 * waitFor because the list fills asynchronously after number lookups.
 */
package com.zalrilix.v2;

import static com.zalrilix.v2.AccountTest.expectToast;
import static com.zalrilix.v2.AccountTest.str;
import static com.zalrilix.v2.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.model.ContactModel;
import com.zalrilix.model.PhoneSection;
import com.zalrilix.v2.activity.ContactActivity;
import com.zalrilix.v2.activity.ContactDetailActivity;
import com.zalrilix.v2.activity.HomePageActivity;
import com.zalrilix.v2.activity.LoginActivity;
import com.zalrilix.v2.activity.MessageListsActivity;
import com.zalrilix.v2.activity.SelectContactsToSendActivity;
import com.zalrilix.v2.activity.ServiceNumActivity;
import com.zalrilix.v2.activity.UpdateContactActivity;
import com.zalrilix.v2.activity.ViewPagerActivity;
import com.zalrilix.v2.adapter.ContactListAdapter;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.fragment.MessageFragment;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net_interface.GetVerifyCodeReq;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.UploadImg;
import com.zalrilix.v2.stubs.provider.ContactsProviderStub;
import com.zalrilix.v2.view.ContactSectionSelectBar;
import com.zalrilix.v2.view.NavigationBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 通讯录：从手机复制的列表、增改删、详情（拨号、头像大图）、公共服务号，对着进程内的后台替身与系统通讯录替身 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/**
	 * The server stub is shared through AccountTest, so it must be up before any test registers or
	 * logs in.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		AccountTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AccountTest.stopServer();
	}

	/** 手机里的通讯录（系统通讯录替身） */
	static ContactsProviderStub phone() {
		// Registering the stub under the real contacts authority is what lets the app read a phone
		// book; without this call the app shows the permissions toast instead (see
		// loggedOutAndNoPhoneBook).
		return Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
	}

	/** 注册并经登录界面登录 */
	static void logIn(String number) throws Exception {
		AccountTest.registerAccount(number);
		// Registration alone does not log in; the login screen must be driven so the app picks up
		// the saved number and password.
		logInScreen();
	}

	/** 以保存的号码与密码经登录界面登录 */
	static void logInScreen() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.bt_login).performClick();
		// Login ends by finishing the screen, which is the only shown signal that it succeeded.
		waitFor(login::isFinishing);
		// Drops whatever login queued so the next getNextStartedActivity call in a test sees the
		// screen it opens itself.
		shadowOf(login).clearNextStartedActivities();
	}

	static ContactActivity openContacts() {
		return openContacts(Robolectric.setupActivity(HomePageActivity.class));
	}

	/** 首页 → 通讯录 */
	static ContactActivity openContacts(HomePageActivity home) {
		home.findViewById(R.id.home_contacts).performClick();
		// The home screen only queues the intent; building from it runs ContactActivity through
		// its lifecycle with the same extras the app passed.
		return Robolectric.buildActivity(ContactActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** 列表各行的名字（组头除外） */
	static List<String> names(Activity a, int list) {
		// Reads the adapter's section model rather than the views, so group headers never appear
		// and rows off screen still count.
		List<String> names = new ArrayList<String>();
		for (PhoneSection s : ((ContactListAdapter) ((ListView) a.findViewById(list)).getAdapter()).getList()) {
			for (ContactModel c : s.getList()) {
				names.add(c.getName());
			}
		}
		return names;
	}

	/** 名字所在的列表位置 */
	static int position(ListView list, String name) {
		ContactListAdapter ad = (ContactListAdapter) list.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			// Headers give a negative in-section position, so the p >= 0 test skips them; for
			// example with groups A(Ann) and B(Bnn), position 0 is header A, 1 is Ann, 2 is header
			// B.
			int p = ad.getPositionInSectionForPosition(i);
			if (p >= 0 && ad.getList().get(ad.getSectionForPosition(i)).getList().get(p).getName().equals(name)) {
				return i;
			}
		}
		// Returns -1 when no row carries the name; passing that to performItemClick does not open
		// a screen.
		return -1;
	}

	static <T extends Activity> T click(Activity from, int list, String name, Class<T> cls) {
		ListView lv = (ListView) from.findViewById(list);
		// The click goes through the list's item listener with no view, which is enough for
		// adapters that look rows up by position.
		lv.performItemClick(null, position(lv, name), 0);
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 对话框中文字为 text 的按钮 */
	static Button button(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
			return (Button) v;
		}
		// Depth-first search of the view tree; the first button whose text matches wins, and null
		// is returned when none does.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** 首页 → 通讯录：手机里的联系人复制进应用，按字母分组，旅信用户另在好友列表；字母栏跳到该组；关键字（名字或号码）过滤，旅信用户仍有标记 */
	@Test
	public void listCopiedFromPhone() throws Exception {
		ContactsProviderStub phone = phone();
		// Adds twelve contacts from Lnn down to Ann in reverse order, so the list must sort them;
		// the suffix c - 'A' + 10 gives 10 for A and 21 for L, keeping every number distinct.
		for (char c = 'L'; c >= 'A'; c--) {
			phone.add(c + "nn", "138 0000 01" + (c - 'A' + 10));
		}
		// One contact with two numbers; the first matches the account logged in next, so this
		// entry is the user's own and counts as an app user.
		phone.add("carol", "+8613800000199", "13800000198");
		logIn("13800000199");
		ContactActivity act = openContacts();
		// 号码查过之后，自己（carol 的号码）是旅信用户，在好友列表中
		waitFor(() -> names(act, R.id.zalrilix_list).contains("carol"));
		// The expected order puts lowercase carol in the C group ahead of Cnn, so grouping and
		// sorting must ignore case.
		assertEquals(Arrays.asList("Ann", "Bnn", "carol", "Cnn"), names(act, R.id.all_list).subList(0, 4));
		// Twelve letter contacts plus carol make 13; carol's two numbers stay one contact.
		assertEquals(13, ContactDBHelper.getInstance().getAllContacts().size());

		ContactSectionSelectBar bar = (ContactSectionSelectBar) act.findViewById(R.id.conatct_bar);
		// Cell height is the smaller of height/12 and 1.2 times the width, matching how the bar is
		// expected to lay out its letters.
		float h = Math.min(bar.getHeight() / 12f, bar.getWidth() * 1.2f);
		// y = 5.5 cells lands in the middle of the sixth cell; rows before group F are A(2), B(2),
		// C(3: header, carol, Cnn), D(2), E(2), so F's header is position 11.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, h * 5.5f, 0));
		idle();
		assertEquals(11, ((ListView) act.findViewById(R.id.all_list)).getFirstVisiblePosition());

		EditText search = (EditText) act.findViewById(R.id.search_ed);
		// Upper-case CAR must match carol, so the filter is case-insensitive on names.
		search.setText("CAR");
		waitFor(() -> names(act, R.id.all_list).equals(Arrays.asList("carol")));
		// Filtered rows keep the app-user flag from the earlier lookup.
		assertTrue(((ContactListAdapter) ((ListView) act.findViewById(R.id.all_list)).getAdapter()).getList().get(0).getList().get(0).isZalrilixUser());
		// A fragment of carol's second number also matches, so the search covers every number of a
		// contact.
		search.setText("0198");
		waitFor(() -> names(act, R.id.all_list).equals(Arrays.asList("carol")));
		search.setText("");
		waitFor(() -> names(act, R.id.all_list).size() == 13);
	}

	/** 在一栏中键入（先点到它） */
	static void type(Activity a, View field, String text) {
		// The field is given focus before setText, as a tap would, in case the screen reacts only
		// to the focused field.
		shadowOf(a).setCurrentFocus(field);
		((EditText) field).setText(text);
	}

	/** 列表的“+”新建：键入名字与两个号码（没有号码时提示），列表与详情显示该名字；编辑改名；长按删除（确认）；列表随之更新 */
	@Test
	public void addEditDelete() throws Exception {
		phone().add("Dave", "13800000201");
		logIn("13800000200");
		ContactActivity act = openContacts();
		// Waiting for Dave makes sure the phone copy is done before the new contact is added, so
		// the final list order is deterministic.
		waitFor(() -> names(act, R.id.all_list).size() == 1);
		((NavigationBar) act.findViewById(R.id.navigation_bar)).getRightBtn().performClick();
		UpdateContactActivity add = Robolectric.buildActivity(UpdateContactActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		// Saving with a name but no number must be refused with a toast and leave the screen open.
		expectToast(() -> add.findViewById(R.id.ok).performClick(), str(R.string.enterPhoneNum2));
		type(add, add.findViewById(R.id.name), "Erin");
		type(add, add.findViewById(R.id.etPhoneNum), "139 0000 0202");
		// The second number goes into the etPhoneNum of the second row in num_list_layout, so that
		// row must exist by this point.
		type(add, ((LinearLayout) add.findViewById(R.id.num_list_layout)).getChildAt(1).findViewById(R.id.etPhoneNum), "139 0000 0203");
		expectToast(() -> add.findViewById(R.id.ok).performClick(), str(R.string.add_suc));
		waitFor(() -> names(act, R.id.all_list).equals(Arrays.asList("Dave", "Erin")));
		// Lookup by the digits without spaces finds the contact, so spaces typed into numbers are
		// removed before storing.
		assertEquals("Erin", ContactDBHelper.getInstance().getContactByNumber("13900000203").getName());

		ContactDetailActivity detail = click(act, R.id.all_list, "Erin", ContactDetailActivity.class);
		assertEquals("Erin", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());
		// Both saved numbers are shown as separate rows, filled in after the screen opens.
		waitFor(() -> ((LinearLayout) detail.findViewById(R.id.phones)).getChildCount() == 2);
		detail.getNavigationBar().getRightBtn().performClick();
		// Edit is started for a result; the same intent is fed back to the detail screen below.
		Intent editIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		UpdateContactActivity edit = Robolectric.buildActivity(UpdateContactActivity.class, editIntent).setup().get();
		type(edit, edit.findViewById(R.id.name), "Erin Lee");
		expectToast(() -> edit.findViewById(R.id.ok).performClick(), str(R.string.modifySucc));
		waitFor(edit::isFinishing);
		// Result code 1 tells the detail screen to reload, after which it shows the new name.
		shadowOf(detail).receiveResult(editIntent, 1, null);
		assertEquals("Erin Lee", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());
		waitFor(() -> names(act, R.id.all_list).equals(Arrays.asList("Dave", "Erin Lee")));

		ListView all = (ListView) act.findViewById(R.id.all_list);
		// The long-click listener is called directly with a null view, which opens a confirmation
		// dialog.
		all.getOnItemLongClickListener().onItemLongClick(all, null, position(all, "Dave"), 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The yes button is found by its text inside the dialog's decor view, since the dialog's
		// own button accessors are not used here.
		expectToast(() -> button(confirm.getWindow().getDecorView(), str(R.string.yes)).performClick(), str(R.string.delSucc));
		waitFor(() -> names(act, R.id.all_list).equals(Arrays.asList("Erin Lee")));
		assertEquals(null, ContactDBHelper.getInstance().getContactByNumber("13800000201"));
	}

	/** 详情：号码与城市（旅信用户在境外的临时号码），普通拨号与 IP 拨号，头像大图 */
	@Test
	public void detailsCallAndHeadImage() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Reads a real image from the app's resources so the upload carries valid image bytes.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/default_icon.png"));
		// Uploads the image to the server stub and keeps the name it returns; the test later
		// expects the detail screen to pass this same name to the viewer.
		String head = Response.parse(new HttpConnector().requestByHttpPut("http://glms.example/api/account/upload_img",
				Request.uploadImg(Base64.encodeToString(png, Base64.NO_WRAP)), null, false), UploadImg.class).getData().getName();
		GetVerifyCodeReq.getVerifyCode(ctx, "+8613800000301");
		new HttpConnector().requestByHttpPut("http://account-server.example/api/account/register", Request.regist("Fay",
				"+8613800000301", AccountTest.server.lastCode("+8613800000301"), "+86", ctx, "1", head), null, false);
		// Gives the contact a paid order with an abroad number, which the detail screen must show
		// as a second, tagged row with the zone name.
		AccountTest.server.addPaidOrder("+8613800000301", 1, "+85261234567", 3);
		phone().add("Fay", "13800000301");
		logIn("13800000300");
		ContactActivity act = openContacts();
		waitFor(() -> names(act, R.id.all_list).size() == 1);

		ContactDetailActivity d = click(act, R.id.all_list, "Fay", ContactDetailActivity.class);
		LinearLayout phones = (LinearLayout) d.findViewById(R.id.phones);
		// The second phone row and the locally stored head image both arrive asynchronously, so
		// the test waits on both before reading views.
		waitFor(() -> phones.getChildCount() == 2 && ContactDBHelper.getInstance().getAllContacts().get(0).getLocalHeadImgPath() != null);
		idle();
		assertEquals("13800000301", ((TextView) phones.getChildAt(0).findViewById(R.id.num)).getText().toString());
		// The flag on the first row marks an app user.
		assertEquals(View.VISIBLE, phones.getChildAt(0).findViewById(R.id.ivTraFlag).getVisibility());
		assertEquals(str(R.string.abroad_num), ((TextView) phones.getChildAt(1).findViewById(R.id.tag)).getText().toString());
		assertEquals("香港", ((TextView) d.findViewById(R.id.tvZone)).getText().toString());

		phones.getChildAt(0).performClick();
		// Item 0 of the dial menu is a plain call to the number as shown.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000301", call.getDataString());
		phones.getChildAt(1).performClick();
		// Item 1 on the abroad row dials the abroad number with the prefix the expected value
		// shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("tel:179510085261234567", shadowOf(d).getNextStartedActivity().getDataString());

		d.findViewById(R.id.icon).performClick();
		// Opening the large image is asynchronous, so the test polls until an activity is queued.
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent big = shadowOf(d).getNextStartedActivity();
		assertEquals(head, big.getStringExtra("Head_portrait"));
		ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, big).setup().get();
		// The viewer's first content child must hold a drawable, meaning the image was found and
		// decoded.
		assertNotNull(((ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());
	}

	/** 好友列表中的旅行服务号：ServiceNumActivity 显示替身给的号码 */
	@Test
	public void publicServiceNumbers() throws Exception {
		// Only registers an empty phone book, so the app can read contacts and skip the
		// permissions toast.
		phone();
		logIn("13800000400");
		ContactActivity act = openContacts();
		// Switches to the friends tab, where the travel service entry is listed.
		act.findViewById(R.id.right_radio).performClick();
		waitFor(() -> names(act, R.id.zalrilix_list).contains(str(R.string.traSerNum)));
		ListView tra = (ListView) act.findViewById(R.id.zalrilix_list);
		tra.performItemClick(null, position(tra, str(R.string.traSerNum)), 0);
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		ServiceNumActivity nums = Robolectric.buildActivity(ServiceNumActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) nums.findViewById(R.id.service_num_list);
		// The stub supplies two service numbers, and the viewer shows one row each.
		assertEquals(2, rows.getCount());
		assertEquals(str(R.string.traSerNum), ((TextView) nums.getNavigationBar().findViewById(R.id.nav_title)).getText().toString());
	}

	/** 消息 → 发起聊天的选择联系人界面只列好友：点好友一行，交出的是这位好友 */
	@Test
	public void selectScreenPicksTheShownList() throws Exception {
		ContactsProviderStub phone = phone();
		// This number is never registered, so this contact must not appear among friends.
		phone.add("Ann", "13800000601");
		// Registering this number before it is added to the phone book makes that contact an app
		// user once numbers are checked.
		AccountTest.registerAccount("13800000602");
		phone.add("Bob", "+8613800000602");
		logIn("13800000600");
		MessageFragment msgs = MessageTest.openMessages();
		msgs.getNavigationBar().getRightBtn().performClick();
		// The message list screen is opened only to start the select screen from its queued
		// intent.
		Activity none = MessageTest.next(msgs, MessageListsActivity.class);
		SelectContactsToSendActivity sel = Robolectric.buildActivity(SelectContactsToSendActivity.class,
				shadowOf(none).getNextStartedActivity()).setup().get();
		waitFor(() -> names(sel, R.id.zalrilix_list).contains("Bob"));
		ListView friends = (ListView) sel.findViewById(R.id.zalrilix_list);
		friends.performItemClick(null, position(friends, "Bob"), 0);
		Intent opened = shadowOf(sel).getNextStartedActivity();
		// The started screen receives the chosen contact as a serializable extra under the key
		// contact.
		assertEquals("Bob", ((ContactModel) opened.getSerializableExtra("contact")).getName());
	}

	/** 未登录时通讯录不显示、不能新建，搜索得到空表；读不到手机通讯录时提示 contact_permissions_dialog */
	@Test
	public void loggedOutAndNoPhoneBook() throws Exception {
		// No one is logged in, as Robolectric resets app state between tests.
		ContactActivity out = openContacts();
		assertEquals(View.GONE, out.findViewById(R.id.contacts_layout).getVisibility());
		ContactListAdapter all = (ContactListAdapter) ((ListView) out.findViewById(R.id.all_list)).getAdapter();
		List<PhoneSection> before = all.getList();
		((EditText) out.findViewById(R.id.search_ed)).setText("a");
		// The identity check proves the search replaced the list rather than leaving the old empty
		// one in place.
		waitFor(() -> all.getList() != before && all.getList().isEmpty());
		((NavigationBar) out.findViewById(R.id.navigation_bar)).getRightBtn().performClick();
		// Without a login the add button starts nothing.
		assertNull(shadowOf(out).getNextStartedActivity());
		logIn("13800000500");
		// No contacts provider is registered in this test, so opening contacts after login shows
		// the permissions toast.
		expectToast(() -> openContacts(), str(R.string.contact_permissions_dialog));
	}
}
