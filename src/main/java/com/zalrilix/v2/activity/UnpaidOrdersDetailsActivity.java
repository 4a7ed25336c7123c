/*
 * Shows one unpaid order passed in as a serializable extra, with one list row per order info, and
 * lets the user either go on to payment or cancel the order. onCreate reads the order and finishes
 * early when anything is missing. Otherwise it copies each order info's mcc and mnc onto its
 * trips, builds the layout, and attaches GoodsAdapter, which reads orderInfoList and
 * layoutInflater. The navigation bar's right text opens a confirm dialog whose positive button
 * runs delOrder. The next button hands the same order to PayOrderActivity.
 */
package com.zalrilix.v2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.CancelOrderReq;
import com.zalrilix.v2.net_interface.CancelOrderRsp;
import com.zalrilix.v2.net_interface.OrderQueryRsp.Data;
import com.zalrilix.v2.net_interface.OrderQueryRsp.Data.Trip;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsFinishButton;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class UnpaidOrdersDetailsActivity extends NavigationActivity implements View.OnClickListener{
	
	private ListView goodsItemView;
	private LayoutInflater layoutInflater;
	private FormsFinishButton nextBtn;
	
	/**
	 * Order infos exactly as returned by getOrderInfos; the adapter shows one row per entry, and
	 * the list is non-empty whenever the layout has been built.
	 */
	private List<Data.OrderInfo> orderInfoList;
	/**
	 * Trips of every order info that has any, flattened in order, each stamped with its own info's
	 * mcc and mnc.
	 */
	private List<Trip> tripsList = new ArrayList<Trip>();
	private Data.Order mOrder;
	
	/**
	 * Each price reads symbol + fee + unit, so a fee of 30.0 shows as "￥30.0" followed by the
	 * tv_yuan string.
	 */
	private String strCurrencyUnit;
	private String strCurrencySymbol = "￥";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// No extras, no order, or a null or empty info list each finish before setContentView, so
		// in those cases no views or adapter are created.
		Bundle bundle = getIntent().getExtras();
		if ( bundle == null ){
			finish();			
		} else {
			//-- Get the order info
			mOrder = (Data.Order) bundle.getSerializable("ORDER_PACK");
			if ( mOrder == null ) {
				finish();
			} else {
				orderInfoList = mOrder.getOrderInfos();
				if ( orderInfoList == null || orderInfoList.size() == 0){
					finish();
				} else {
					// Infos without trips are skipped here but still get a list row, since the
					// adapter counts orderInfoList, not tripsList.
					for ( Data.OrderInfo orderInfo : orderInfoList ){	
						List<Trip> tripList= orderInfo.getTrips();	
						if ( tripList == null || tripList.size() == 0 ) {
							continue;
						} else {
							for ( Trip t : tripList ){
								t.setMcc(orderInfo.getMcc());
								t.setMnc(orderInfo.getMnc());
							}
							
							tripsList.addAll(tripList);
						}
						
					}
				
					//-- get the currency unit
					strCurrencyUnit = getString(R.string.tv_yuan);
										
					// The layout must be set before initRootView looks up its views, and
					// layoutInflater must be set before the adapter's getView inflates rows.
					setContentView(R.layout.unpaid_orders_details);
					layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					
					initRootView();
				}		
			}
		}
	}
	
	@Override
	protected void initNavigationBar() {
		super.setTitle("订单详细信息");
		// The right-hand text acts as the delete action handled by onRightClick.
		getNavigationBar().setRightText(R.string.delete);
		getNavigationBar().hideRightImg();
	}
	
	private void initRootView(){
		goodsItemView = (ListView) findViewById(R.id.unpaidGoods);
		goodsItemView.setAdapter(new GoodsAdapter());
		
		nextBtn = (FormsFinishButton) findViewById(R.id.nextBtn);
		nextBtn.setText("下一步");
		nextBtn.setOnClickListener(this);
	}
	
	@Override
	public void onLeftClick() {
		finish();
	}
		
	
	
	/**
	 * Only the positive button cancels the order; the dialog is dismissed right after delOrder has
	 * shown its overlay.
	 */
	@Override
	public void onRightClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		//set dialog messages  
        builder.setMessage("是否删除订单");  
        builder.setTitle("提示"); 
        //set positive button
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delOrder();
				dialog.dismiss();
			}
		});
		
        //set negative button
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
        
        //show the dialog
        builder.create().show();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through onLeftClick, so both paths simply finish.
		onLeftClick();
	}
	
	/**
	 * getItem returns null, so row data is always looked up by position in orderInfoList.
	 */
	class GoodsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return orderInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This fresh holder is kept only when a new row is inflated; a recycled row replaces
			// it with the holder stored in its tag.
			ListHoder hoder = new ListHoder();
			Data.OrderInfo orderInfo = orderInfoList.get(position);
			if ( convertView == null ) {
				convertView = layoutInflater.inflate(R.layout.unpaid_goods_item, null);
				
				hoder.tvTitle = (TextView) convertView.findViewById(R.id.goods_title);
				hoder.tvStartDate = (TextView) convertView.findViewById(R.id.start);
				hoder.tvEndDate = (TextView) convertView.findViewById(R.id.end);
				hoder.tvFlowData = (TextView) convertView.findViewById(R.id.flow);
				hoder.tvCount = (TextView) convertView.findViewById(R.id.count);
				hoder.tvCardSize = (TextView) convertView.findViewById(R.id.cardsize);
				hoder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.goodsPrice);
				
				convertView.setTag(hoder);
			} else {
				hoder = (ListHoder) convertView.getTag();
			}
			
			// getMcc() must not be null here. Any other mcc leaves the title untouched, so a
			// recycled row keeps its previous title.
			if ( orderInfo.getMcc().equals("310") ) { 				// 310 -> America
				hoder.tvTitle.setText(R.string.America);
			} else if ( orderInfo.getMcc().equals("454") ){
				hoder.tvTitle.setText(R.string.Hongkong);			// 454 -> Hongkong
			} else if ( orderInfo.getMcc().equals("510") ){
				hoder.tvTitle.setText(R.string.Indonesia);			// 510 -> Indonesia
			} else if ( orderInfo.getMcc().equals("520") ){
				hoder.tvTitle.setText(R.string.Thailand);			// 520 -> Thailand
			} 			
			// Only an order info with trips has dates to show (onCreate skips those without).
			if ( orderInfo.getTrips() != null && orderInfo.getTrips().size() != 0 ) {
				hoder.tvStartDate.setText(getString(R.string.beginDate_, orderInfo.getTrips().get(0).getBeginDate()));
				hoder.tvEndDate.setText(getString(R.string.endDate_, orderInfo.getTrips().get(0).getEndDate()));
			}
			// Types 10 and 11 show unlimited data. Type 12 hides the date, flow and count rows and
			// shows the SIM size, using getCardSize() as an index into Res.cardSize. Any other
			// type shows the first trip's remaining data in M. Every type but 12 shows those rows
			// again, because a recycled view may still carry a type 12 row's state.
			hoder.tvStartDate.setVisibility(View.VISIBLE);
			hoder.tvEndDate.setVisibility(View.VISIBLE);
			hoder.tvFlowData.setVisibility(View.VISIBLE);
			hoder.tvCount.setVisibility(View.VISIBLE);
			hoder.tvCardSize.setVisibility(View.GONE);
			if ( (orderInfo.getOrderType() == 10) || (orderInfo.getOrderType() == 11) ) {
				hoder.tvFlowData.setText(getString(R.string.dataFlow_, "无限"));
			} else if ( orderInfo.getOrderType() == 12 ) {
				hoder.tvStartDate.setVisibility(View.GONE);
				hoder.tvEndDate.setVisibility(View.GONE);
				hoder.tvFlowData.setVisibility(View.GONE);
				hoder.tvCount.setVisibility(View.GONE);
				hoder.tvCardSize.setVisibility(View.VISIBLE);
				
				// getCardSize() is used as an index, so it must be within Res.cardSize; for
				// example, 0 picks Res.cardSize[0].
				String cardsize = getString(Res.cardSize[orderInfo.getCardSize()]);
				hoder.tvCardSize.setText(getString(R.string.simSize_, cardsize));
			}  else {	
				// This branch reads the first trip, so it relies on the info having at least one
				// trip.
				String dataFlowText = getString(R.string.dataFlow_, 
						String.valueOf(orderInfo.getTrips().get(0).getRemainData()) + " M"); 
				hoder.tvFlowData.setText(dataFlowText);
			}
						
			// The count text is set for every type, including 12, where the row stays hidden.
			String count = Integer.toString(orderInfo.getUserNum());
			hoder.tvCount.setText(getString(R.string.commodityNum_, count));
			
			hoder.tvGoodsPrice.setText(strCurrencySymbol + Double.toString(orderInfo.getSubOrderFee()) + strCurrencyUnit);
			
			// Type 2 runs after the branches above and overrides them: it shows all rows, replaces
			// the title, and rewrites the text of every row.
			if ( orderInfo.getOrderType() == 2 ) {
				hoder.tvStartDate.setVisibility(View.VISIBLE);
				hoder.tvEndDate.setVisibility(View.VISIBLE);
				hoder.tvFlowData.setVisibility(View.VISIBLE);
				hoder.tvCount.setVisibility(View.VISIBLE);
				hoder.tvCardSize.setVisibility(View.GONE);
				hoder.tvTitle.setText(R.string.NoRoaming);
				
				String tmp;
				String sTime = orderInfo.getTrips().get(0).getBeginDate();
				String eTime = orderInfo.getTrips().get(0).getEndDate();
				int day = 0;
				// If OrderTime throws ParseException, day stays 0 and the days row shows 0.
				try {
					day = Utils.OrderTime(sTime, eTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// Dashes inside each date become dots, so the "-" joining the two dates is the
				// only dash in the range.
				if(sTime.indexOf("-") != -1) {
					sTime = sTime.replace("-", ".");
				}
				if(eTime.indexOf("-") != -1) {
					eTime = eTime.replace("-", ".");
				}
				
				tmp = getString(R.string.useDate_, sTime + "-" + eTime);
				hoder.tvStartDate.setText(tmp);
				
				tmp = getString(R.string.useDays_, day);
				hoder.tvEndDate.setText(tmp);
				String btFlag = null;
				// A flag of exactly 1 shows the first label; any other value shows the second.
				if(orderInfo.getTrips().get(0).getBtBuyFlag() == 1) {
					btFlag = "有";
				} else {
					btFlag = "无";
				}
				tmp = getString(R.string.btBox_, btFlag);
				hoder.tvFlowData.setText(tmp);
				
				// userNum is passed as an int here, while the row above formats it as a string
				// first.
				tmp = getString(R.string.commodityNum_, orderInfo.getUserNum());
				hoder.tvCount.setText(tmp);
				
				// Same price text as the shared one above; it is set again after type 2's
				// overrides.
				hoder.tvGoodsPrice.setText(strCurrencySymbol + Double.toString(orderInfo.getSubOrderFee()) + strCurrencyUnit);
			}
			
			return convertView;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Only nextBtn is handled. The order goes out under "ORDER_PACK", the key onCreate reads,
		// and this activity stays open beneath the payment screen.
		case R.id.nextBtn :
			Intent i = new Intent(UnpaidOrdersDetailsActivity.this, 
			                      PayOrderActivity.class); 
			Bundle bundle = new Bundle();
		    bundle.putSerializable("ORDER_PACK", mOrder); 
		    i.putExtras(bundle);
		    startActivity(i);	
			break;
		}
	}
	
	/**
	 * Row views found once per inflated row and kept as the view's tag, so recycled rows skip
	 * findViewById.
	 */
	class ListHoder{
		public TextView tvTitle = null;
		public TextView tvStartDate = null;
		public TextView tvEndDate = null;
		public TextView tvFlowData = null;
		public TextView tvCount = null;
		public TextView tvCardSize = null;
		public TextView tvGoodsPrice = null;
	}
	
	/**
	 * The cancel request runs inside the overlay's onProgress callback, with an empty string as
	 * the third argument.
	 */
	private void delOrder(){
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			
			@Override
			public void onProgress() {
				CancelOrderRsp rsp = CancelOrderReq.cancelOrder(UnpaidOrdersDetailsActivity.this, mOrder.getOrderId(), "");
				// A null response means no reply: the activity shows a network error toast and
				// stays open.
				if ( rsp == null ) {	
					showShortToast(getResources().getString(R.string.errorNetwork2));
					return;
				}
	
				if ( rsp.getResponseInfo().isSuccess() ) {
					String balance = rsp.getData().getBalance();
					// Double.valueOf throws NumberFormatException if the returned balance is not
					// numeric, and a null balance fails here too.
					Engine.getInstance().setBalance(Double.valueOf(balance));
					Engine.getInstance().queryOrder(UnpaidOrdersDetailsActivity.this, "3");
					Intent intent = new Intent();  
					intent.setAction("com.zalrilix.v2.onMyZalrilixChanged");
					sendBroadcast(intent);
					// A second broadcast with a different action goes through the no-argument
					// helper before the activity finishes.
					sendBroadcast();
					finish();
				} else {
					String strMsg = rsp.getResponseInfo().getMsg();
					LOGManager.d(strMsg);
					int retCode = rsp.getResponseInfo().getRet();
					int errCode = rsp.getResponseInfo().getErrCode();
					// retCode picks the row and errCode the column of Res.networkErrCode; for
					// example, 1 and 2 use networkErrCode[1][2]. If either is not below its
					// array's length, the generic unknown-error string is shown instead.
					if ( retCode < Res.networkErrCode.length &&
						 errCode < Res.networkErrCode[retCode].length ) {
						strMsg = getString(Res.networkErrCode[retCode][errCode]);
					} else {
						strMsg = getString(R.string.unknownNetErr);
					}
					showShortToast(strMsg);
				}
			}
		});
	}
	
	/**
	 * Overload with no arguments that sends the order-receiver action; delOrder's success path
	 * calls it.
	 */
	private void sendBroadcast(){
		Intent intent = new Intent();  
		intent.setAction("com.zalrilix.v2.activity.MyOrderReceiver");
		sendBroadcast(intent);
	}
	
}
