/*
 * Lists the trips held by the Engine singleton, marks one as chosen, and on save asks the server
 * to make that trip active. Until a row is tapped the tick marks follow each trip's server-side
 * active flag; tapping moves the tick to that row and records its trip id. Saving with no
 * selection only shows a message and closes; otherwise the request runs inside a ProgressOverlay,
 * and each outcome shows a message and closes the screen, with a successful save also
 * re-requesting user info.
 */
package com.zalrilix.v2.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net.ProgressOverlay.OnProgressEvent;
import com.zalrilix.v2.net_interface.GetMultiTripRsp.Data.Trip;
import com.zalrilix.v2.net_interface.SetActiveTripReq;
import com.zalrilix.v2.net_interface.SetActiveTripRsp;
import com.zalrilix.v2.util.Utils;

import java.util.List;

public class TripSwitchAct extends NavigationActivity implements
		OnItemClickListener {

	private LayoutInflater layoutInflater;
	private TripAdapter adapter;
	private List<Trip> tripList = null;
	private String selTripId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tripList = Engine.getInstance().tripList;

		setContentView(R.layout.trip_switch);

		layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Created only after tripList is assigned, because the adapter's selPos initializer reads
		// tripList.size().
		adapter = new TripAdapter();

		ListView tripListView = (ListView) findViewById(R.id.tripListView);

		tripListView.setAdapter(adapter);

		tripListView.setOnItemClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initNavigationBar() {

		setTitle(R.string.switchTrip);
		getNavigationBar().hideRightImg();
		getNavigationBar().setRightText(R.string.save);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		// The base handling runs first, then the selected trip is submitted.
		super.onRightClick();

		activeTrip();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.setPosition(position);

		// selTripId stays null until a row is tapped, and activeTrip sends nothing until then.
		selTripId = tripList.get(position).getTripId();
	}

	class TripAdapter extends BaseAdapter {

		/**
		 * Starts at the list size, an index no row has, meaning nothing has been tapped yet;
		 * getView then falls back to the server's active flags.
		 */
		private int selPos = tripList.size();

		public void setPosition(int position) {
			selPos = position;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return tripList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from tripList by position, so no item object is handed out
			// here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 定义一个布局
			final View view = layoutInflater.inflate(R.layout.trip_item, null);

			final ImageView ivTick = (ImageView) view.findViewById(R.id.ivTick);
			final TextView tvRecipient = (TextView) view
					.findViewById(R.id.tvRecipient);
			final TextView tvDistrict = (TextView) view
					.findViewById(R.id.tvDistrict);
			final TextView tvAddr = (TextView) view.findViewById(R.id.tvAddr);

			Trip trip = tripList.get(position);

			// Four country codes each set a region label; any other code leaves the text as
			// inflated from the layout.
			if (trip.getMcc().equals("310")) {
				tvRecipient.setText(R.string.America);
			}

			if (trip.getMcc().equals("454")) {
				tvRecipient.setText(R.string.Hongkong);
			}

			if (trip.getMcc().equals("510")) {
				tvRecipient.setText(R.string.Indonesia);
			}
			
			if (trip.getMcc().equals("520")) {
				tvRecipient.setText(R.string.Thailand);
			}

			tvDistrict.setText(trip.getRoamingNum());
			tvAddr.setText(trip.getBeginDate());
			// Once a row is tapped selPos is below the count, and only that row gets the on tick
			// whatever the server flags say.
			if (selPos < getCount()) {
				if (selPos == position) {
					ivTick.setImageResource(R.drawable.trip_on);
				} else {
					ivTick.setImageResource(R.drawable.trip_off);
				}
			} else {
				// 上电选择来自服务器的激活状态
				if (trip.isActive()) {
					ivTick.setImageResource(R.drawable.trip_on);
				} else {
					ivTick.setImageResource(R.drawable.trip_off);
				}
			}

			// 返回一个布局
			return view;
		}

	}

	private void activeTrip() {
		if (selTripId == null) {
			Utils.showToast(this, getResources().getString(R.string.save_no));
			finish();
			return;
		}

		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new OnProgressEvent() {

			@Override
			public void onProgress() {
				SetActiveTripRsp rsp = SetActiveTripReq.setActiveTrip(
						TripSwitchAct.this, selTripId);

				// A null response is treated as a network failure and an unsuccessful response
				// info as a refused save; both close the screen without changing anything locally.
				if (rsp == null) {
					Utils.showToast(
							TripSwitchAct.this,
							getResources()
									.getString(R.string.errorNetwork2));

					finish();

				} else if (!rsp.getResponseInfo().isSuccess()) {

					Utils.showToast(TripSwitchAct.this,
							getResources().getString(R.string.save_no));

					finish();

				} else {

					// On success the user info is requested again for the current user name before
					// the confirmation and close.
					Engine.getInstance().getUserInfoRequest(
							Engine.getInstance().getUserName(),
							TripSwitchAct.this);

					Utils.showToast(TripSwitchAct.this, getResources()
							.getString(R.string.save_ok));
					finish();

				}
			}
		});

	}

}
