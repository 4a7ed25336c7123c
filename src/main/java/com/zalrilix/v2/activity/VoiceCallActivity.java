/*
 * Shows the voice packages carried in the launching intent as a list and returns the one the user
 * taps to the caller. onCreate reads the GetPackagesRsp extra and its voice package list before
 * setContentView and init, so the adapter and the click handler both work on that same list. A tap
 * copies the package's minutes, price and id into result extras, marks the row in the adapter and
 * finishes with RESULT_OK.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.adapter.SelectPackAdapter;
import com.zalrilix.v2.net_interface.GetPackagesRsp;

import java.util.List;

public class VoiceCallActivity extends NavigationActivity{
	
	ListView lView;
	SelectPackAdapter sAdapter;
	String voiceMinutes = null;
	double money;
	String voicePackageId;
	GetPackagesRsp packagesRsp ;
	/**
	 * Voice packages shown in the list; the click handler indexes it by row position, so it must
	 * stay the list the adapter was given.
	 */
	List<com.zalrilix.v2.response.Package> list ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			packagesRsp = (GetPackagesRsp) bundle.getSerializable("VOIC_PACK");		
			list = packagesRsp.getData().getPackagesVoice();
		}
		setContentView(R.layout.package_list);
		init();
	}
	
	private void init(){
		lView = (ListView) findViewById(R.id.listView1);
		sAdapter = new SelectPackAdapter(this, list);
		lView.setAdapter(sAdapter);
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Minutes travel as text, for example 100 becomes "100", while the price goes as a
				// double and the id as a string.
				voiceMinutes = Integer.valueOf(list.get(position).getPackagevoice()).toString(); 
				money = list.get(position).getPackagepriceVoice();
				voicePackageId = list.get(position).getPackageidVoice();
				sAdapter.setSelectItem(position);
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("VOICE", voiceMinutes);
				b.putDouble("VOICE_MONEY", money);
				b.putString("PACK_VOICE", voicePackageId);
				intent.putExtras(b);
				// The caller reads "VOICE", "VOICE_MONEY" and "PACK_VOICE" from the extras.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.test_yyth);
		getNavigationBar().setLeftText(R.string.back);
	}
}
