/*
 * Edits the start and end times of one trip activity with two 24-hour time pickers. Each button
 * opens a TimePickerDialog seeded from its own Calendar. The picker's listener writes the hour and
 * minute into that Calendar and shows the time on the button as HH:mm:ss. updateTime saves only
 * when the end time is later than the start time, then reloads that date's list and broadcasts the
 * TripListActivity action.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfoList;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UpdateTripTime extends NavigationActivity implements View.OnClickListener{

	TripInfoList.ActivityList aList;
	Button ed_start;
	Button ed_end;
	/**
	 * dateEnd is a clone of dateStart, so the two share the same date, seconds and milliseconds,
	 * and comparing them compares only hour and minute.
	 */
	Calendar dateStart,dateEnd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			aList = (TripInfoList.ActivityList) bundle.getSerializable("ACTIVITY_LIST");
		}
		setContentView(R.layout.layout_update_trip_time);
		// Both calendars start at the same current date and time. The pickers change only hour and
		// minute, so the seconds shown by HH:mm:ss come from this moment.
		dateStart = Calendar.getInstance();
		dateEnd = (Calendar) dateStart.clone();
		init();
		
	}
	private void init(){
		ed_start = (Button)findViewById(R.id.ed_start);
		ed_start.setHint(R.string.tv_start_time);
		ed_start.setOnClickListener(this);
		ed_end = (Button)findViewById(R.id.ed_end);
		ed_end.setHint(R.string.tv_end_time);
		ed_end.setOnClickListener(this);
	}
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.trip_time);
		navigationBar.setRightText(R.string.save);
	}
	@SuppressLint("NewApi")
	@Override
	public void onRightClick() {
		// A button's text stays empty until its picker has been confirmed once.
		if(ed_start.getText().toString().isEmpty() || ed_end.getText().toString().isEmpty()){
			showShortToast(R.string.please_input_trip_time);
		}else{
			updateTime();
		}
	}
	
	TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Only the hour and minute change; the date and seconds keep their values from
			// onCreate.
			dateStart.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateStart.set(Calendar.MINUTE, minute);
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
			ed_start.setText(sdf2.format(dateStart.getTime()));
		}
	};
	TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			dateEnd.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateEnd.set(Calendar.MINUTE, minute);
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
			ed_end.setText(sdf2.format(dateEnd.getTime()));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ed_start:
			// The final true asks for the 24-hour picker view.
			new TimePickerDialog(this, startTimeListener, dateStart.get(Calendar.HOUR_OF_DAY), dateStart.get(Calendar.MINUTE), true).show();
			break;
		case R.id.ed_end:
			new TimePickerDialog(this, endTimeListener, dateEnd.get(Calendar.HOUR_OF_DAY), dateEnd.get(Calendar.MINUTE), true).show();
			break;

		default:
			break;
		}
	}
	private void updateTime(){
		// For example, a start of 09:30 and an end of 10:00 differ by 1,800,000 ms, which is
		// positive, so the times are saved. Equal times give 0 and show the difftime message.
		if (dateEnd.getTimeInMillis()-dateStart.getTimeInMillis() > 0) {
			// The stored strings are the HH:mm:ss texts shown on the buttons, not the Calendar
			// values.
			aList.setBegintime(ed_start.getText().toString());
			aList.setEndtime(ed_end.getText().toString());
			final TripInfoDBHelper tHelper = new TripInfoDBHelper();
			tHelper.update(aList, aList.getDate());
			Engine.getInstance().activityLists.clear();
			tHelper.getActivityList(aList.getDate());
			TripListDetailed.activityList = aList;
			showShortToast(R.string.modifySucc);
			finish();
		}else{
			showShortToast(R.string.difftime_dialog);
		}
		// The broadcast is sent in both branches, whether or not the times were saved.
		sendBroadcast();
	}
	private void sendBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.v2.TripListActivity");
		sendBroadcast(intent);
		
	}
}
