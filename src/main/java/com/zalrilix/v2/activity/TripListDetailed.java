/*
 * Shows one trip activity handed in through the launching intent, opens editors for its location
 * and time, and switches a reminder alarm on or off. onCreate stores the activity in the static
 * activityList that every other method reads; init binds the views and restores the toggle, and
 * refresh fills them on each resume. Toggling writes the new alarm_on_off value to the database,
 * broadcasts a change notice, then cancels or schedules an AlarmManager broadcast to
 * TripAlarmReceiver keyed by the activity's id.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalrilix.v2.R;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfoList.ActivityList;
import com.zalrilix.v2.service.TripAlarmReceiver;
import com.zalrilix.v2.util.TimeUtil;
import com.zalrilix.v2.util.Utils;

import java.util.Calendar;
import java.util.Date;

public class TripListDetailed extends NavigationActivity implements
		OnClickListener, OnCheckedChangeListener {
	ImageView img_location_type;
	TextView tv_position;
	TextView tv_location_type;
	TextView tv_time;
	TextView tv_difftime;
	TextView tv_alarm;
	View layout_time;
	View layout_location;
	View layout_alarm;
	ToggleButton toggleButton;

	/**
	 * Static, so it is shared by every instance and keeps the value from an earlier launch when an
	 * intent arrives without extras.
	 */
	static ActivityList activityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) { // 外界传递的值
			activityList = (ActivityList) bundle.getSerializable("DAY_CONTEXT");
		}

		setContentView(R.layout.layout_triplist_detailed);
		init();
	}

	private void init() {
		img_location_type = (ImageView) findViewById(R.id.img_location_type);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_location_type = (TextView) findViewById(R.id.tv_vehicle);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_difftime = (TextView) findViewById(R.id.tv_difftime);
		tv_alarm = (TextView) findViewById(R.id.tv_alarm);
		layout_alarm = (RelativeLayout) findViewById(R.id.layout_four);
		layout_location = (RelativeLayout) findViewById(R.id.layout_one);
		layout_location.setOnClickListener(this);
		layout_time = (RelativeLayout) findViewById(R.id.layout_three);
		layout_time.setOnClickListener(this);
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		toggleButton.setOnCheckedChangeListener(this);
		// The listener is attached before the stored state is applied, so setChecked fires
		// onCheckedChanged whenever the stored state differs from the button's current one, which
		// writes the database and schedules or cancels the alarm; only the value 1 counts as on.
		if (activityList.alarm_on_off == 1) {
			toggleButton.setChecked(true);
		} else {
			toggleButton.setChecked(false);
		}
	}

	protected void onResume() {
		super.onResume();
		// Posted through handler, so the views are filled after onResume returns, and again on
		// every return to the screen.
		handler.post(new Runnable() {
			public void run() {
				refresh();
			}
		});
	};

	@SuppressLint("NewApi")
	@Override
	protected void initNavigationBar() {
		if (!activityList.getPosition().isEmpty()) {
			getNavigationBar().setTitleText(activityList.getPosition());
		}
		hideRight();
	}

	@SuppressLint("NewApi")
	private void refresh() {

		tv_position.setText(activityList.getPosition());
		tv_location_type.setText(activityList.getContent());
		tv_time.setText(getResources().getString(R.string.arrival_time)
				+ activityList.getBegintime());
		tv_difftime.setText(getDiffTime() + getResources().getString(R.string.hour));

		// A null alarm time leaves the alarm row's visibility as it was; an empty one hides it,
		// and a non-empty one shows it with the begin time appended to the label.
		if (activityList.getmAlarm().getTime() != null) {
			if (!activityList.getmAlarm().getTime().isEmpty()) {
				layout_alarm.setVisibility(View.VISIBLE);
				tv_alarm.setText(getResources().getString(R.string.collection_time)
						+ activityList.getBegintime());
			} else {
                layout_alarm.setVisibility(View.GONE);
            }
		}

		// A null location type falls back to 0 and so to the default icon, while a non-numeric
		// string makes Integer.valueOf throw; for example "3" selects the steamer drawable.
		int location_type = 0;
		if (activityList.getLocation_type() != null) {
			location_type = Integer.valueOf(activityList.getLocation_type());
		}
		switch (location_type) {
		case 1:
			img_location_type
					.setBackgroundResource(R.drawable.type_aircraft);
			break;
		case 2:
			img_location_type
					.setBackgroundResource(R.drawable.type_bus);
			break;
		case 3:
			img_location_type
					.setBackgroundResource(R.drawable.type_steamer);
			break;
		case 4:
			img_location_type
					.setBackgroundResource(R.drawable.type_grogshop);
			break;
		case 5:
			img_location_type
					.setBackgroundResource(R.drawable.type_restaurant);
			break;
		case 6:
			img_location_type
					.setBackgroundResource(R.drawable.type_attractions);
			break;
		default:
			img_location_type
					.setBackgroundResource(R.drawable.type_other_address);
			break;
		}
	}

	private String getDiffTime() {
		Date beginTime = TimeUtil.stringToDate(activityList.getBegintime(),
				"HH:mm:ss");
		Date endTime = TimeUtil.stringToDate(activityList.getEndtime(),
				"HH:mm:ss");
		// Only whole hours are compared: begin 09:45:00 and end 11:10:00 give 11 - 9 = 2, and an
		// end hour before the begin hour gives a negative count.
		long difftime = (endTime.getHours() - beginTime.getHours());
		return String.valueOf(difftime);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		// Both editors receive the same activity under the key ACTIVITY_LIST; taps on other views
		// do nothing.
		switch (v.getId()) {
		case R.id.layout_one:
			bundle.putSerializable("ACTIVITY_LIST", activityList);
			openActivity(UpdateTripLocation.class, bundle);
			break;
		case R.id.layout_three:
			bundle.putSerializable("ACTIVITY_LIST", activityList);
			openActivity(UpdateTripTime.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Checked stores 1 and cancels the alarm; unchecked stores 2 and schedules it, and any
		// exception from scheduling is printed and swallowed, so the stored value stays changed.
		if (isChecked) {
			updateTripAlarm(1);
			closeAlarm();
		} else {
			updateTripAlarm(2);
			try {
				setAlarm();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void updateTripAlarm(int type) {
		activityList.setAlarm_on_off(type);
		TripInfoDBHelper tHelper = new TripInfoDBHelper();
		// The helper is given the activity's date along with it; the broadcast afterwards lets
		// screens listening for that action reload.
		tHelper.update(activityList, activityList.getDate());
		sendBroadcast();
	}

	private void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.v2.TripListActivity");
		sendBroadcast(intent);
	}

	@SuppressWarnings("deprecation")
	private void setAlarm() throws Exception {
		String[] time = activityList.getBegintime().split(":");
		long alarmTimes = Utils.ConverToDate(activityList.getDate() + " "
				+ activityList.getBegintime()).getTime();
		Date dates = new Date(alarmTimes);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dates);
        // The date plus begin time fixes the day, then hour and minute are reset from the begin
        // time and seconds zeroed, so 08:30:15 fires at 08:30:00 on that day.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
        calendar.set(Calendar.MINUTE, Integer.valueOf(time[1]));
        calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Intent intent = new Intent(TripListDetailed.this,
				TripAlarmReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ACTIVITY_LIST", activityList);
		intent.putExtras(bundle);
		// The request code is the activity id parsed as an integer, giving each activity its own
		// pending broadcast; FLAG_UPDATE_CURRENT replaces the extras of an existing one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				TripListDetailed.this, Integer.valueOf(activityList.getId()),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
	}

	private void closeAlarm() {
		Intent intent = new Intent(TripListDetailed.this,
				TripAlarmReceiver.class);
		// Same receiver class and request code as setAlarm, so AlarmManager matches and cancels
		// that pending broadcast; extras take no part in the match, so none are added.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				TripListDetailed.this, Integer.valueOf(activityList.getId()),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}
}
