/*
 * Second step of the address picker. It shows the cities of the province chosen on the previous
 * screen. On a tap it loads that city's districts from the per-user area database and opens
 * SelectRegionActivity. The city list and the shipment info arrive as serializable extras under
 * CITY_LIST and SHIPMENT_INFO. The shipment info gets its city name set here and is passed on
 * under SHIPMENT_INFO, with the district list under REGION_LIST.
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
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.adapter.SelectCityAdapter;
import com.zalrilix.v2.db.ZalrilixOpenHelper;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends NavigationActivity implements View.OnClickListener{
    TextView tv_type;
    ListView lView;
    SelectCityAdapter sAdapter;
    /**
     * Stays an empty list when the intent carries no extras, so the adapter still gets a list to
     * draw.
     */
    List<Area> cityList=new ArrayList<Area>();
    List<Area> RegionList=new ArrayList<Area>();
    Context mContext;
    GetUsrInfoRsp.ShipmentInfo ship;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_province);
        mContext=this;
        Bundle bundle=this.getIntent().getExtras();
        if (bundle!=null) {
            cityList=(List<Area>) bundle.getSerializable("CITY_LIST");
            ship=(GetUsrInfoRsp.ShipmentInfo) bundle.getSerializable("SHIPMENT_INFO");
        }
        init();
    }

    private void init() {
        tv_type=(TextView) findViewById(R.id.tv_type);
        tv_type.setText(R.string.tv_select_city);
        lView=(ListView) findViewById(R.id.listView1);
        sAdapter=new SelectCityAdapter(mContext, cityList);
        lView.setAdapter(sAdapter);
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A new helper is opened on each tap, keyed by the current user name from Engine.
                // The district rows are looked up by the tapped city's id.
                ZalrilixOpenHelper zalrilixOpenHelper=new ZalrilixOpenHelper(mContext,Engine.getInstance().getUserName());
                RegionList=zalrilixOpenHelper.getAreaByCityID(cityList.get(position).id);
                // Tells the adapter which row was tapped before the district screen is opened.
                sAdapter.setSelectItem(position);
                String city=cityList.get(position).getName();
                Intent intent=new Intent(SelectCityActivity.this, SelectRegionActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("REGION_LIST", (Serializable)RegionList);
                // The ShipmentInfo received from the province screen is updated here and passed
                // on, so the next screen gets the state and the city together.
                ship.setCity(city);
                bundle.putSerializable("SHIPMENT_INFO", ship);
                intent.putExtras(bundle);
                startActivity(intent);
                
            }
        });
    }
    @Override
    protected void initNavigationBar() {
        getNavigationBar().hideRight();
        setTitle(R.string.tv_city);
        getNavigationBar().setLeftText("省");
    }
    @Override
    public void onClick(View view) {
        
    }
}
