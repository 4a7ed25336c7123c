/*
 * Renewal screen for one trip, received as the serializable ORDER_PACK extra. It shows the trip's
 * remaining days, data and call time, and shows low values in a warning colour. Tapping a row
 * stores a reorder type from 1 to 3 and sends a PUT request for prices inside a progress overlay.
 * The same type then chooses which purchase screen opens, and that screen gets the trip and the
 * returned price list. Values copied from the trip in onCreate feed both setTexts and the request
 * body.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrilix.model.TripInterface;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.GetReorderPrice;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class RenewActivity extends NavigationActivity implements View.OnClickListener{
	
	FormsArrawsRightUpBt layout_one; //剩余天数
	FormsArrawsRightCentreBt layout_two; //剩余流量
	FormsArrawsRightDownBt layout_three; //剩余通话时长
		
	TripInterface mTrip;
	
	int remainDays;
	
	double remainData;
	
	double remainVoice;
	
	String beginDate;
	
	String endDate;
	
	String mcc;
	
	String mnc;
	
	String trip_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_renew);
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			// The trip's fields are copied once here; later code reads these copies, and mTrip
			// itself is only forwarded to the next screen.
			mTrip = (TripInterface) bundle.getSerializable("ORDER_PACK");
			beginDate = mTrip.getBeginDate();
			endDate = mTrip.getEndDate();
			remainData = mTrip.getRemainData();
			remainVoice = mTrip.getCallTime();
			mcc = mTrip.getMcc();
			mnc = mTrip.getMnc();
			trip_id = mTrip.getTripId();
		}
		init();
		
	}
	
	/**
	 * 1 means days, 2 data, 3 call time. onClick sets it before each request, and the progress
	 * callback reads it for the request body and for the switch that picks the next screen.
	 */
	int reorder_type;

	/**
	 * These start as empty lists and are replaced by the lists parsed from the response, which the
	 * callback checks for null before using them.
	 */
	List<GetReorderPrice.Data.DataPrice> dataList = new ArrayList<GetReorderPrice.Data.DataPrice>();
	
	List<GetReorderPrice.Data.VoicePrice> voicList = new ArrayList<GetReorderPrice.Data.VoicePrice>();
	
	@SuppressLint("ResourceAsColor")
	private void init(){
		layout_one = (FormsArrawsRightUpBt) this.findViewById(R.id.layout_one);		
		layout_one.hideCentreText();
		layout_one.setLeftText(R.string.tv_left_time);
		layout_one.showRightText();
		// Every row starts in msg_title; setTexts switches a row to msg_balance_tv when its value
		// is low.
		layout_one.setRightTextColor(R.color.msg_title);
		layout_one.setOnClickListener(this);
		
		layout_two = (FormsArrawsRightCentreBt) this.findViewById(R.id.layout_two);
		layout_two.hideCentreText();
		layout_two.setLeftText(R.string.tv_left_flow);
		layout_two.showRightText();
		layout_two.setRightTextColor(R.color.msg_title);
		layout_two.setOnClickListener(this);
		
		layout_three = (FormsArrawsRightDownBt) this.findViewById(R.id.layout_three);
		layout_three.hideCentreText();
		layout_three.setLeftText(R.string.tv_left_call);
		layout_three.showRightText();
		layout_three.setRightTextColor(R.color.msg_title);
		layout_three.setOnClickListener(this);
		
		// Runs after all three rows are found, because it writes the text and colour of each one.
		setTexts();
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_renew);
		getNavigationBar().setLeftText(R.string.back);
		getNavigationBar().hideRight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_one:	//剩余天数
			reorder_type=1;
			getReorderPrice();
			break;
		case R.id.layout_two:	//剩余流量
			reorder_type=2;
			getReorderPrice();
			break;
		case R.id.layout_three: //剩余通话时长
			reorder_type=3;
			getReorderPrice();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void setTexts(){
	try {
		// Today's date, formatted yyyy-MM-dd, is compared with beginDate. A result of 1 or less
		// counts from today to endDate; otherwise the count runs from beginDate to endDate.
		if(Utils.OrderTime(Utils.GetDate(0, "yyyy-MM-dd"),beginDate)<=1){	//如果行程开启
			remainDays = Utils.OrderTime(Utils.GetDate(0, "yyyy-MM-dd"), endDate);
		}else{//如果行程还没有开启
			remainDays = Utils.OrderTime(beginDate, endDate);
		}
	} catch (ParseException e) {
		// After a parse failure remainDays keeps its earlier value, which is 0 in a new activity,
		// so the row shows 0 days and gets the warning colour.
		e.printStackTrace();
	}
		layout_one.setRightText(Integer.toString(remainDays)+getString(R.string.day));	//剩余天数
		// For example, 3 days is highlighted and 4 days keeps msg_title.
		if(remainDays<=3){
			layout_one.setRightTextColor(R.color.msg_balance_tv);
		}
		
		// Double.toString prints the raw value, so 20.0 shows as "20.0M" and is highlighted
		// because it is at the limit, while 20.5 is not.
		layout_two.setRightText(Double.toString(remainData)+"M"); //剩余流量
		if(remainData<=20){
			layout_two.setRightTextColor(R.color.msg_balance_tv);
		}
		layout_three.setRightText(Double.toString(remainVoice)+getString(R.string.min)); //剩余通话时长
		// 10.0 minutes or less is highlighted.
		if(remainVoice<=10){
			layout_three.setRightTextColor(R.color.msg_balance_tv);
		}
	}
	
	private void getReorderPrice(){
		ProgressOverlay dialog = new ProgressOverlay(RenewActivity.this);
		dialog.show("", new ProgressOverlay.OnProgressEvent() {
			
			@Override
			public void onProgress() {
				// The body combines the logged-in user name from Engine with the trip's mcc, mnc
				// and id and the reorder type chosen in onClick.
				String username = Engine.getInstance().getUserName();
				String postData = Request.reorderPrice(username,mcc , mnc, reorder_type, trip_id);
				String urls = "http://glms.api.example/api/operator/get_reorder_price";
				HttpConnector connector = new HttpConnector();
				String result = connector.requestByHttpPut(urls, postData, RenewActivity.this, false);
				// A null result is treated as a network failure and toasted without any parsing.
				if(result == null){
					Utils.showToast(RenewActivity.this, getResources().getString(R.string.errorNetwork2));
				}else{
					GetReorderPrice reorderResult = Response.getReorderPrice(result);
					ResponseInfo info = reorderResult.getResponseInfo();
					if (info.isSuccess()) {
						// Type 1 opens AddMealCallTimeActivity with the data prices under
						// DATE_PRICE, type 2 opens AddFlowDataActivity under DATA_PRICE, and type
						// 3 opens AddLocalCallTimeActivity with the voice prices under VOIC_PRICE.
						// In each case a null list is only logged and the user stays here.
						switch(reorder_type){
						case 1:
						dataList = reorderResult.getData().getDataPrices();
							if(dataList==null){
								LOGManager.e("没有获取到对应的价格包");
							}else{
								Intent intent = new Intent(RenewActivity.this, AddMealCallTimeActivity.class);
									//跳转至时间加油包页面
									Bundle bundle = new Bundle();
										//传递TripInterface类型行程
										bundle.putSerializable("ORDER_PACK", mTrip);
										//传递dataList类型数据流量价格信息
										bundle.putSerializable("DATE_PRICE", (Serializable)dataList);
										intent.putExtras(bundle);
									RenewActivity.this.startActivity(intent);
							}
							break;
						case 2:
							dataList = reorderResult.getData().getDataPrices();
							if(dataList==null){
								LOGManager.e("没有获取到对应的价格包");
							}else{
								Intent intent = new Intent(RenewActivity.this, AddFlowDataActivity.class);
									Bundle bundle = new Bundle();
										//传递TripInterface类型行程
										bundle.putSerializable("ORDER_PACK", mTrip);
										//传递dataList类型数据流量价格信息
										bundle.putSerializable("DATA_PRICE", (Serializable)dataList);
										intent.putExtras(bundle);
									RenewActivity.this.startActivity(intent);
							}
							break;
						case 3:
							voicList = reorderResult.getData().getVoicPrices();
							if(voicList==null){
								LOGManager.e("没有获取到对应的价格包");
							}else{
								Intent intent = new Intent(RenewActivity.this, AddLocalCallTimeActivity.class);
									Bundle bundle = new Bundle();
										//传递TripInterface类型行程
										bundle.putSerializable("ORDER_PACK", mTrip);
										//传递voicList类型通话价格信息
										bundle.putSerializable("VOIC_PRICE", (Serializable)voicList);
										intent.putExtras(bundle);
									RenewActivity.this.startActivity(intent);
							}
							break;
						}
					} else {
						// 业务码不为0
						String errMsg = info.getMsg();
						LOGManager.d(errMsg);
						//判断网络错误码存不存在
						int ret = info.getRet();
						int errCode = info.getErrCode();
						if(ret < Res.networkErrCode.length && errCode < Res.networkErrCode[ret].length){
							errMsg = getString(Res.networkErrCode[ret][errCode]);
						}else{
							errMsg = getString(R.string.unknownNetErr);
						}
						showShortToast(errMsg);
					}
				}
			}
		});
	}
}
