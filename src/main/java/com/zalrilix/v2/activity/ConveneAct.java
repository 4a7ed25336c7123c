/*
 * Lets the user choose a time of day and type a message, then returns "HH:mm", a tab and the
 * message to the caller as the CONTENT extra. calendar holds the chosen time: the time picker
 * writes hour and minute into it and refreshTime formats it into tvTime, which onRightClick reads
 * back as text. The navigation bar's right button sends; there is no separate send view.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalrilix.v2.R;
import com.zalrilix.v2.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ConveneAct extends NavigationActivity implements View.OnClickListener {

	/**
	 * Used as the result code in setResult, not as a request code.
	 */
	public static final int type = 9001;
	EditText fText;
	Calendar calendar;
	TextView tvTime;
	RelativeLayout relativeLayout2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_convene);
		calendar = Calendar.getInstance();
		init();
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_convene);
		setRightText(R.string.send);
		getNavigationBar().hideRightImg();
		getNavigationBar().hideLeftText();
	}

	private void init() {
		// The first text comes from Utils.GetDate with argument 0 and is independent of calendar
		// until the picker is used, so sending without picking returns this text.
		String nowTime = Utils.GetDate(0, "HH:mm");
		fText = (EditText) findViewById(R.id.context);
		fText.setHint(R.string.tv_convene_detail);
		fText.clearFocus();
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout2.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvTime.setText(nowTime);
	}

	@SuppressLint("NewApi")
	@Override
	public void onRightClick() {
		// An empty message blocks sending with a toast; whitespace counts as content. For example,
		// time "09:30" and text "meet" give "09:30\tmeet".
		if (!fText.getText().toString().isEmpty()) {
			String content = tvTime.getText().toString() + "\t"
					+ fText.getText().toString();
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putString("CONTENT", content);
			intent.putExtras(b);
			setResult(type, intent);
			finish();
		} else {
			showShortToast(R.string.enterContent);
		}
	}

	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			refreshTime(1);
		}
	};

	/**
	 * The picker starts from calendar's hour and minute in 24-hour mode.
	 */
	private void showTimePickerDialog() {
		new TimePickerDialog(this, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true).show();
	}

	@SuppressLint("SimpleDateFormat")
	private void refreshTime(int type) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		switch (type) {
		case 1:
			tvTime.setText(sdf.format(calendar.getTime()));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.relativeLayout2:
			showTimePickerDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the date fields of calendar, but refreshTime(2) changes nothing shown, and only HH:mm
	 * reaches the returned content.
	 */
	DatePickerDialog.OnDateSetListener dSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			refreshTime(2);
		}
	};
}
