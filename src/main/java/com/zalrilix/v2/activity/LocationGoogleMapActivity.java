/*
 * Lists each member's number, latitude and longitude as plain text rows, taken from the serialized
 * LOCATION_MODEL list. The unchecked cast assumes the extra is a list of LocationModel. The extra
 * must be present, because iterating a null list throws.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.model.LocationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：成员位置：LOCATION_MODEL 中各成员的号码与经纬度（此处没有地图服务，列出坐标）
 */
public class LocationGoogleMapActivity extends NavigationActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_location_map);
		List<String> rows = new ArrayList<String>();
		for (LocationModel m : (List<LocationModel>) getIntent().getSerializableExtra("LOCATION_MODEL")) {
			rows.add(getString(R.string.location_row, m.getNumber(), m.getLatitude(), m.getLongitude()));
		}
		((ListView) findViewById(R.id.location_list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.location_title);
	}

}
