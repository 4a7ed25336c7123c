/*
 * Lets the user choose one package from a list supplied by the caller and returns the chosen row
 * position as the activity result. The "PACKAGE" extra holds the packages response whose list
 * feeds the adapter, and "PKG_UNIT" holds the unit text that the adapter shows.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.adapter.PackageListAdapter;
import com.zalrilix.v2.net_interface.GetPackagesRsp;

import java.util.List;

public class PackageActivity extends NavigationActivity {
	private GetPackagesRsp packagesRsp;
	private List<com.zalrilix.v2.response.Package> pkgList;
	private PackageListAdapter sAdapter;
	private ListView lView;
	private String pkgUnit = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_list);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			packagesRsp = (GetPackagesRsp) bundle.getSerializable("PACKAGE");
			// Only runs when extras exist; without them pkgList stays null and the adapter
			// receives null.
			pkgList = packagesRsp.getData().getPackages();
			pkgUnit = bundle.getString("PKG_UNIT");
		}

		init();
	}

	private void init() {
		lView = (ListView) findViewById(R.id.listView1);
		sAdapter = new PackageListAdapter(this, pkgList, pkgUnit);
		lView.setAdapter(sAdapter);
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sAdapter.setSelectItem(position);
				Intent intent = new Intent();
				Bundle b = new Bundle();
				// Only the position is returned, so the caller must index into the same package
				// list it passed in. For example, tapping the third row returns 2.
				b.putInt("PACKAGE_IDX", position);
				intent.putExtras(b);
				PackageActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});

		findViewById(R.id.tv_meal_one_explain).setVisibility(View.GONE);
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle("套餐选择");
		getNavigationBar().setLeftText(R.string.back);
	}
}
