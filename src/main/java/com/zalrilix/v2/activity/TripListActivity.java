/*
 * Builds a flat trip list from the local trip DB: each trip row, then its day rows, then each
 * day's activities, indented. The items list holds the object behind each row, in the same order
 * as the adapter's strings, so a click position maps back to its model. Only activity rows react,
 * opening TripListDetailed. The list is rebuilt in onCreate and whenever the
 * com.zalrilix.v2.TripListActivity broadcast arrives.
 */
package com.zalrilix.v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.response.TripInfoList.ActivityList;
import com.zalrilix.v2.response.TripInfoList.Daylist;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：行程单：本地保存的各行程、各天及当天的活动，点活动打开详情；
 * 收到广播 com.zalrilix.v2.TripListActivity（活动修改或后台同步后）时重读
 */
public class TripListActivity extends NavigationActivity implements AdapterView.OnItemClickListener {

	/**
	 * Parallel to the adapter rows: index i here is the model of text row i.
	 */
	private final List<Object> items = new ArrayList<Object>();
	private ArrayAdapter<String> adapter;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_trip_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.trip_days);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		registerReceiver(receiver, new IntentFilter("com.zalrilix.v2.TripListActivity"));
		refresh();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.trip_list);
		hideRight();
	}

	private void refresh() {
		TripInfoDBHelper helper = TripInfoDBHelper.getInstance();
		// Both lists are cleared together so their indices stay aligned after the rebuild.
		items.clear();
		adapter.clear();
		for (TripInfoList trip : helper.getTripInfoList(null)) {
			add(trip, trip.getTripname());
			for (Daylist day : helper.getDayList(trip.getTripid())) {
				add(day, day.getDate());
				for (ActivityList activity : helper.getActivityListInfo(day.getDate(), trip.getTripid())) {
					// The four leading spaces indent activity rows under their day, e.g. "
					// 09:00  Museum".
					add(activity, "    " + activity.getBegintime() + "  " + activity.getPosition());
				}
			}
		}
	}

	/**
	 * The only place rows are added, keeping items and adapter in step.
	 */
	private void add(Object item, String text) {
		items.add(item);
		adapter.add(text);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Trip and day rows are headers and do nothing when clicked.
		if (items.get(position) instanceof ActivityList) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("DAY_CONTEXT", (ActivityList) items.get(position));
			openActivity(TripListDetailed.class, bundle);
		}
	}

}
