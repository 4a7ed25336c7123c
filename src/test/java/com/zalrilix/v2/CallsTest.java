package com.zalrilix.v2;

import static com.zalrilix.v2.AccountTest.expectToast;
import static com.zalrilix.v2.AccountTest.str;
import static com.zalrilix.v2.AccountTest.waitFor;
import static com.zalrilix.v2.ContactsTest.names;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.model.CallRecord;
import com.zalrilix.v2.activity.CallRecordDetailActivity;
import com.zalrilix.v2.activity.ContactActivity;
import com.zalrilix.v2.activity.ContactDetailActivity;
import com.zalrilix.v2.activity.HomePageActivity;
import com.zalrilix.v2.activity.MessageListsSMSActivity;
import com.zalrilix.v2.activity.SelectContactsToSendActivity;
import com.zalrilix.v2.activity.UpdateContactActivity;
import com.zalrilix.v2.db.CallRecordsDBHelper;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.stubs.provider.CallLogProviderStub;
import com.zalrilix.v2.util.TimeUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** 首页的通话记录、通话详情、短信会话，对着进程内的后台替身与系统通讯录、通话记录替身 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AccountTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AccountTest.stopServer();
	}

	static ListView records(Activity home) {
		return (ListView) home.findViewById(R.id.record_list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T next(Intent intent, Class<T> cls) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void pick(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** 从联系人详情拨出的电话：系统通话记录中有了这一次（拨号程序写入）后，首页通话记录当天一行为联系人的名字；未登录时不显示 */
	@Test
	public void callFromDetailsIsRecorded() throws Exception {
		Robolectric.setupContentProvider(CallLogProviderStub.class, CallLog.AUTHORITY);
		ContactsTest.phone().add("Gus", "13800000601");
		ActivityController<HomePageActivity> out = Robolectric.buildActivity(HomePageActivity.class).setup();
		assertEquals(View.GONE, records(out.get()).getVisibility());
		out.destroy();

		ContactsTest.logIn("13800000600");
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		assertEquals(View.VISIBLE, records(home).getVisibility());
		ContactActivity contacts = ContactsTest.openContacts(home);
		waitFor(() -> names(contacts, R.id.all_list).size() == 1);
		ContactDetailActivity d = ContactsTest.click(contacts, R.id.all_list, "Gus", ContactDetailActivity.class);
		((LinearLayout) d.findViewById(R.id.phones)).getChildAt(0).performClick();
		pick(0);
		assertEquals("tel:13800000601", shadowOf(d).getNextStartedActivity().getDataString());

		long now = System.currentTimeMillis();
		ContentValues call = new ContentValues();
		call.put(Calls.NUMBER, "13800000601");
		call.put(Calls.DATE, now);
		call.put(Calls.DURATION, 65);
		call.put(Calls.TYPE, Calls.OUTGOING_TYPE);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, call);
		waitFor(() -> records(home).getCount() == 1);
		View row = records(home).getAdapter().getView(0, null, records(home));
		assertEquals("Gus (1)", text(row, R.id.record_name));
		assertEquals(TimeUtil.getDateString(now, "yyyy-MM-dd"), text(row, R.id.record_day));
	}

	/** 通话详情：与该号码的各次通话与时长；回拨，旅信电话未开通的提示，发短信（系统的），存为新联系人，加入已有联系人 */
	@Test
	public void callDetails() throws Exception {
		ContactsTest.phone().add("Hal", "13800000702");
		ContactsTest.logIn("13800000700");
		long now = System.currentTimeMillis();
		for (long duration : new long[] { 125, 0 }) {
			CallRecord r = new CallRecord();
			r.setNumber("13900000701");
			r.setCurrentTime(now - duration * 1000);
			r.setDuration(duration);
			CallRecordsDBHelper.getInstance().insert(r);
		}
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		records(home).getAdapter().getView(0, null, records(home)).performClick();
		CallRecordDetailActivity d = next(shadowOf(home).getNextStartedActivity(), CallRecordDetailActivity.class);
		assertEquals("13900000701", text(d.getWindow().getDecorView(), R.id.tvNumOrName));
		LinearLayout calls = (LinearLayout) d.findViewById(R.id.records);
		assertEquals(str(R.string.canceled), text(calls.getChildAt(0), R.id.status));
		assertEquals("2分5秒", text(calls.getChildAt(1), R.id.status));

		d.findViewById(R.id.call).performClick();
		pick(0);
		assertEquals("tel:13900000701", shadowOf(d).getNextStartedActivity().getDataString());
		d.findViewById(R.id.call).performClick();
		expectToast(() -> pick(1), "您还没有开通旅信通业务");
		d.findViewById(R.id.send_msg).performClick();
		assertEquals("smsto:13900000701", shadowOf(d).getNextStartedActivity().getDataString());

		d.findViewById(R.id.create_new_contact).performClick();
		UpdateContactActivity add = next(shadowOf(d).getNextStartedActivity(), UpdateContactActivity.class);
		((TextView) add.findViewById(R.id.name)).setText("Ian");
		expectToast(() -> add.findViewById(R.id.ok).performClick(), str(R.string.add_suc));
		assertEquals("Ian", ContactDBHelper.getInstance().getContactByNumber("13900000701").getName());

		d.findViewById(R.id.add_contact_zoo).performClick();
		SelectContactsToSendActivity select = next(shadowOf(d).getNextStartedActivity(), SelectContactsToSendActivity.class);
		waitFor(() -> names(select, R.id.all_list).contains("Hal"));
		ListView all = (ListView) select.findViewById(R.id.all_list);
		all.performItemClick(null, ContactsTest.position(all, "Hal"), 0);
		UpdateContactActivity addIn = next(shadowOf(select).getNextStartedActivityForResult().intent, UpdateContactActivity.class);
		expectToast(() -> addIn.findViewById(R.id.ok).performClick(), str(R.string.add_suc));
		assertEquals(2, ContactDBHelper.getInstance().getContactsByNumber("13900000701").size());
	}

	/** 给联系人发短信（开通了旅信通时详情中有短信按钮）：输入的内容发给该号码并显示；没有内容时提示 */
	@Test
	public void textAContact() throws Exception {
		ContactsTest.phone().add("Ivy", "+8613800000801");
		AccountTest.registerAccount("13800000800");
		AccountTest.server.addPaidOrder("+8613800000800", 2, null, 30);
		ContactsTest.logInScreen();
		ContactActivity contacts = ContactsTest.openContacts();
		waitFor(() -> names(contacts, R.id.all_list).size() == 1);
		ContactDetailActivity d = ContactsTest.click(contacts, R.id.all_list, "Ivy", ContactDetailActivity.class);
		ContactsTest.idle();
		assertEquals(View.VISIBLE, d.findViewById(R.id.btSendSms).getVisibility());
		d.findViewById(R.id.btSendSms).performClick();
		MessageListsSMSActivity sms = next(shadowOf(d).getNextStartedActivity(), MessageListsSMSActivity.class);
		assertEquals("Ivy", text(sms.getNavigationBar(), R.id.nav_title));

		expectToast(() -> sms.findViewById(R.id.sms_send).performClick(), str(R.string.enterContent));
		((EditText) sms.findViewById(R.id.sms_input)).setText("明天见");
		sms.findViewById(R.id.sms_send).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800000801", sent.getDestinationAddress());
		assertEquals("明天见", sent.getText());
		assertEquals("明天见", ((ListView) sms.findViewById(R.id.sms_list)).getItemAtPosition(0));
	}
}
