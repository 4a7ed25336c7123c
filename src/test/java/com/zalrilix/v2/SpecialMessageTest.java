/*
 * Checks the special message types a chat can send (reminders, group gatherings and trip cards)
 * under Robolectric against the double AccountTest starts. A chat button opens a composing screen.
 * When that screen finishes, back feeds its result into the chat as onActivityResult would and
 * drains the main looper, after which the new message is read from the chat's last row. rows lays
 * a list out at a fixed size first, because a ListView has child views only after layout, so it
 * returns just the rows that fit on screen.
 */
package com.zalrilix.v2;

import static com.zalrilix.v2.AccountTest.expectToast;
import static com.zalrilix.v2.AccountTest.str;
import static com.zalrilix.v2.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.v2.activity.AlarmActivity;
import com.zalrilix.v2.activity.ConveneAct;
import com.zalrilix.v2.activity.LocationGoogleMapActivity;
import com.zalrilix.v2.activity.MessageListsActivity;
import com.zalrilix.v2.activity.ReceptionListActivity;
import com.zalrilix.v2.activity.SelectTripCalendarActivity;
import com.zalrilix.v2.activity.SetAlarmActivity;
import com.zalrilix.v2.activity.SetPageActivity;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.util.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** 会话中的特殊消息：提醒（及提醒设置）、群里的集合（接手人列表、位置）、行程卡片 */
@RunWith(RobolectricTestRunner.class)
public class SpecialMessageTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AccountTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AccountTest.stopServer();
	}

	static void idle() {
		// Runs the main looper's queued work, so posted updates show before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点会话中的按钮，打开的界面 */
	static <T extends Activity> T open(MessageListsActivity chat, int button, Class<T> cls) {
		chat.findViewById(button).performClick();
		// MessageTest.next builds the activity the click started.
		return MessageTest.next(chat, cls);
	}

	/** 界面关闭，结果交回会话 */
	static void back(MessageListsActivity chat, Activity a) {
		ShadowActivity s = shadowOf(a);
		// The screen must have closed itself, which is how it shows the message was accepted.
		assertTrue(a.isFinishing());
		// Request code 0 is passed, and the chat works from the result data.
		shadowOf(chat).callOnActivityResult(0, s.getResultCode(), s.getResultIntent());
		idle();
	}

	static String lastRow(MessageListsActivity chat) {
		ListView l = (ListView) chat.findViewById(R.id.msg_list);
		// Text of the newest message.
		return MessageTest.row(chat, R.id.msg_list, l.getCount() - 1, R.id.msg_content);
	}

	/** 列表按 480×800 排好后，各行中的文字 */
	static List<String> rows(Activity a, int list, int text) {
		ListView l = (ListView) a.findViewById(list);
		// Measuring and laying out at 480 × 800 creates the visible rows; without this step
		// getChildCount would be 0.
		l.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 800);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < l.getChildCount(); i++) {
			rows.add(((TextView) l.getChildAt(i).findViewById(text)).getText().toString());
		}
		return rows;
	}

	/** 会话 → 提醒：选日期、时间，名称为空时提示；发出后存为提醒消息并显示，设置 → 提醒设置即列出；在那里清除即去掉 */
	@Test
	public void sendReminder() throws Exception {
		MessageTest.logIn("13814140001", "13814140002");
		SetPageActivity setPage = Robolectric.setupActivity(SetPageActivity.class);
		setPage.findViewById(R.id.btnSetAlarm).performClick();
		SetAlarmActivity alarms = MessageTest.next(setPage, SetAlarmActivity.class);
		// The alarms screen stays open and is checked again after sending, so it must show new
		// reminders without being reopened.
		assertEquals(0, rows(alarms, R.id.alarm_list, R.id.alarm_text).size());

		MessageListsActivity chat = MessageTest.chatWith("13814140002");
		AlarmActivity alarm = open(chat, R.id.msg_alarm, AlarmActivity.class);
		alarm.findViewById(R.id.layout_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 7 is August because months are zero-based, giving 2030-08-02 in the message.
		date.updateDate(2030, 7, 2);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		alarm.findViewById(R.id.layout_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Sending with no name is refused.
		expectToast(alarm::onRightClick, str(R.string.setAlarmDescription));
		((EditText) alarm.findViewById(R.id.alarm_name)).setText("订酒店");
		alarm.onRightClick();
		back(chat, alarm);

		// The message text joins the date, the time and the name.
		String shown = "提醒：2030-08-02 09:30 订酒店";
		assertEquals(shown, lastRow(chat));
		assertEquals(List.of(shown), rows(alarms, R.id.alarm_list, R.id.alarm_text));
		ListView l = (ListView) alarms.findViewById(R.id.alarm_list);
		// The clear button sits at x = 480, the row's full width, yet a click still reaches it.
		assertEquals(480, l.getChildAt(0).findViewById(R.id.alarm_clear).getLeft());
		l.getChildAt(0).findViewById(R.id.alarm_clear).performClick();
		idle();
		assertEquals(0, l.getAdapter().getCount());
		// The stored reminder messages of type "3" are gone as well.
		assertTrue(ZalrilixMessageDBHelper.getInstance().getAlarmMessages("3").isEmpty());
		// Clearing a reminder leaves its chat message in place.
		assertEquals(shown, lastRow(chat));
	}

	/** 群会话 → 集合：内容为空时提示；发出后显示；点它看接手人列表（群员分已接手、未接手），接手一人后雷达列出其位置，无人时提示 */
	@Test
	public void gatheringCall() throws Exception {
		MessageTest.logIn("13814140011", "13814140012", "13814140013");
		// A group of three: this user plus the two numbers.
		MessageListsActivity chat = MessageTest.newGroup("旅行团", "13814140012", "13814140013");
		ConveneAct convene = open(chat, R.id.msg_convene, ConveneAct.class);
		convene.findViewById(R.id.relativeLayout2).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(18, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Sending with no content is refused.
		expectToast(convene::onRightClick, str(R.string.enterContent));
		((EditText) convene.findViewById(R.id.context)).setText("酒店大堂");
		convene.onRightClick();
		back(chat, convene);
		assertEquals("集合：18:30 酒店大堂", lastRow(chat));

		ListView msgs = (ListView) chat.findViewById(R.id.msg_list);
		// Clicking the gathering message opens its reception list only after a background reply,
		// hence the wait.
		MessageTest.clickRow(chat, R.id.msg_list, msgs.getCount() - 1);
		waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
		ReceptionListActivity list = MessageTest.next(chat, ReceptionListActivity.class);
		idle();
		// Both headers come first, and both members sit under the not-yet-received header.
		assertEquals(List.of("已接手", "未接手", "13814140012", "13814140013"), rows(list, R.id.reception_list, R.id.tv_name));
		// With nobody received, the radar has nothing to show.
		expectToast(() -> list.findViewById(R.id.layout_look_radar).performClick(), str(R.string.tv_reception_null));

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.2945);
		here.setLongitude(114.1722);
		// The location reported on receiving comes from the last known GPS fix, so the fix is set
		// before the click.
		shadowOf((LocationManager) list.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		((ListView) list.findViewById(R.id.reception_list)).getChildAt(2).findViewById(R.id.bt_receive).performClick();
		// Child 2 is the first member, 13814140012, and idling lets the list refresh after the
		// click.
		idle();
		// The member who received now sits under the received header.
		assertEquals(List.of("已接手", "13814140012", "未接手", "13814140013"), rows(list, R.id.reception_list, R.id.tv_name));
		list.findViewById(R.id.layout_look_radar).performClick();
		LocationGoogleMapActivity map = MessageTest.next(list, LocationGoogleMapActivity.class);
		// Coordinates are printed to six decimals after the country-coded number.
		assertEquals(List.of("+8613814140012：22.294500, 114.172200"), rows(map, R.id.location_list, android.R.id.text1));
	}

	/** 会话 → 行程单：选中的行程作为行程卡片存下并显示 */
	@Test
	public void sendTripCard() throws Exception {
		// The recipient must exist on the double and be in the phone's contacts before a chat can
		// open.
		AccountTest.registerAccount("13814140022");
		ContactsTest.phone().add("c13814140022", "+8613814140022");
		ItineraryTest.logInWithTrips("13814140021", ItineraryTest.HK);
		// Syncs local data so the trip is available to the picker.
		Utils.doSyncLocal();
		MessageListsActivity chat = MessageTest.chatWith("13814140022");
		SelectTripCalendarActivity pick = open(chat, R.id.msg_trip, SelectTripCalendarActivity.class);
		// The right button confirms the trip already selected, here the only one.
		pick.getNavigationBar().getRightBtn().performClick();
		back(chat, pick);
		assertEquals("行程：香港三日游（2030-08-02 至 2030-08-03）", lastRow(chat));
	}
}
