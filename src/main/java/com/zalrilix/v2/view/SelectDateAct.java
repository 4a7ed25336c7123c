/*
 * Opens a date picker set to the date passed in as DATA and, on OK, returns the chosen date as
 * DATE in the same yyyy-MM-dd form with RESULT_OK.
 */
package com.zalrilix.v2.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.zalrilix.v2.R;

import java.util.Locale;

/**
 * 说明：选择日期。DATA 为当前日期（yyyy-MM-dd），确定后以 DATE 返回所选日期
 */
public class SelectDateAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_date);
		final DatePicker picker = (DatePicker) findViewById(R.id.datePicker);
		// DATA must be given and hold three dash-separated numbers.
		String[] d = getIntent().getStringExtra("DATA").split("-");
		// DatePicker months count from 0, so 2020-03-15 becomes month 2.
		picker.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The month gets 1 added back, and Locale.US keeps the digits ASCII; year 2020,
				// month 2, day 5 gives 2020-03-05.
				String date = String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
				setResult(RESULT_OK, new Intent().putExtra("DATE", date));
				finish();
			}
		});
	}

}
