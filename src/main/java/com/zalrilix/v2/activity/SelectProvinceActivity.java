/*
 * First step of the address picker. It lists the provinces from the per-user area database. On a
 * tap it records the province as the state of the incoming ShipmentInfo, loads that province's
 * cities and opens SelectCityActivity with both. The ShipmentInfo taken from the SHIPMENT_INFO
 * extra then travels through the city and district screens, each adding one field. The helper
 * field is set in loadProvinces and set again on every tap.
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
import com.zalrilix.v2.adapter.SelectProvinceAdapter;
import com.zalrilix.v2.db.ZalrilixOpenHelper;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectProvinceActivity extends NavigationActivity implements View.OnClickListener{
    ListView lView;
    SelectProvinceAdapter sAdapter;
    /**
     * Replaced by the database result in loadProvinces before any view uses it.
     */
    List<Area> provinceList=new ArrayList<Area>();
    List<Area> cityList=new ArrayList<Area>();
    Context mContext;
    TextView tv_type;
    GetUsrInfoRsp.ShipmentInfo ship;
    ZalrilixOpenHelper zalrilixOpenHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_province);
        Bundle bundle=this.getIntent().getExtras();
        if (bundle!=null) {
            ship=(GetUsrInfoRsp.ShipmentInfo) bundle.getSerializable("SHIPMENT_INFO");
        }
        mContext=this;
        // loadProvinces has to run before init, because init hands provinceList to the adapter.
        loadProvinces();
        init();
    }

    private void init() {
        tv_type=(TextView) findViewById(R.id.tv_type);
        tv_type.setText(R.string.tv_select_s);
        lView=(ListView) findViewById(R.id.listView1);
        sAdapter=new SelectProvinceAdapter(mContext, provinceList);
        lView.setAdapter(sAdapter);
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // On each tap this replaces the helper made in loadProvinces with a new one for the
                // current user.
                zalrilixOpenHelper=new ZalrilixOpenHelper(mContext,Engine.getInstance().getUserName());
                // The tap position indexes provinceList directly, because the adapter was given
                // this same list. The cities are looked up by that province's id.
                cityList=zalrilixOpenHelper.getCityByProvinceID(provinceList.get(position).id);
                sAdapter.setSelectItem(position);
                Intent intent=new Intent(SelectProvinceActivity.this, SelectCityActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("CITY_LIST", (Serializable)cityList);
                // Only the province name is stored, through setState. The city list travels in its
                // own extra under CITY_LIST.
                ship.setState(provinceList.get(position).getName());
                bundle.putSerializable("SHIPMENT_INFO", ship);
                intent.putExtras(bundle);
                startActivity(intent);
                
            }
        });
    }

    @Override
    protected void initNavigationBar() {
        getNavigationBar().hideRight();
        setTitle(R.string.tv_province);
        getNavigationBar().setLeftText("新地址");
    }

    @Override
    public void onClick(View view) {
        
    }
    
    /**
     * Loads the province list for the current user.
     */
    private void loadProvinces(){
        
        // The helper is opened with the current user name from Engine, so the provinces are read
        // from the area data tied to that user.
        zalrilixOpenHelper=new ZalrilixOpenHelper(this,Engine.getInstance().getUserName());
        provinceList=zalrilixOpenHelper.getProvince();
    }
    
}
