/*
 * Shows the alarm messages read from ZalrilixMessageDBHelper in a swipe list and keeps that list
 * current. Either a broadcast with action com.zalrilix.receiver.setAlarm or a tap on a row's
 * right-hand item triggers refresh. refresh re-reads the messages and swaps them into the adapter
 * on the UI thread. The receiver is registered in init and unregistered in onDestroy.
 */
package com.zalrilix.v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.adapter.NavigationBaseAdapter;
import com.zalrilix.v2.adapter.SetAlarmAdapter;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.widget.SwipeListView;

import java.util.Collections;
import java.util.List;

public class SetAlarmActivity extends NavigationActivity implements NavigationBaseAdapter.onRightItemClickListener{
    SwipeListView lView;
    List<TraMessage> alarmList;
    SetAlarmAdapter setAlarmAdapter;
    BroadcastReceiver myReceiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_alarm);
        // alarmList must be loaded before init, because init passes it straight to the adapter.
        // This first load is shown unsorted; only refresh sorts the list.
        getAlarmMsg();
        init();
    }
    
    private void init(){
        lView=(SwipeListView) findViewById(R.id.alarm_list);
        setAlarmAdapter=new SetAlarmAdapter(this, alarmList,lView.getRightViewWidth());
        lView.setAdapter(setAlarmAdapter);
        lView.setOnItemClickListener(itemClickListener );
        setAlarmAdapter.setOnRightItemClickListener(this);
        initReceiver();
    }

    
    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

        }
    };
    
    @Override
    protected void initNavigationBar() {
        getNavigationBar().hideRight();
        setTitle(R.string.set_alarm);
        getNavigationBar().hideLeftText();
    }

    private void getAlarmMsg(){
        alarmList=ZalrilixMessageDBHelper.getInstance().getAlarmMessages("3");
    }
    
    private void initReceiver(){
        myReceiver=new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
                
            }
        };
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.zalrilix.receiver.setAlarm");
        // Integer.MAX_VALUE gives this receiver the highest priority for ordered broadcasts of
        // this action.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, filter);          
    }
    
    private void refresh(){
        getAlarmMsg();
        // getAlarmMsg above runs on the calling thread. Only the sort and the adapter swap are
        // posted to the UI thread.
        this.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                Collections.sort(alarmList);
                // The adapter's datas field is pointed at the freshly loaded list, and the notify
                // redraws the rows from it.
                setAlarmAdapter.datas=alarmList;
                setAlarmAdapter.notifyDataSetChanged();
            }
        }); 

    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver!=null) {
            unregisterReceiver(myReceiver);
        }
    }

    @Override
    public void onRightItemClick(View v, int position) {
        // getChildAt takes an index among the visible children, so the adapter position is shifted
        // by the first visible position. For example, position 7 with row 5 at the top gives child
        // 2.
        lView.closeRow(lView.getChildAt(position - lView.getFirstVisiblePosition()));
        // The database update runs before refresh, so the reload reads the changed row.
        ZalrilixMessageDBHelper.getInstance().updateColumn(
                alarmList.get(position),3,0);
        refresh();
    }
}
