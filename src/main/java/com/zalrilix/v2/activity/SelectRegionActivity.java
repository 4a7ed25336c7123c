/*
 * Last step of the address picker. It shows the districts that SelectCityActivity loaded. On a tap
 * it writes the district name as the county of the ShipmentInfo and returns to ShipAddrEditAct
 * with it. The list and the shipment info arrive as the REGION_LIST and SHIPMENT_INFO extras, and
 * SelectCityAdapter is reused to draw the district rows.
 */
package com.zalrilix.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.model.Area;
import com.zalrilix.v2.R;
import com.zalrilix.v2.adapter.SelectCityAdapter;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;

import java.util.ArrayList;
import java.util.List;

public class SelectRegionActivity extends NavigationActivity implements View.OnClickListener{
    TextView tv_type;
    ListView lView;
    SelectCityAdapter sAdapter;
    List<Area> regionList=new ArrayList<Area>();
    Context mContext;
    GetUsrInfoRsp.ShipmentInfo ship;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_province);
        mContext=this;
        Bundle bundle=this.getIntent().getExtras();
        if (bundle!=null) {
            // The cast matches the List<Area> that SelectCityActivity stores under REGION_LIST.
            regionList=(List<Area>) bundle.getSerializable("REGION_LIST");
            ship=(GetUsrInfoRsp.ShipmentInfo) bundle.getSerializable("SHIPMENT_INFO");
        }
        init();
    }
    
    private void init() {
        tv_type=(TextView) findViewById(R.id.tv_type);
        tv_type.setText(R.string.tv_select_qx);
        lView=(ListView) findViewById(R.id.listView1);
        sAdapter=new SelectCityAdapter(mContext, regionList);
        lView.setAdapter(sAdapter);
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                String region=regionList.get(position).getName();
                sAdapter.setSelectItem(position);
                Intent intent=new Intent(SelectRegionActivity.this,ShipAddrEditAct.class);
                Bundle bundle=new Bundle();
                // At this point ship holds the state, city and county set by the three picker
                // screens in turn.
                ship.setCounty(region);
                bundle.putSerializable("SHIPMENT_INFO", ship);
                intent.putExtras(bundle);
                // With FLAG_ACTIVITY_CLEAR_TOP, if ShipAddrEditAct is already in the task, the
                // picker screens above it are finished and it receives this intent. Back from
                // there then does not lead into the picker again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                
            }
        });
    }
    @Override
    protected void initNavigationBar() {
        getNavigationBar().hideRight();
        setTitle(R.string.tv_area);
        getNavigationBar().setLeftText("市");
    }
    @Override
    public void onClick(View view) {
        
    }
}
