/*
 * Lets the user choose one trip from the list passed in under TRIP_INFO and sends it back to the
 * caller as a JSON string. A row tap only records the position. onRightClick then builds the JSON
 * through toJsonStr, which re-reads that trip, its days and each day's activities from
 * TripInfoDBHelper. The result goes back under MSG with result code TRIP_TYPE. A missing or empty
 * list shows a toast instead and keeps the screen open.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.adapter.SelectTripCalendarAdapter;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.response.TripInfo;
import com.zalrilix.v2.response.TripInfoList;

import java.util.List;

public class SelectTripCalendarActivity extends NavigationActivity {
    SelectTripCalendarAdapter adapter;
    ListView lView;
    List<TripInfoList> tripInfoList;
    /**
     * Position of the last tapped row. It starts at 0, so sending without a tap uses the first
     * trip.
     */
    int item;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null) {
            tripInfoList=(List<TripInfoList>) bundle.getSerializable("TRIP_INFO");
        }
        setContentView(R.layout.layout_select_trip_calendar);
        init();
    }


    private void init() {
        adapter=new SelectTripCalendarAdapter(this, tripInfoList); 
        lView=(ListView) findViewById(R.id.trip_list);
        lView.setAdapter(adapter);
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // adapter.selectedPosition tells the adapter which row to draw as selected, and the
                // notify redraws the rows.
                adapter.selectedPosition=position;
                adapter.notifyDataSetChanged();
                item=position;
            }
        });
    }


    @Override
    protected void initNavigationBar() {
        setTitle(R.string.trip_list);
        navigationBar.setRightText(R.string.send);
        navigationBar.hideLeftText();
        navigationBar.hideRightImg();
    }


    @Override
    public void onRightClick() {
        if (tripInfoList!=null && !tripInfoList.isEmpty()) {
            String msg=toJsonStr();
            Intent data=new Intent();
            Bundle bundle=new Bundle();
            bundle.putString("MSG", msg); 
            data.putExtras(bundle);
            // TRIP_TYPE is the result code that the caller receives in onActivityResult.
            setResult(TRIP_TYPE, data);
            finish();
        }
        else {
            showShortToast(R.string.trip_no);
        }
    }
    
    public static int TRIP_TYPE=300;
//    指定协议格式
    private String toJsonStr(){
        
        TripInfoDBHelper tHelper=TripInfoDBHelper.getInstance();
        // Both the day list and the trip rows are read by the chosen trip's id. For example, after
        // tapping row 2 both use tripInfoList.get(2).getTripid().
        List<TripInfoList.Daylist> daylists=tHelper.getDayList((tripInfoList.get(item)).getTripid());
        List<TripInfoList> lInfoLists=tHelper.getTripInfoList(tripInfoList.get(item).getTripid());
        TripInfoList.Alarm mAlarm=new TripInfoList.Alarm();
        for(int i=0;i<daylists.size();i++){
            // Activities are fetched by each day's date, with null as the second argument, and are
            // appended to that day's activitylist.
            List<TripInfoList.ActivityList> activityList=tHelper.getActivityListInfo(daylists.get(i).getDate(), null);
            for(int j=0;j<activityList.size();j++){
                daylists.get(i).activitylist.add(activityList.get(j));
                mAlarm=daylists.get(i).activitylist.get(j).getmAlarm();
                daylists.get(i).activitylist.get(j).setmAlarm(mAlarm);
            }
        }
        for(int t=0;t<lInfoLists.size();t++){
            // Every trip row gets the same daylists list object, so all of them carry the same
            // days.
            lInfoLists.get(t).setDaylists(daylists);
        }
        TripInfo.Data data=new TripInfo.Data();
        // The user name in the payload comes from Engine, not from the trip rows.
        data.setUsername(Engine.getInstance().userName);
        TripInfo tInfo=new TripInfo();
        ResponseInfo info=tInfo.getResponseInfo();
        tInfo.setResponseInfo(info);
        tInfo.setData(data);
        tInfo.getData().setlInfoLists(lInfoLists);
        Gson gson=new Gson();
        // Gson serialises tInfo from its fields by default, so the JSON layout follows the field
        // names of TripInfo and its nested types.
        String str=gson.toJson(tInfo);
        Log.d("", "构建json="+str);
        return str;
    }
}
