/*
 * Shows the locally stored call records grouped by day in a list, and reloads them when the system
 * call log changes. onCreate registers a call-log observer. If Engine holds a pending
 * currentCallRecord, the observer copies the matching system call-log entry into
 * CallRecordsDBHelper under the dialed number, then reloads. onCreateView builds the list and
 * adapter that refresh later reuses. onResume reloads only when logged in, and onDestroy
 * unregisters the observer.
 */
package com.zalrilix.v2.fragment;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalrilix.model.CallRecord;
import com.zalrilix.model.OneDayCallRecords;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.adapter.CallRecordListAdapter;
import com.zalrilix.v2.db.CallRecordsDBHelper;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class CallRecordsFragment extends Fragment implements NavigationBar.OnNavigationBarClick {

	private ViewGroup layout;
	private NavigationBar navigationBar;

	private ListView recordListView;
	List<OneDayCallRecords> oneDayCallRecords;
	CallRecordListAdapter callRecordListAdapter;
	ViewGroup callLayout;

	private ContentObserver mCallLogObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Handler is created on the thread running onCreate, so onChange runs there too and
		// can touch the adapter directly.
		mCallLogObserver = new ContentObserver(new Handler()) {
			public void onChange(boolean selfChange) {
				if (Engine.getInstance().currentCallRecord != null) {
					String currentNum = Engine.getInstance().currentCallRecord
							.getNumber();
					String vipNum = Engine.getInstance().currentCallRecord.vipNum;
					String key;
					// The system log is searched by vipNum when it is set, otherwise by the dialed
					// number itself.
					if (vipNum != null) {
						key = vipNum;
					} else {
						key = currentNum;
					}
					List<CallRecord> list = Utils.getCallRecords(
							getActivity(), key);
					// The marker is cleared before the result is checked, so later change
					// notifications for the same call never insert it again, even when nothing was
					// found.
					Engine.getInstance().currentCallRecord = null;
					if (list.size() == 0) {
						return;
					}
					// The last element of the returned list is stored, with its number replaced by
					// currentNum. For example, if vipNum "A" matched and the dialed number was
					// "B", the row is saved as "B".
					CallRecord cr = list.get(list.size() - 1);
					cr.setNumber(currentNum);
					CallRecordsDBHelper.getInstance().insert(cr);
				}
				refresh();
			}
		};

		// Passing true also delivers changes to URIs below CONTENT_URI.
		getActivity().getContentResolver().registerContentObserver(
				CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// When logged out, the list is hidden and not reloaded.
		if (!Engine.getInstance().isLogIn) {
			recordListView.setVisibility(View.GONE);
		} else {
			recordListView.setVisibility(View.VISIBLE);
			refresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		layout = (ViewGroup) inflater.inflate(R.layout.call_record_fragment,
				container, false);
		initNavigationBar();
		recordListView = (ListView) layout.findViewById(R.id.record_list);
		oneDayCallRecords = new ArrayList<OneDayCallRecords>();
		// The two nulls query every stored row, and Utils groups the rows into per-day entries.
		oneDayCallRecords = Utils.generateOneDayCallRecords(CallRecordsDBHelper
				.getInstance().query(null, null));
		callRecordListAdapter = new CallRecordListAdapter(getActivity(),
				oneDayCallRecords, dm.widthPixels);
		recordListView.setAdapter(callRecordListAdapter);
		return layout;
	}

	private void refresh() {
		oneDayCallRecords = new ArrayList<OneDayCallRecords>();
		oneDayCallRecords = Utils.generateOneDayCallRecords(CallRecordsDBHelper
				.getInstance().query(null, null));
		// The adapter gets the new list through setList, and notifyDataSetChanged redraws it.
		callRecordListAdapter.setList(oneDayCallRecords);
		callRecordListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate, so no callbacks arrive after the fragment
		// is destroyed.
		getActivity().getContentResolver().unregisterContentObserver(
				mCallLogObserver);
	}

	@Override
	public void onLeftClick() {
		getActivity().finish();
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onTitleClick() {
	}

	private void initNavigationBar() {
		navigationBar = (NavigationBar) layout.findViewById(R.id.navigation_bar);
		navigationBar.setOnNavigationBarClick(this);
		navigationBar.setTitleText(R.string.tab_one);
		// The right button is hidden, which is why onRightClick has no body.
		navigationBar.hideRight();
		navigationBar.hideLeftText();
		navigationBar.getLeftImg().setBackgroundResource(
				R.drawable.home_icon_bg);
	}

}
