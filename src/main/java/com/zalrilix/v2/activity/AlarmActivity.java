/*
 * Lets the user pick a date and time, name an alarm, and return all three as one text result.
 * dateAndTime is created before init because init reads its hour and minute for the initial time
 * label; the date label starts from Utils.GetDate. Tapping either row opens a picker seeded from
 * dateAndTime, and that picker's listener writes the chosen fields back and reformats the row
 * through refreshTime. The send button returns the two row texts and the name, tab-separated,
 * under date_time with result code 3.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.zalrilix.v2.R;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmActivity extends NavigationActivity implements View.OnClickListener{
	
	FormsArrawsRightUpBt tvDate;
	FormsArrawsRightDownBt tvTime;
	EditText alarmName;
	Calendar dateAndTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_alarm);
		dateAndTime = Calendar.getInstance();
		init();
	}
	
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.alarm);
		getNavigationBar().setRightText(R.string.send);
		getNavigationBar().hideLeftText();
		getNavigationBar().hideRightImg();
	}

	@SuppressLint("ResourceAsColor")
	private void init(){
        alarmName = (EditText) findViewById(R.id.alarm_name);
        alarmName.setHint(R.string.alarm_name);
        
		tvDate = (FormsArrawsRightUpBt) findViewById(R.id.layout_date);
		tvTime = (FormsArrawsRightDownBt) findViewById(R.id.layout_time);
		tvDate.setOnClickListener(this);
		tvTime.setOnClickListener(this);
		tvDate.setLeftText(R.string.tv_date);
		tvTime.setLeftText(R.string.tv_date_time);
		tvDate.showRightText();
		tvDate.setRightTextColor(R.color.grey3);
		tvDate.setRightText(Utils.GetDate(0,"yyyy-MM-dd"));
		tvTime.showRightText();
		tvTime.setRightTextColor(R.color.grey3);
		tvTime.setRightText(Utils.format(dateAndTime.get(Calendar.HOUR_OF_DAY))+":"+ Utils.format(dateAndTime.get(Calendar.MINUTE)));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.layout_date:
				// DatePickerDialog takes the month 0-based, the same as Calendar.MONTH, so the
				// value passes through unchanged in both directions.
				new DatePickerDialog(AlarmActivity.this,dateSetListener,dateAndTime.get(Calendar.YEAR),dateAndTime.get(Calendar.MONTH),dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.layout_time:
				// The final true selects a 24-hour picker, which matches the HH:mm format used in
				// refreshTime.
				new TimePickerDialog(AlarmActivity.this,timeSetListener,dateAndTime.get(Calendar.HOUR_OF_DAY),dateAndTime.get(Calendar.MINUTE),true).show();
				break;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void refreshTime(int type){
		switch(type){
		case 1:
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			tvDate.setRightText(sdf.format(dateAndTime.getTime()));
			break;
		case 2:
			SimpleDateFormat sdf2=new SimpleDateFormat("HH:mm");
			tvTime.setRightText(sdf2.format(dateAndTime.getTime()));
			break;
		}
	}
	
	
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	        // Only year, month and day are set, so the time already held in dateAndTime is kept.
	        dateAndTime.set(Calendar.YEAR, year);
	        dateAndTime.set(Calendar.MONTH, monthOfYear);
	        dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	        refreshTime(1);
	    }
	};
	
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateAndTime.set(Calendar.MINUTE, minute);
			refreshTime(2);
		}
	};
	
	@Override
	@SuppressLint("NewApi")
	public void onRightClick() {
		// The result is built from the row labels rather than from dateAndTime, so it carries
		// whatever the rows display; e.g. a time set to 7:05 reads "07:05" after refreshTime. An
		// empty name shows a toast and keeps the screen open.
		if(!alarmName.getText().toString().isEmpty()){
			String dateTime = tvDate.getRightText().toString()+"\t"+tvTime.getRightText().toString()+"\t"+alarmName.getText().toString();
	        Intent intent = new Intent();
	    	Bundle b = new Bundle();
	    	b.putString("date_time", dateTime);
	    	intent.putExtras(b);
	    	setResult(3, intent);
	        finish();
	        return;
		}
		else showShortToast(getResources().getString(R.string.setAlarmDescription));
	}
}
