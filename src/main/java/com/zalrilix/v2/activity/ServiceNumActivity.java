/*
 * Lists public service numbers from the GetServiceNumRsp passed in the intent, one two-line row
 * per entry: the name on top and the number below.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalrilix.v2.R;
import com.zalrilix.v2.net_interface.GetServiceNumRsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：公共服务号码（ServiceNumType "0" 旅行服务号，"1" 客服号码），名称与号码
 */
public class ServiceNumActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_num);
		GetServiceNumRsp rsp = (GetServiceNumRsp) getIntent().getSerializableExtra("ServiceNumRsp");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Each entry becomes a map whose keys match the from array given to SimpleAdapter.
		for (GetServiceNumRsp.ServiceNum num : rsp.getData().getServiceNums()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", num.getName());
			row.put("number", num.getNumber());
			rows.add(row);
		}
		((ListView) findViewById(R.id.service_num_list)).setAdapter(new SimpleAdapter(this, rows,
				android.R.layout.simple_list_item_2, new String[] { "name", "number" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	protected void initNavigationBar() {
		hideRight();
		// Any value other than "0", including a missing extra, shows the customer-service title.
		setTitle("0".equals(getIntent().getStringExtra("ServiceNumType")) ? R.string.traSerNum : R.string.comSerNum);
	}

}
