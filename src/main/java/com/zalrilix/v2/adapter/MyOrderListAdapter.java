/*
 * Backs a list of the user's orders, showing one row per order or one row per sub-order depending
 * on the status of the first order. The constructor and setList pick that mode and, for a nonzero
 * status, flatten every Order's OrderInfo entries into OrderInfoInterface rows. getCount, getItem
 * and getView all branch on the same iOrderStatus field, so they stay consistent only with the
 * list last passed to setList or the constructor. getView binds a cached ListHoder per row and
 * wires its button either to a detail screen or, for type 12 sub-orders, to delOrder. delOrder
 * sends a cancel request under a progress overlay, then updates the balance, requeries orders and
 * broadcasts the change.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrilix.model.OrderInfoInterface;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.activity.BaseActivity;
import com.zalrilix.v2.activity.OrderDetailsActivity;
import com.zalrilix.v2.activity.UnpaidOrdersDetailsActivity;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net.ProgressOverlay.OnProgressEvent;
import com.zalrilix.v2.net_interface.CancelOrderReq;
import com.zalrilix.v2.net_interface.CancelOrderRsp;
import com.zalrilix.v2.net_interface.OrderQueryRsp.Data.Order;
import com.zalrilix.v2.net_interface.OrderQueryRsp.Data.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater lInflater;
	/**
	 * Public and read directly; in status 0 it is the row source, so it must be non-null whenever
	 * iOrderStatus is 0 or getCount will throw.
	 */
	public List<Order> orderList;
	/**
	 * Cancellation target, together with delSubOrderId: written by the click handler right before
	 * delOrder runs and read later inside the progress callback rather than passed as arguments.
	 */
	private String delOrderId;
	private String delSubOrderId;


	/**
	 * Status of the first order, used as the mode for the whole list: 0 shows whole orders, 3 uses
	 * the grey completed look, and any other nonzero value shows sub-order rows with active
	 * buttons. Only the first order is checked, so a mixed list renders entirely in the first
	 * order's mode.
	 */
	private int iOrderStatus = 0;
	/**
	 * Flattened rows for a nonzero status, one per OrderInfo across all orders. Example: two
	 * orders with 2 and 3 sub-orders give five rows, and getCount returns 5.
	 */
	private List<OrderInfoInterface> newOrderInfos = new ArrayList<OrderInfoInterface>();


	/**
	 * Builds the same state as setList. A null or empty list leaves the status at 0, and getCount
	 * would then call size on orderList, so a null list makes getCount throw.
	 */
	public MyOrderListAdapter(Context context,List<Order> data) {
		this.newOrderInfos.clear();
		this.mContext = context;
		this.orderList = data;
		this.lInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		if(orderList!=null && orderList.size()!=0){
			iOrderStatus = orderList.get(0).getOrderStatus();
			if(iOrderStatus != 0){
				for(Order o : orderList){
					// Each order needs a non-null OrderInfo list; an empty one just adds no rows.
					List<OrderInfo>orderInfos=o.getOrderInfos();
					for(OrderInfo oi : orderInfos){
						OrderInfoInterface noi = new OrderInfoInterface();
						noi.setMcc(oi.getMcc());
						noi.setMnc(oi.getMnc());
						// The parent order's id is copied onto every row so a row alone can
						// identify its order for cancellation or the detail screen.
						noi.setOrderId(o.getOrderId());
						noi.setSubOrderId(oi.getSubOrderId());
						noi.setOrderType(oi.getOrderType());
						noi.setTrips(oi.getTrips());
						noi.setUserNum(oi.getUserNum());
						noi.setSubOrderFee(oi.getSubOrderFee());
						noi.setOrderType(oi.getOrderType());
						noi.setCardSize(oi.getCardSize());
						newOrderInfos.add(noi);
					}
				}
			}
		}
	}

	/**
	 * Replaces the data and rebuilds the rows; it does not call notifyDataSetChanged, so the
	 * caller must. With a null or empty list iOrderStatus keeps its previous value: after a status
	 * 3 list, an empty list leaves status 3 with no rows and getCount returns 0.
	 */
	public void setList(List<Order> data){
		this.newOrderInfos.clear();
		this.orderList = data;
		if(orderList!=null && orderList.size()!=0){
			iOrderStatus = orderList.get(0).getOrderStatus();
			if(iOrderStatus != 0){
				for(Order o : orderList){
					List<OrderInfo>orderInfos=o.getOrderInfos();
					for(OrderInfo oi : orderInfos){
						OrderInfoInterface noi = new OrderInfoInterface();
						noi.setMcc(oi.getMcc());
						noi.setMnc(oi.getMnc());
						noi.setOrderId(o.getOrderId());
						noi.setSubOrderId(oi.getSubOrderId());
						noi.setOrderType(oi.getOrderType());
						noi.setTrips(oi.getTrips());
						noi.setUserNum(oi.getUserNum());
						noi.setSubOrderFee(oi.getSubOrderFee());
						noi.setOrderType(oi.getOrderType());
						noi.setCardSize(oi.getCardSize());
						newOrderInfos.add(noi);
					}
				}
			}
		}
	}
	public List<Order> getList_order() {
		return orderList;
	}

	/**
	 * Swaps orderList only; iOrderStatus and newOrderInfos are not rebuilt, so in a nonzero status
	 * the rows still come from the previous list. Use setList when the shown rows must change.
	 */
	public void setList_order(List<Order> list_order) {
		this.orderList = list_order;
	}

	public int getCount() {
		return (iOrderStatus!=0) ? newOrderInfos.size() : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns an OrderInfoInterface in sub-order mode and an Order in status 0, so callers
		// must cast according to the mode.
		return (iOrderStatus!=0) ? newOrderInfos.get(position) : orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setList calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The fresh holder is kept only for newly inflated rows; for a recycled row it is replaced
		// by the one stored in the view's tag.
		ListHoder mHoder = new ListHoder();

		if (convertView != null) {
			mHoder = (ListHoder) convertView.getTag();
			// A recycled row may carry the grey backgrounds set for status 3, so the default ones
			// are restored before binding; without this a row could stay grey after the status
			// changes.
			mHoder.countryTitle.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.forms_btn_up));
			mHoder.layoutCentre.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.forms_btn_center));
			mHoder.opBtn.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.forms_full_right_down_btn_bg));
		} else {
			// Inflated with no parent, so layout params on the XML root are not applied.
			convertView = lInflater.inflate(R.layout.my_orders_item, null);

			mHoder.countryTitle = (RelativeLayout) convertView.findViewById(R.id.countryTitle);
			mHoder.ivCountryFlag = (ImageView) convertView.findViewById(R.id.countryFlag);
			mHoder.tvCountryName = (TextView) convertView.findViewById(R.id.countryName);
			mHoder.tvOpName = (TextView) convertView.findViewById(R.id.operator);
			mHoder.tvGoodsName = (TextView) convertView.findViewById(R.id.goodsName);
			mHoder.layoutCentre = (LinearLayout) convertView.findViewById(R.id.ll_centre);
			mHoder.tvOrderNO = (TextView) convertView.findViewById(R.id.orderNO);
			mHoder.tvGoodsNum = (TextView) convertView.findViewById(R.id.goodsNum);
			mHoder.tvBtBox = (TextView) convertView.findViewById(R.id.btBox);
			mHoder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.goodsPrice);
			mHoder.tvUseDate = (TextView) convertView.findViewById(R.id.tvUseDate);
			mHoder.tvCardType = (TextView) convertView.findViewById(R.id.cardType);
			mHoder.opBtn = (Button)convertView.findViewById(R.id.opBtn);
			// The holder travels with the view so later recycles skip the findViewById lookups.
			convertView.setTag(mHoder);
		}
		// A new listener is set on every bind so it captures this row's position. Setting a click
		// listener also marks the button clickable, which undoes a setClickable(false) left on a
		// recycled row from status 3.
		mHoder.opBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Status 0 passes the whole Order to the unpaid-order screen under the key
				// ORDER_PACK; other statuses pass the row's OrderInfoInterface under the same key
				// to OrderDetailsActivity.
				if(iOrderStatus == 0){
					intent = new Intent(mContext,UnpaidOrdersDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ORDER_PACK", orderList.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else {
					// Type 12 rows carry a delete label outside status 3, so a click cancels that
					// sub-order instead of opening details. In status 3 the button is made
					// unclickable after this listener is set.
					if(newOrderInfos.get(position).getOrderType() == 12){
						delOrderId = newOrderInfos.get(position).getOrderId();
						delSubOrderId = newOrderInfos.get(position).getSubOrderId();
						delOrder();
					} else {
						intent = new Intent(mContext,OrderDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("ORDER_PACK", newOrderInfos.get(position));
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}

			}
		});

		if(iOrderStatus==0){
			//待支付
			final Order mOrder = orderList.get(position);

			// Every visibility is set explicitly because a recycled view may carry another row's
			// layout; status 0 keeps only goods name, order number and item count.
			mHoder.ivCountryFlag.setVisibility(View.GONE);
			mHoder.tvCountryName.setVisibility(View.GONE);
			mHoder.tvOpName.setVisibility(View.GONE);
			mHoder.tvGoodsName.setVisibility(View.VISIBLE);
			mHoder.tvOrderNO.setVisibility(View.VISIBLE);
			mHoder.tvCardType.setVisibility(View.GONE);
			mHoder.tvBtBox.setVisibility(View.GONE);
			mHoder.tvUseDate.setVisibility(View.GONE);
			mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
			mHoder.tvGoodsPrice.setVisibility(View.GONE);

			mHoder.tvGoodsName.setText("手机卡");
			String tmp = mContext
					.getString(R.string.orderNO_, mOrder.getOrderId());
			mHoder.tvOrderNO.setText(tmp);

			// Here the count is the number of OrderInfo entries in the order, so an order with
			// three sub-orders shows 3; the sub-order branches show getUserNum instead.
			tmp = mContext.getString(R.string.commodityNum_, mOrder
					.getOrderInfos().size());
			mHoder.tvGoodsNum.setText(tmp);
			mHoder.opBtn.setText(R.string.tv_ljfk);
		} else {
			//已完成
			if(iOrderStatus==3){
				// Completed status: grey backgrounds and a disabled button reading finished, with
				// the row content chosen by orderType below.
				mHoder.countryTitle.setBackgroundDrawable(mContext
						.getResources().getDrawable(
								R.drawable.forms_btn_up_gray));
				mHoder.layoutCentre.setBackgroundDrawable(mContext
						.getResources().getDrawable(
								R.drawable.forms_btn_center_gray));
				mHoder.opBtn.setBackgroundDrawable(mContext
						.getResources().getDrawable(
								R.drawable.forms_btn_down_gray));
				mHoder.opBtn.setClickable(false);
				mHoder.opBtn.setText(R.string.tv_finished);

				final OrderInfoInterface newOrderInfo = newOrderInfos.get(position);
				int orderType = newOrderInfo.getOrderType();
				// Types 0 and 12 share one layout whose flag and country come from the mcc string
				// and whose operator line comes from the mnc; only four mcc values are mapped,
				// each with one mnc.
				if(orderType == 0 || orderType == 12){
					mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
					mHoder.tvCountryName.setVisibility(View.VISIBLE);
					mHoder.tvOpName.setVisibility(View.VISIBLE);
					mHoder.tvGoodsName.setVisibility(View.GONE);
					mHoder.tvOrderNO.setVisibility(View.VISIBLE);
					mHoder.tvCardType.setVisibility(View.GONE);	
					mHoder.tvBtBox.setVisibility(View.GONE);
					mHoder.tvUseDate.setVisibility(View.GONE);
					mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
					mHoder.tvGoodsPrice.setVisibility(View.GONE);
					
					// mcc must be non-null since equals is called on it, and mnc too once an mcc
					// matches.
					String mcc = newOrderInfo.getMcc();
					String mnc = newOrderInfo.getMnc();
					if(mcc.equals("310")){
						mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_usa));
						mHoder.tvCountryName.setText(mContext.getString(R.string.America));
						if(mnc.equals("38")){
							mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_one));
						}
					} else if (mcc.equals("454")){
						mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_hk));
						mHoder.tvCountryName.setText(mContext.getString(R.string.Hongkong));
						if(mnc.equals("09")){
							mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_two));
						}
					} else if (mcc.equals("510")){
						mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_indonesia));
						mHoder.tvCountryName.setText(mContext.getString(R.string.Indonesia));
						if(mnc.equals("10")){
							mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_three));
						}
					} else if (mcc.equals("520")){
						mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_thailand));
						mHoder.tvCountryName.setText(mContext.getString(R.string.Thailand));
						if(mnc.equals("88")){
							mHoder.tvOpName.setText(mContext.getString(R.string.TrueMoveH));
						}
					}
					String tmp = mContext
							.getString(R.string.orderNO_, newOrderInfo.getOrderId());
					mHoder.tvOrderNO.setText(tmp);
					tmp = mContext.getString(R.string.commodityNum_, newOrderInfo.getUserNum());
					mHoder.tvGoodsNum.setText(tmp);
				}
				// Type 10 uses fixed flag, country and operator texts instead of the mcc.
				if(orderType == 10){
					mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
					mHoder.tvCountryName.setVisibility(View.VISIBLE);
					mHoder.tvOpName.setVisibility(View.VISIBLE);
					mHoder.tvGoodsName.setVisibility(View.GONE);
					mHoder.tvOrderNO.setVisibility(View.VISIBLE);
					mHoder.tvCardType.setVisibility(View.GONE);	
					mHoder.tvBtBox.setVisibility(View.GONE);
					mHoder.tvUseDate.setVisibility(View.GONE);
					mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
					mHoder.tvGoodsPrice.setVisibility(View.GONE);
					mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_hk_friend));
					mHoder.tvCountryName.setText(mContext.getString(R.string.FriendlyHK));
					mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_two));
					
					String tmp = mContext
							.getString(R.string.orderNO_, newOrderInfo.getOrderId());
					mHoder.tvOrderNO.setText(tmp);
					tmp = mContext.getString(R.string.commodityNum_, newOrderInfo.getUserNum());
					mHoder.tvGoodsNum.setText(tmp);
				}
				// Type 11 shows a flag and name but hides the operator line.
				if(orderType == 11){
					mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
					mHoder.tvCountryName.setVisibility(View.VISIBLE);
					mHoder.tvOpName.setVisibility(View.GONE);
					mHoder.tvGoodsName.setVisibility(View.GONE);
					mHoder.tvOrderNO.setVisibility(View.VISIBLE);
					mHoder.tvCardType.setVisibility(View.GONE);	
					mHoder.tvBtBox.setVisibility(View.GONE);
					mHoder.tvUseDate.setVisibility(View.GONE);
					mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
					mHoder.tvGoodsPrice.setVisibility(View.GONE);
					mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_tuniu));
					mHoder.tvCountryName.setText(mContext.getString(R.string.Tuniu));

					String tmp = mContext
							.getString(R.string.orderNO_, newOrderInfo.getOrderId());
					mHoder.tvOrderNO.setText(tmp);
					tmp = mContext.getString(R.string.commodityNum_, newOrderInfo.getUserNum());
					mHoder.tvGoodsNum.setText(tmp);
				}
				// Type 2 trades the item count for the accessory flag, use dates and price, and
				// reads only the first trip, so getTrips must hold at least one entry.
				if(orderType == 2){
					mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
					mHoder.tvCountryName.setVisibility(View.VISIBLE);
					mHoder.tvOpName.setVisibility(View.GONE);
					mHoder.tvGoodsName.setVisibility(View.GONE);
					mHoder.tvOrderNO.setVisibility(View.VISIBLE);
					mHoder.tvCardType.setVisibility(View.GONE);	
					mHoder.tvBtBox.setVisibility(View.VISIBLE);
					mHoder.tvUseDate.setVisibility(View.VISIBLE);
					mHoder.tvGoodsNum.setVisibility(View.GONE);
					mHoder.tvGoodsPrice.setVisibility(View.VISIBLE);

					mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_no_roam));
					mHoder.tvCountryName.setText(mContext.getString(R.string.NoRoaming));

					String tmp = mContext
							.getString(R.string.orderNO_, newOrderInfo.getOrderId());
					mHoder.tvOrderNO.setText(tmp);
					// A btBuyFlag of 1 shows 有, any other value shows 无.
					tmp = newOrderInfo.getTrips().get(0).getBtBuyFlag()==1?"有":"无";
					tmp = mContext.getString(R.string.btBox_, tmp);
					mHoder.tvBtBox.setText(tmp);


					String beginD = newOrderInfo.getTrips().get(0)
							.getBeginDate();
					String endD = newOrderInfo.getTrips().get(0)
							.getEndDate();
					// Hyphens in both dates become dots, so YYYY-MM-DD begin and end dates render
					// as YYYY.MM.DD-YYYY.MM.DD and the single hyphen between them stays the range
					// separator.
					if(beginD.indexOf("-")!=-1){
						beginD = beginD.replace("-", ".");
					}
					if(endD.indexOf("-")!=-1){
						endD = endD.replace("-", ".");
					}
					tmp = mContext.getString(R.string.useDate_, beginD+"-"+endD);
					mHoder.tvUseDate.setText(tmp);

					tmp = mContext.getString(R.string.goodsAmount_, newOrderInfo.getSubOrderFee());
					mHoder.tvGoodsPrice.setText(tmp);

				}
			} else {
				//其他
				final OrderInfoInterface newOrderInfo = newOrderInfos.get(position);
				// Other nonzero statuses reuse the completed branch's layouts by orderType, but
				// the button stays active and reads check details, except for type 12.
				int orderType = newOrderInfo.getOrderType();
				if(orderType == 0 || orderType == 12){
					mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
					mHoder.tvCountryName.setVisibility(View.VISIBLE);
					mHoder.tvOpName.setVisibility(View.VISIBLE);
					mHoder.tvGoodsName.setVisibility(View.GONE);
					mHoder.tvOrderNO.setVisibility(View.VISIBLE);
					mHoder.tvCardType.setVisibility(View.GONE);	
					mHoder.tvBtBox.setVisibility(View.GONE);
					mHoder.tvUseDate.setVisibility(View.GONE);
					mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
					mHoder.tvGoodsPrice.setVisibility(View.GONE);
					
					String mcc = newOrderInfo.getMcc();
					String mnc = newOrderInfo.getMnc();
					if(mcc.equals("310")){
						mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_usa));
						mHoder.tvCountryName.setText(mContext.getString(R.string.America));
						if(mnc.equals("38")){
							mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_one));
						}
					} else if (mcc.equals("454")){
						mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_hk));
						mHoder.tvCountryName.setText(mContext.getString(R.string.Hongkong));
						if(mnc.equals("09")){
							mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_two));
						}
					} else if (mcc.equals("510")){
						mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_indonesia));
						mHoder.tvCountryName.setText(mContext.getString(R.string.Indonesia));
						if(mnc.equals("10")){
							mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_three));
						}
					} else if (mcc.equals("520")){
						mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_thailand));
						mHoder.tvCountryName.setText(mContext.getString(R.string.Thailand));
						if(mnc.equals("88")){
							mHoder.tvOpName.setText(mContext.getString(R.string.TrueMoveH));
						}
					}
					String tmp = mContext
							.getString(R.string.orderNO_, newOrderInfo.getOrderId());
					mHoder.tvOrderNO.setText(tmp);
					tmp = mContext.getString(R.string.commodityNum_, newOrderInfo.getUserNum());
					mHoder.tvGoodsNum.setText(tmp);
					mHoder.opBtn.setText(R.string.checkDetails);
					// Type 12 also shows the sub-order fee and card type and relabels the button
					// delete, matching the click handler's cancel path.
					if(newOrderInfo.getOrderType() == 12){
						tmp = mContext.getString(R.string.goodsAmount_, newOrderInfo.getSubOrderFee());
						mHoder.tvGoodsPrice.setText(tmp);
						mHoder.tvGoodsPrice.setVisibility(View.VISIBLE);
						int size = newOrderInfo.getCardSize();
						// Card sizes outside 1 to 3 fall back to index 0 of Res.cardSize, so that
						// array needs at least four entries. Example: cardSize 2 uses index 2,
						// while 0 or 5 both use index 0.
						if(size < 1 || size > 3){
							size = 0;
						}
						tmp = mContext.getString(R.string.simType_,mContext.getString(Res.cardSize[size]));
						mHoder.tvCardType.setText(tmp);
						mHoder.tvCardType.setVisibility(View.VISIBLE);
						mHoder.opBtn.setText(R.string.delete);
					}
				}
				if(orderType == 10){
					mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
					mHoder.tvCountryName.setVisibility(View.VISIBLE);
					mHoder.tvOpName.setVisibility(View.VISIBLE);
					mHoder.tvGoodsName.setVisibility(View.GONE);
					mHoder.tvOrderNO.setVisibility(View.VISIBLE);
					mHoder.tvCardType.setVisibility(View.GONE);	
					mHoder.tvBtBox.setVisibility(View.GONE);
					mHoder.tvUseDate.setVisibility(View.GONE);
					mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
					mHoder.tvGoodsPrice.setVisibility(View.GONE);
					mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_hk_friend));
					mHoder.tvCountryName.setText(mContext.getString(R.string.FriendlyHK));
					mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_two));
					
					String tmp = mContext
							.getString(R.string.orderNO_, newOrderInfo.getOrderId());
					mHoder.tvOrderNO.setText(tmp);
					tmp = mContext.getString(R.string.commodityNum_, newOrderInfo.getUserNum());
					mHoder.tvGoodsNum.setText(tmp);
					mHoder.opBtn.setText(R.string.checkDetails);
				}
				if(orderType == 11){
					mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
					mHoder.tvCountryName.setVisibility(View.VISIBLE);
					mHoder.tvOpName.setVisibility(View.GONE);
					mHoder.tvGoodsName.setVisibility(View.GONE);
					mHoder.tvOrderNO.setVisibility(View.VISIBLE);
					mHoder.tvCardType.setVisibility(View.GONE);	
					mHoder.tvBtBox.setVisibility(View.GONE);
					mHoder.tvUseDate.setVisibility(View.GONE);
					mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
					mHoder.tvGoodsPrice.setVisibility(View.GONE);
					mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_tuniu));
					mHoder.tvCountryName.setText(mContext.getString(R.string.Tuniu));

					String tmp = mContext
							.getString(R.string.orderNO_, newOrderInfo.getOrderId());
					mHoder.tvOrderNO.setText(tmp);
					tmp = mContext.getString(R.string.commodityNum_, newOrderInfo.getUserNum());
					mHoder.tvGoodsNum.setText(tmp);
					mHoder.opBtn.setText(R.string.checkDetails);
				}
				// Unlike the completed branch, type 2 here keeps the item count and hides the
				// dates, accessory flag and price.
				if(orderType == 2){
					mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
					mHoder.tvCountryName.setVisibility(View.VISIBLE);
					mHoder.tvOpName.setVisibility(View.GONE);
					mHoder.tvGoodsName.setVisibility(View.GONE);
					mHoder.tvOrderNO.setVisibility(View.VISIBLE);
					mHoder.tvCardType.setVisibility(View.GONE);	
					mHoder.tvBtBox.setVisibility(View.GONE);
					mHoder.tvUseDate.setVisibility(View.GONE);
					mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
					mHoder.tvGoodsPrice.setVisibility(View.GONE);

					mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_no_roam));
					mHoder.tvCountryName.setText(mContext.getString(R.string.NoRoaming));

					String tmp = mContext
							.getString(R.string.orderNO_, newOrderInfo.getOrderId());
					mHoder.tvOrderNO.setText(tmp);
					tmp = mContext.getString(R.string.commodityNum_, newOrderInfo.getUserNum());
					mHoder.tvGoodsNum.setText(tmp);
					mHoder.opBtn.setText(R.string.checkDetails);
				}

			}
		}
		return convertView;
	}

	/**
	 * 取消订单请求
	 */
	private void delOrder() {
		// Cancels the sub-order named by delOrderId and delSubOrderId; the request and all
		// follow-up work run inside the overlay's onProgress callback.
		ProgressOverlay progressOverlay = new ProgressOverlay(mContext);
		progressOverlay.show("", new OnProgressEvent() {

			@Override
			public void onProgress() {
				CancelOrderRsp cancelOrder = CancelOrderReq.cancelOrder(
						mContext, delOrderId, delSubOrderId);

				// A null response is shown as the network error message. mContext is cast to
				// BaseActivity for the toast, so the adapter must be built with such an activity
				// as its context.
				if(cancelOrder == null){
				    ((BaseActivity) mContext).showShortToast( mContext
							.getString(R.string.errorNetwork2));
				    return;
				}
				if (cancelOrder.getResponseInfo().isSuccess()) {
					String string = cancelOrder.getData().getBalance();
					// The new balance arrives as a string and is parsed with Double.valueOf, which
					// throws NumberFormatException on non-numeric text and NullPointerException on
					// null.
					Engine.getInstance().setBalance(Double.valueOf(string));
					
					// After a successful cancel, orders are requeried with status 3, then two
					// broadcasts announce the change so receivers of those actions can refresh.
					Engine.getInstance().queryOrder(mContext, "3");
					
					Intent intent = new Intent();
					intent.setAction("com.zalrilix.v2.onMyZalrilixChanged");
					mContext.sendBroadcast(intent);
					
					intent = new Intent();
					intent.setAction("com.zalrilix.v2.activity.MyOrderReceiver");
					mContext.sendBroadcast(intent);

				} else {
					// On a failed response the response's error info is handed to
					// Res.toastErrCode.
					Res.toastErrCode(mContext, cancelOrder.getResponseInfo());
				}
			}
		});
	}

	/**
	 * Caches a row's child views; stored as the row view's tag and read back when the view is
	 * recycled.
	 */
	class ListHoder {
		RelativeLayout countryTitle;
		ImageView ivCountryFlag;
		TextView tvCountryName, tvOpName, tvGoodsName, tvOrderNO,
				tvGoodsNum, tvBtBox, tvUseDate, tvCardType, tvGoodsPrice;
		Button opBtn;
		LinearLayout layoutCentre;
	}

}
