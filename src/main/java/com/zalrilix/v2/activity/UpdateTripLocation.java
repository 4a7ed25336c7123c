/*
 * Edits the location of one trip activity passed in the ACTIVITY_LIST extra. The save writes it
 * through TripInfoDBHelper under its date, clears Engine's activityLists and calls getActivityList
 * for that date. It then points TripListDetailed.activityList at the edited object, broadcasts the
 * TripListActivity action and closes.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.view.FormsEditText;

public class UpdateTripLocation extends NavigationActivity {

	FormsEditText fEditText;
	TripInfoList.ActivityList aList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			aList = (TripInfoList.ActivityList) bundle.getSerializable("ACTIVITY_LIST");
		}
		setContentView(R.layout.layout_update_trip_location);
		init();
	}
	private void init(){
		fEditText = (FormsEditText)findViewById(R.id.layout_ed);
		// Shows the current location as a hint, which needs aList to have been read from the
		// extras.
		fEditText.setHintViewText(aList.getPosition());
	}
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_trip_location);
		navigationBar.setRightText(R.string.save);
	}
	@SuppressLint("NewApi")
	@Override
	public void onRightClick() {
		// An empty field shows a prompt and saves nothing.
		if(fEditText.getText().isEmpty()){
			showShortToast(R.string.please_input_trip_location);
		}else{
			updateLocation();
		}
	}
	private void updateLocation(){
		
		aList.setPosition(fEditText.getText());
		final TripInfoDBHelper tHelper = new TripInfoDBHelper();
		tHelper.update(aList, aList.getDate());
		Engine.getInstance().activityLists.clear();
		tHelper.getActivityList(aList.getDate());
		// The static field now refers to the object just edited, so it carries the new position.
		TripListDetailed.activityList = aList;
		showShortToast(getResources().getString(R.string.modifySucc));
		sendBroadcast();
		finish();
		
	}
	private void sendBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.v2.TripListActivity");
		sendBroadcast(intent);
		
	}

}
