/*
 * Tests itinerary screens against trips placed on the server stub: logInWithTrips registers, adds
 * trips, logs in and runs the TravelService that login starts, then waits until the local trip
 * database holds them all. The list, detail, edit and picker screens then read from that database,
 * so every test must call logInWithTrips first, except where it checks the empty case. Edits are
 * made through the edit screens and read back from the database and the list, while reminders are
 * checked through the shadow AlarmManager and NotificationManager.
 */
package com.zalrilix.v2;

import static com.zalrilix.v2.AccountTest.expectToast;
import static com.zalrilix.v2.AccountTest.str;
import static com.zalrilix.v2.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.zalrilix.v2.activity.LoginActivity;
import com.zalrilix.v2.activity.NavigationActivity;
import com.zalrilix.v2.activity.SelectTripCalendarActivity;
import com.zalrilix.v2.activity.TripListActivity;
import com.zalrilix.v2.activity.TripListDetailed;
import com.zalrilix.v2.activity.UpdateTripLocation;
import com.zalrilix.v2.activity.UpdateTripTime;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfo;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.service.TravelService;
import com.zalrilix.v2.service.TripAlarmReceiver;
import com.zalrilix.v2.util.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 行程单：查看、改地点与时间、提醒、行程卡片；行程由后台替身给出，TravelService 取回 */
@RunWith(RobolectricTestRunner.class)
public class ItineraryTest {

	/**
	 * A two-day trip with three activities; only the first carries an alarm time, and the first
	 * activity lasts two and a half hours, which the detail screen shows as 2.
	 */
	static final String HK = "{tripname:'香港三日游',begindate:'2030-08-02',enddate:'2030-08-03',daylists:["
			+ "{date:'2030-08-02',activitylist:[{position:'香港机场',content:'抵达',begintime:'09:00:00',endtime:'11:30:00',location_type:'1',mAlarm:{time:'09:00:00'}},"
			+ "{position:'半岛酒店',content:'入住',begintime:'13:00:00',endtime:'14:00:00',location_type:'4'}]},"
			+ "{date:'2030-08-03',activitylist:[{position:'太平山',content:'观光',begintime:'10:00:00',endtime:'12:00:00',location_type:'6'}]}]}";
	/**
	 * A one-day trip with one activity, used as the second trip to pick in pickTripCard.
	 */
	static final String BKK = "{tripname:'曼谷一日游',begindate:'2030-09-01',enddate:'2030-09-01',daylists:["
			+ "{date:'2030-09-01',activitylist:[{position:'大皇宫',content:'参观',begintime:'09:00:00',endtime:'12:00:00',location_type:'6'}]}]}";

	@BeforeClass
	public static void startServer() throws Exception {
		AccountTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AccountTest.stopServer();
	}

	/** 注册并在替身上放入行程，登录，运行登录启动的 TravelService，直到行程单存入本地 */
	static void logInWithTrips(String phone, String... itineraries) throws Exception {
		AccountTest.registerAccount(phone);
		for (String it : itineraries) {
			// Each trip is stored under the number with +86 added, along with an mcc of 454, which
			// seeItinerary reads back from Engine.
			AccountTest.server.addTrip("+86" + phone, "454", "85290000001", it);
		}
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
		// Robolectric does not run started services, so the service login queued is built and
		// started here to fetch the trips.
		Robolectric.buildService(TravelService.class, shadowOf(login).getNextStartedService()).create().startCommand(0, 1);
		// Waits until the database holds exactly as many trips as were passed in.
		waitFor(() -> TripInfoDBHelper.getInstance().getTripInfoList(null).size() == itineraries.length);
		// Flushes main-thread work the service posted after saving.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static TripListActivity openTripList() {
		return Robolectric.setupActivity(TripListActivity.class);
	}

	static List<String> rows(TripListActivity list) {
		ListView lv = (ListView) list.findViewById(R.id.trip_days);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			// Rows are plain strings: the trip name, then each day, then that day's activities
			// indented by four spaces.
			rows.add((String) lv.getItemAtPosition(i));
		}
		return rows;
	}

	/** 点行程单的第 row 行，打开活动详情 */
	static ActivityController<TripListDetailed> openDetail(TripListActivity list, int row) {
		ListView lv = (ListView) list.findViewById(R.id.trip_days);
		// For HK, row 0 is the trip name, 1 the first day, 2 its first activity and 3 its second.
		lv.performItemClick(null, row, row);
		// The controller is returned so callers can pause and resume the detail screen to make it
		// reload.
		ActivityController<TripListDetailed> c = Robolectric.buildActivity(TripListDetailed.class, shadowOf(list).getNextStartedActivity()).setup();
		idle();
		return c;
	}

	static <T extends NavigationActivity> T next(NavigationActivity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void save(NavigationActivity a) {
		a.getNavigationBar().getRightBtn().performClick();
	}

	static void pickTime(UpdateTripTime a, int button, int hour, int minute) {
		a.findViewById(button).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the picker and confirms it as a user would; idle lets the result reach the screen's
		// fields.
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** 行程单列出替身上行程的各天与活动（行程也进了 Engine.tripList）；点活动看地点、到达时间与间隔小时 */
	@Test
	public void seeItinerary() throws Exception {
		logInWithTrips("13800001001", HK);
		// Login also fills Engine.tripList, and the fetched trip is marked active.
		assertEquals("454", Engine.getInstance().tripList.get(0).getMcc());
		assertTrue(Engine.getInstance().tripList.get(0).isActive());
		TripListActivity list = openTripList();
		assertEquals(List.of("香港三日游", "2030-08-02", "    09:00:00  香港机场", "    13:00:00  半岛酒店", "2030-08-03", "    10:00:00  太平山"), rows(list));

		TripListDetailed d = openDetail(list, 2).get();
		assertEquals("香港机场", text(d, R.id.tv_position));
		assertEquals("抵达", text(d, R.id.tv_vehicle));
		assertEquals(str(R.string.arrival_time) + "09:00:00", text(d, R.id.tv_time));
		// From the first activity's start to its end time is two and a half hours; the shown value
		// 2 means whole hours, rounded down.
		assertEquals("2" + str(R.string.hour), text(d, R.id.tv_difftime));
	}

	/** 改地点（空地点的提示）与时间（未选、结束早于开始的提示）：存入本地库，行程单与详情显示新值 */
	@Test
	public void changePlaceAndTime() throws Exception {
		logInWithTrips("13800001002", HK);
		TripListActivity list = openTripList();
		// Row 3 is the second activity of the first day, the one edited below.
		ActivityController<TripListDetailed> c = openDetail(list, 3);
		TripListDetailed d = c.get();

		d.findViewById(R.id.layout_one).performClick();
		UpdateTripLocation loc = next(d, UpdateTripLocation.class);
		// Saving an empty place is refused with a toast.
		expectToast(() -> save(loc), str(R.string.please_input_trip_location));
		((EditText) loc.findViewById(R.id.forms_edit)).setText("文华酒店");
		expectToast(() -> save(loc), str(R.string.modifySucc));
		assertTrue(loc.isFinishing());

		d.findViewById(R.id.layout_three).performClick();
		UpdateTripTime time = next(d, UpdateTripTime.class);
		// Saving before any time is chosen is refused.
		expectToast(() -> save(time), str(R.string.please_input_trip_time));
		pickTime(time, R.id.ed_start, 15, 0);
		pickTime(time, R.id.ed_end, 14, 0);
		// An end before the start is refused and the screen stays open.
		expectToast(() -> save(time), str(R.string.difftime_dialog));
		assertFalse(time.isFinishing());
		pickTime(time, R.id.ed_end, 18, 30);
		expectToast(() -> save(time), str(R.string.modifySucc));
		assertTrue(time.isFinishing());

		idle();
		// Seconds are not fixed by the picker, so the pattern allows any two digits.
		assertTrue(rows(list).get(3).matches("    15:00:\\d\\d  文华酒店"));
		// The edited activity is index 1 of the first day in the database.
		assertTrue(TripInfoDBHelper.getInstance().getActivityListInfo("2030-08-02", null).get(1).getEndtime().startsWith("18:30:"));
		// Pausing and resuming makes the detail screen reread the database.
		c.pause().resume();
		idle();
		assertEquals("文华酒店", text(d, R.id.tv_position));
		assertTrue(text(d, R.id.tv_time).startsWith(str(R.string.arrival_time) + "15:00:"));
		// The new times give three and a half hours, shown as 3.
		assertEquals("3" + str(R.string.hour), text(d, R.id.tv_difftime));
	}

	/** 详情页开关提醒：AlarmManager 有（又没有）该活动的闹钟；到点时 TripAlarmReceiver 通知用户 */
	@Test
	public void setAndCancelReminder() throws Exception {
		logInWithTrips("13800001003", HK);
		TripListDetailed d = openDetail(openTripList(), 2).get();
		ToggleButton toggle = (ToggleButton) d.findViewById(R.id.toggleButton);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) d.getSystemService(Context.ALARM_SERVICE));
		// The toggle starts checked for an activity with an alarm time, yet no alarm is scheduled
		// yet.
		assertTrue(toggle.isChecked());
		assertNull(alarms.peekNextScheduledAlarm());

		toggle.performClick();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The trigger is the first day at the activity's start time.
		assertEquals(Utils.ConverToDate("2030-08-02 09:00").getTime(), alarm.triggerAtTime);
		assertEquals(TripAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// alarm_on_off is 2 after the click that schedules the alarm and 1 after the click that
		// cancels it.
		assertEquals(2, TripInfoDBHelper.getInstance().getActivityListInfo("2030-08-02", null).get(0).alarm_on_off);
		toggle.performClick();
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals(1, TripInfoDBHelper.getInstance().getActivityListInfo("2030-08-02", null).get(0).alarm_on_off);

		toggle.performClick();
		// Firing the alarm delivers the receiver's intent, which posts a notification.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		NotificationManager nm = (NotificationManager) d.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("香港机场", n.extras.getString(Notification.EXTRA_TITLE));
		// The text is the start time and content joined by one space.
		assertEquals("09:00:00 抵达", n.extras.getString(Notification.EXTRA_TEXT));
	}

	/** 选一次行程作行程卡片：结果 300，MSG 为该行程的 JSON（含各天活动）；没有行程时提示 trip_no */
	@Test
	public void pickTripCard() throws Exception {
		SelectTripCalendarActivity none = Robolectric.setupActivity(SelectTripCalendarActivity.class);
		// Before login there are no trips, and saving shows trip_no.
		expectToast(() -> save(none), str(R.string.trip_no));

		logInWithTrips("13800001004", HK, BKK);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectTripCalendarActivity.class)
				.putExtra("TRIP_INFO", (Serializable) TripInfoDBHelper.getInstance().getTripInfoList(null));
		SelectTripCalendarActivity pick = Robolectric.buildActivity(SelectTripCalendarActivity.class, in).setup().get();
		ListView lv = (ListView) pick.findViewById(R.id.trip_list);
		assertEquals(2, lv.getCount());
		// Picks the second trip in the list.
		lv.performItemClick(null, 1, 1);
		save(pick);

		assertEquals(SelectTripCalendarActivity.TRIP_TYPE, shadowOf(pick).getResultCode());
		// MSG holds the picked trip as JSON; its first entry is the trip chosen.
		TripInfo card = new Gson().fromJson(shadowOf(pick).getResultIntent().getStringExtra("MSG"), TripInfo.class);
		TripInfoList trip = card.getData().getlInfoLists().get(0);
		assertEquals("曼谷一日游", trip.getTripname());
		assertEquals("大皇宫", trip.getDaylists().get(0).activitylist.get(0).getPosition());
	}
}
