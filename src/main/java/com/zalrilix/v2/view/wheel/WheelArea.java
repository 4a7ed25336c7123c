/*
 * Builds a cascading province, city and district picker from three WheelView widgets, with
 * optional hour and minute wheels. initAreaPicker must run before any getter: it loads the first
 * province's cities and the first city's districts, binds the adapters, and registers listeners so
 * that changing the province reloads cities and districts and changing the city reloads districts.
 * The lists provinceList, cityList and RegionList are shared by the listeners and the getters. The
 * getters read each wheel's current index from these lists. Set screenheight first, because it
 * sets the text size.
 */
package com.zalrilix.v2.view.wheel;

import android.content.Context;
import android.view.View;

import com.zalrilix.model.Area;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.db.ZalrilixOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the wheels with ids year, month and day to the province, city and district lists loaded
 * from ZalrilixOpenHelper. The hour and min wheels are filled and shown only when hasSelectTime
 * is set.
 */
public class WheelArea{
	private static int START_YEAR =  1990, END_YEAR = 2100;

	Context context;
	/**
	 * Must be assigned before initAreaPicker, because the wheel text size is derived from it; left
	 * at 0 the text size becomes 0.
	 */
	public int screenheight;
	ZalrilixOpenHelper zalrilixOpenHelper;
	/**
	 * Replaced by each database lookup; the province listener may set cityList and RegionList to
	 * null when a province has no cities.
	 */
	List<Area> provinceList = new ArrayList<Area>();
    List<Area> cityList = new ArrayList<Area>();
    List<Area> RegionList = new ArrayList<Area>();
    
	private WheelView wv_province;
	private WheelView wv_city;
	private WheelView wv_region;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private View view;
	private boolean hasSelectTime; // 是否有时分选择

	public WheelArea(View view) {
		super();
		this.view = view;
		hasSelectTime = false;
		setView(view);
	}

	public WheelArea(View view, boolean hasSelectTime) {
		super();
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		setView(view);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	/**
	 * @Description: 初始化省/市/区选择器
	 */
	public void initAreaPicker(Context context) {
		this.context = context;
		// The helper is opened with the current user name from Engine, so lookups go through that
		// user's database helper.
		zalrilixOpenHelper = new ZalrilixOpenHelper(context, Engine.getInstance().getUserName());
		
		provinceList = zalrilixOpenHelper.getProvince();
		// Requires at least one province and at least one city for the first province; an empty
		// list makes get(0) throw IndexOutOfBoundsException.
		cityList = zalrilixOpenHelper.getCityByProvinceID(provinceList.get(0).id);
		
		RegionList = zalrilixOpenHelper.getAreaByCityID(cityList.get(0).id);
		
		// 省份选择
		wv_province = (WheelView) view.findViewById(R.id.year);
		wv_province.setAdapter(new ListWheelAdapter(provinceList, provinceList.size()));// 设置省份的显示数据
		
		wv_province.setVisibleItems(3);// 设置显示行数
		wv_province.setCyclic(false);// 不可循环滚动
		wv_province.setCurrentItem(0);// 初始化时显示的数据
		// 城市选择
		wv_city = (WheelView) view.findViewById(R.id.month);
		wv_city.setAdapter(new ListWheelAdapter(cityList, cityList.size()));// 设置城市的显示数据
		wv_city.setVisibleItems(3);// 设置显示行数
		wv_city.setCyclic(false);// 不可循环滚动
		wv_city.setCurrentItem(0);// 初始化时显示的数据
		// 区县选择
		wv_region = (WheelView) view.findViewById(R.id.day);
		wv_region.setCyclic(false);
		wv_region.setVisibleItems(3);// 设置显示行数
		wv_region.setAdapter(new ListWheelAdapter(RegionList, RegionList.size()));// 设置区县的显示数据
		wv_region.setCurrentItem(0);// 初始化时显示的数据


		// 时分选择
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		// 是否有时分选择
		if (hasSelectTime) {
			wv_hours.setVisibility(View.VISIBLE);
			wv_mins.setVisibility(View.VISIBLE);

			// 小时
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
			wv_hours.setCyclic(false);// 不可循环滚动
			wv_hours.setLabel("时");// 添加文字
			wv_hours.setCurrentItem(0);

			// 分钟
			wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
			wv_mins.setCyclic(true);// 可循环滚动
			wv_mins.setLabel("分");// 添加文字
			wv_mins.setCurrentItem(0);
		} else {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}

		// 添加省份监听：切换省份时刷新城市和区县
		OnWheelChangedListener wheelListener_province = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {		
				// Index newValue of the province wheel maps directly to provinceList, since the
				// adapter was built from that list in the same order.
				cityList = zalrilixOpenHelper.getCityByProvinceID(provinceList.get(newValue).id);
				wv_city.setAdapter(new ListWheelAdapter(cityList, cityList.size()));// 设置城市的显示数据
				wv_city.setCurrentItem(0);// 初始化时显示的数据
				if(cityList != null){
					if(cityList.size()>0){
						RegionList = zalrilixOpenHelper.getAreaByCityID(cityList.get(0).id);
						wv_region.setAdapter(new ListWheelAdapter(RegionList, RegionList.size()));// 设置区县的显示数据
						wv_region.setCurrentItem(0);// 初始化时显示的数据	
					}else{
						cityList = null;
						RegionList = null;
						wv_region.setAdapter(new ListWheelAdapter(null, 0));// 清空区县的显示数据
						wv_region.setCurrentItem(0);// 初始化时显示的数据	
					}
					
				}
			}
		};
		// 添加城市监听：切换城市时刷新区县
		OnWheelChangedListener wheelListener_city = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {		
				// Looks up the city at the new wheel index in the cityList that the province
				// listener last loaded, then resets the district wheel to its first entry.
				RegionList = zalrilixOpenHelper.getAreaByCityID(cityList.get(newValue).id);
				wv_region.setAdapter(new ListWheelAdapter(RegionList, RegionList.size()));// 设置区县的显示数据
				wv_region.setCurrentItem(0);// 初始化时显示的数据
			}
		};
		// 确定字体大小
		int textSize = 0;
		if (hasSelectTime) {
			// Integer division runs first: a screenheight of 1920 gives 1920/100 = 19, then 19*3 =
			// 57.
			textSize = (screenheight / 100) * 3;
		} else {
			textSize = (screenheight / 100) * 3;
		}
		wv_region.TEXT_SIZE = textSize;
		wv_city.TEXT_SIZE = textSize;
		wv_province.TEXT_SIZE = textSize;
		// The hour and minute wheels get the size even when hidden, so showing them later needs no
		// extra setup.
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
		// Listeners are added last, so the setCurrentItem(0) calls above do not trigger reloads
		// during setup.
		wv_province.addChangingListener(wheelListener_province);
		wv_city.addChangingListener(wheelListener_city);
	}

	
	/**
	 * Joins the selected names with "/", for example "P/C/R". A part is left out when its list is
	 * null or shorter than the wheel index, so a province with no cities yields just "P".
	 */
	public String getArea(){
		String c = "";
		String r = "";
		String p = provinceList.get(wv_province.getCurrentItem()).getName();
		if(cityList != null && cityList.size() > (wv_city.getCurrentItem()) ){
			c = "/" + cityList.get(wv_city.getCurrentItem()).getName() ;
		
		}
		if(RegionList != null && RegionList.size() > (wv_region.getCurrentItem()) ){
			r = "/" + RegionList.get(wv_region.getCurrentItem()).getName() ;
		}
		
		 return p + c + r;
		
	}
	
	public String getProvince(){
		// Unlike the city and district getters, this one has no bounds check; it relies on
		// provinceList being non-empty after initAreaPicker.
		return provinceList.get(wv_province.getCurrentItem()).getName();
	}
	
	public String getCity(){
		if(cityList != null && cityList.size() > (wv_city.getCurrentItem()) ){
			return cityList.get(wv_city.getCurrentItem()).getName() ;
		}
		
		return "";
	}
	
	public String getRegion(){
		return (RegionList != null && RegionList.size() > (wv_region.getCurrentItem())) ? RegionList.get(wv_region.getCurrentItem()).getName() : "" ;
	}

}
