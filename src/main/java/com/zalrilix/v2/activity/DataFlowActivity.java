/*
 * Lists the daily data packages carried in the serialized DATA_PACK reply and returns the tapped
 * one to the caller. A tap marks the row in the adapter, sets RESULT_OK with the package's data
 * amount, price and id, then closes the screen.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.adapter.DataFlowAdapter;
import com.zalrilix.v2.net_interface.GetPackagesRsp;
import com.zalrilix.v2.response.Package;

import java.util.List;

/**
 * 说明：选择每天的流量包（DATA_PACK 中的流量包），返回 DATA（MB/天）、DATA_MONEY（元/天）、PACK_ID
 */
public class DataFlowActivity extends NavigationActivity {

	private List<Package> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DATA_PACK must be in the launching intent's extras. The list is kept in a field so the
		// click handler reads the same objects the adapter shows.
		list = ((GetPackagesRsp) getIntent().getExtras().getSerializable("DATA_PACK")).getData().getPackages();
		setContentView(R.layout.package_list);
		final DataFlowAdapter adapter = new DataFlowAdapter(this, list);
		ListView lView = (ListView) findViewById(R.id.listView1);
		lView.setAdapter(adapter);
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectItem(position);
				Package p = list.get(position);
				Intent intent = new Intent();
				intent.putExtra("DATA", p.getPackagedata());
				intent.putExtra("DATA_MONEY", p.getPackageprice());
				intent.putExtra("PACK_ID", p.getPackageid());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.test_sjll);
		getNavigationBar().setLeftText(R.string.back);
	}

}
