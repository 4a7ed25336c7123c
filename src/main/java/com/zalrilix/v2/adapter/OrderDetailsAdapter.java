/*
 * Lists the trips of one order as detail rows, each with a renew button. The constructor copies
 * every trip into a new TripInterface that carries the order's id and type, and getView binds one
 * copy per row. Which rows and lines are visible depends on the order type. The card type text
 * comes from a clamped lookup in Res.simCard, and a status line and the button state are derived
 * from the begin and end dates. The renew button opens one of two activities with the tapped trip.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.model.OrderInfoInterface;
import com.zalrilix.model.TripInterface;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.activity.FastRenewActivity;
import com.zalrilix.v2.activity.RenewActivity;
import com.zalrilix.v2.net_interface.OrderQueryRsp;
import com.zalrilix.v2.util.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater lInflater;
    private OrderInfoInterface orderInfo;
    /**
     * Filled once in the constructor; it stays empty when the order has no trips.
     */
    private List<TripInterface> trips = new ArrayList<TripInterface>();

	class ListHoder {
		LinearLayout rl_country;
		LinearLayout cardTypeItem;
		LinearLayout minuteItem;
		LinearLayout dataItem;
		LinearLayout daysItem;
		LinearLayout priceItem;
		LinearLayout dateItem;
		LinearLayout userItem;
		LinearLayout layout_centre;
		TextView tvDays;
		

		TextView tvUsrPhoneNum;
		TextView tvCountry;
		TextView tvCardType;
		TextView tv_minute;
		TextView tv_data;
		TextView tvPrice;
		TextView tvUsrPhone;
		TextView tv_date;
		ColorStateList dateColors;
		TextView tv_date_desc;
		TextView tvLine1;
		TextView tvLine2;
		TextView tvLine3;

		Button bt_add_money;
	}

	public OrderDetailsAdapter(Context context,OrderInfoInterface order) {

		mContext = context;
		orderInfo = order;
		List<OrderQueryRsp.Data.Trip> tripList = orderInfo.getTrips();
		// A null or empty trip list leaves trips empty and lInflater unset. getCount then returns
		// 0, so getView, which needs the inflater, is not called.
		if((tripList != null) && (!(tripList.size() == 0)))
		{
			trips.clear();
		    //将trpis复制过来Order中为统一类型，先转TripInterface类型
			for(OrderQueryRsp.Data.Trip t : tripList)
			{
				TripInterface tf = new TripInterface();
				// Order id and type come from the order, not the trip, so all copies from one
				// order share them. Both getView and the renew button branch on that type.
				tf.setOrderId(orderInfo.getOrderId());
				tf.setOrderType(orderInfo.getOrderType());
			    tf.setMcc(t.getMcc());
			    tf.setMnc(t.getMnc());
			    tf.setTripId(t.getTripId());
			    tf.setBeginDate(t.getBeginDate());
			    tf.setCallTime(t.getCallTime());
			    tf.setCurrencyUnit(t.getCurrencyUnit());
			    tf.setDescription(t.getDescription());
			    tf.setEndDate(t.getEndDate());
			    tf.setPackagePrice(t.getPackagePrice());
			    tf.setRemainData(t.getRemainData());
			    tf.setSimcardSize(t.getSimcardSize());
			    tf.setSimcardType(t.getSimcardType());
			    tf.setUsedData(t.getUsedData());
			    tf.setUserName(t.getUserName());
			    tf.setCrbtType(t.getCrbtType());
			    tf.setCrbtDuration(t.getCrbtDuration());
			    tf.setBtBuyFlag(t.getBtBuyFlag());
			    //加入到trips中
			    trips.add(tf);
			}
			lInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public int getCount() {
		return trips.size();
	}

	@Override
	public Object getItem(int position) {
		return trips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TripInterface tripInfo = trips.get(position);	
		// A fresh holder is built on every call; for a recycled row it is replaced by the one
		// stored in the tag.
		ListHoder mHoder = new ListHoder();// 页面缓存类

		if (convertView == null) {
			convertView = lInflater.inflate(R.layout.order_details_item, null);

			// 当前国家与切换国家
			mHoder.rl_country = (LinearLayout) convertView
					.findViewById(R.id.rl_country);
			mHoder.layout_centre = (LinearLayout) convertView
					.findViewById(R.id.ll_centre);
			mHoder.tvUsrPhoneNum = (TextView) convertView
					.findViewById(R.id.usrPhoneNum);
			mHoder.tvCountry = (TextView) convertView
					.findViewById(R.id.country);

			// 用户号码
			mHoder.userItem = (LinearLayout) convertView
					.findViewById(R.id.userItem);
			mHoder.tvUsrPhone = (TextView) convertView
					.findViewById(R.id.usrPhone);

			// 卡类型
			mHoder.cardTypeItem = (LinearLayout) convertView
					.findViewById(R.id.simTypeItem);
			mHoder.tvCardType = (TextView) convertView
					.findViewById(R.id.simType);

			// 通话时长
			mHoder.minuteItem = (LinearLayout) convertView
					.findViewById(R.id.minuteItem);
			mHoder.tv_minute = (TextView) convertView
					.findViewById(R.id.tv_minute);

			// 流量数据
			mHoder.dataItem = (LinearLayout) convertView
					.findViewById(R.id.dataItem);
			mHoder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);

			// 彩印天数
			mHoder.daysItem = (LinearLayout) convertView
					.findViewById(R.id.daysItem);
			mHoder.tvDays = (TextView) convertView.findViewById(R.id.tvDays);
			// 充值金额
			mHoder.priceItem = (LinearLayout) convertView
					.findViewById(R.id.priceItem);
			mHoder.tvPrice = (TextView) convertView.findViewById(R.id.price);

			// 开始日期
			mHoder.dateItem = (LinearLayout) convertView
					.findViewById(R.id.dateItem);
			mHoder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			// The date text's original colours are kept so a recycled row can undo the in-service
			// colour applied further down.
			mHoder.dateColors = mHoder.tv_date.getTextColors();
			mHoder.tv_date_desc = (TextView) convertView
					.findViewById(R.id.tv_date_desc);
			//directions
			mHoder.tvLine1 = (TextView)convertView
					.findViewById(R.id.tvLine1);
			mHoder.tvLine2 = (TextView)convertView
					.findViewById(R.id.tvLine2);
			mHoder.tvLine3 = (TextView)convertView
					.findViewById(R.id.tvLine3);

			// 充值按钮
			mHoder.bt_add_money = (Button) convertView
					.findViewById(R.id.bt_add_money);

			convertView.setTag(mHoder);
		} else {
			mHoder = (ListHoder) convertView.getTag();// 页面缓存
			// Recycled rows get their three backgrounds, the button text and the date colour set
			// again here.
			mHoder.rl_country.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.forms_btn_up));
			mHoder.layout_centre.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.forms_btn_center));
			mHoder.bt_add_money.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.forms_full_right_down_btn_bg));
			mHoder.bt_add_money.setText(R.string.add_money);
			mHoder.tv_date.setTextColor(mHoder.dateColors);
		}

		// The listener is set on every bind and looks up the trip by the captured position when
		// clicked, so a recycled row renews the trip it currently shows.
		mHoder.bt_add_money.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order types 10, 11 and 2 open FastRenewActivity and all others open
				// RenewActivity. Both pass the trip under "ORDER_PACK".
				if((trips.get(position).getOrderType() == 10)||(trips.get(position).getOrderType() == 11) || (trips.get(position).getOrderType() == 2)){
					Intent intent = new Intent(mContext,FastRenewActivity.class);		
					Bundle bundle = new Bundle();
					bundle.putSerializable("ORDER_PACK", trips.get(position));	//数据，TripInterface类型
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent(mContext,RenewActivity.class);		
					Bundle bundle = new Bundle();
					bundle.putSerializable("ORDER_PACK", trips.get(position));	//数据，TripInterface类型
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});

		// 订购包数据处理
		if(tripInfo.getOrderType() == 10) {
			//对于BOX包，不显示以下项		
			mHoder.cardTypeItem.setVisibility(View.GONE);
			mHoder.minuteItem.setVisibility(View.GONE);
			mHoder.dataItem.setVisibility(View.GONE);
			mHoder.daysItem.setVisibility(View.GONE);
		}else if(tripInfo.getOrderType() == 11) {
			//对于SIM包，不显示以下项
			//设置Country为SIM类型
			mHoder.rl_country.setVisibility(View.GONE);
			// For type 11 the country row is hidden, and the country appears as plain text
			// together with the user's number.
			mHoder.tvCountry.setVisibility(View.VISIBLE);
			// Only these four MCCs get a country name. Any other MCC shows none. A null MCC
			// throws.
			if(tripInfo.getMcc().equals("310"))
	    	{
				mHoder.tvCountry.setText(mContext.getString(R.string.America));
	    	}
			else if(tripInfo.getMcc().equals("454"))
			{
				mHoder.tvCountry.setText(mContext.getString(R.string.Hongkong));
			} 
			else if(tripInfo.getMcc().equals("510"))
			{
				mHoder.tvCountry.setText(mContext.getString(R.string.Indonesia));
			}
			else if(tripInfo.getMcc().equals("520"))
			{
				mHoder.tvCountry.setText(mContext.getString(R.string.Thailand));
			}
			else
			{
				mHoder.tvCountry.setText("");
			}
			//设置号码认识可见
			mHoder.userItem.setVisibility(View.VISIBLE);
			mHoder.tvUsrPhone.setText(tripInfo.getUserName());
			
			//卡类型等项不可见
			mHoder.cardTypeItem.setVisibility(View.GONE);
			mHoder.minuteItem.setVisibility(View.GONE);
			mHoder.dataItem.setVisibility(View.GONE);
			mHoder.daysItem.setVisibility(View.GONE);
		}else if(tripInfo.getOrderType() == 2) {

			//对于无漫游包，不显示可以项；
			mHoder.rl_country.setVisibility(View.GONE);
			// Type 2 hides every detail row except the country text. The three description lines
			// show the begin date, the end date and the box flag instead, and the renew button is
			// made visible.
			mHoder.tvCountry.setVisibility(View.VISIBLE);
			mHoder.minuteItem.setVisibility(View.GONE);
			mHoder.dataItem.setVisibility(View.GONE);
			mHoder.daysItem.setVisibility(View.GONE);
			mHoder.dateItem.setVisibility(View.GONE);
			mHoder.cardTypeItem.setVisibility(View.GONE);
			mHoder.priceItem.setVisibility(View.GONE);
			//蓝牙盒子使用说明显示
			mHoder.tvLine1.setVisibility(View.VISIBLE);
			mHoder.tvLine2.setVisibility(View.VISIBLE);
			mHoder.tvLine3.setVisibility(View.VISIBLE);
			
			mHoder.bt_add_money.setVisibility(View.VISIBLE);
			String tmp;
			mHoder.tvCountry.setText(mContext.getString(R.string.NoRoaming));
			tmp = mContext.getString(R.string.beginDate_,tripInfo.getBeginDate());
			mHoder.tvLine1.setText(tmp);
			tmp = mContext.getString(R.string.endDate_,tripInfo.getEndDate());
			mHoder.tvLine2.setText(tmp);
			// The box line is filled with one of two fixed strings. BtBuyFlag equal to 1 picks the
			// first; any other value picks the second.
			tmp = mContext.getString(R.string.btBox_, (tripInfo.getBtBuyFlag() == 1)?"有":"无");
			mHoder.tvLine3.setText(tmp);
		}
		
		mHoder.tvUsrPhoneNum.setText(tripInfo.getUserName());

		// Card type and size are clamped before they index Res.simCard. A type outside 1 to 3
		// becomes 0 with size 0, and types 2 and 3 always get size 0. Only type 1 keeps a size
		// from 1 to 3. For example, type 1 with size 2 reads simCard[1][2], type 3 with size 2
		// reads simCard[3][0], and type 7 reads simCard[0][0].
		int type = tripInfo.getSimcardType();
		int size = tripInfo.getSimcardSize();
		if (type < 1 || type > 3) {
			type = 0;
			size = 0;
		}
		if (type != 1) {
			size = 0;
		}
		if (type == 1) {
			if (size < 1 || size > 3) {
				size = 0;
			}
		}

		mHoder.tvCardType.setText(Res.simCard[type][size]);
		mHoder.tv_minute.setText(Integer.toString(tripInfo.getCallTime()));

		// 已使用流量
		String data = Double.toString(tripInfo.getUsedData());
		if (data == null || data.equals("")) {
			data = "0";
		}
		// Used data, and the price further down, are shown in Double.toString form, so 2 appears
		// as 2.0 and 1.5 as 1.5.
		mHoder.tv_data.setText(data);

		// 获取彩铃天数
		if (tripInfo.getCrbtType() == 1) {
			// The days value is shown only for crbt type 1; every other type shows 0.
			mHoder.tvDays.setText(Integer.toString(tripInfo.getCrbtDuration()));
		}

		else {
			mHoder.tvDays.setText(Integer.toString(0));
		}

		// 获取充值金额
		mHoder.tvPrice.setText(Double.toString(tripInfo.getPackagePrice()));

		// Each date is shown with its dashes turned into dots, so yyyy-MM-dd reads as yyyy.MM.dd.
		// A date without any dash shows as empty on its side of the separator, and a null date
		// throws.
		String strBeginDate = "";
		String strEndDate = "";

		String beginDate = tripInfo.getBeginDate();
		if (beginDate.indexOf("-") != -1) {
			strBeginDate = beginDate.replace("-", ".");
		}
		String endDate = tripInfo.getEndDate();
		if (endDate.indexOf("-") != -1) {
			strEndDate = endDate.replace("-", ".");
		}

		mHoder.tv_date.setText(strBeginDate + " - " + strEndDate);

		// -------------------设置日期显示的转态
		try {
			// Both date checks compare the value from Utils.GetDate(0, "yyyy-MM-dd") with a trip
			// date through Utils.dateDiff, and the result picks one of three states.
			int days = Utils.dateDiff(
					Utils.GetDate(0, "yyyy-MM-dd"), beginDate);
			// Above 4 the status line stays empty, and from 1 to 4 it shows the remaining-days
			// string. At 0 or below the end date is checked instead.
			if (days > 4) {
				mHoder.tv_date_desc.setText("");
			}

			else if (days <= 4 && days > 0) {
				String remainDays = mContext
						.getString(R.string.tv_remain_days);
				// The pattern [X] is a regex class matching the letter X, so every X in the string
				// is replaced; with days 3, each X becomes 3.
				remainDays = remainDays.replaceAll("[X]",
						Integer.toString(days));

				mHoder.tv_date_desc.setText(remainDays);
			} else {
				int remain = Utils.dateDiff(
						Utils.GetDate(0, "yyyy-MM-dd"), endDate);
				// A non-negative end difference marks the trip as in service and recolours the
				// date. A negative one shows the finished text and makes the button unclickable.
				if (remain >= 0) {
					mHoder.tv_date_desc.setText(R.string.tv_in_service);
					mHoder.tv_date.setTextColor(mContext.getResources()
							.getColor(R.color.msg_balance_tv));
				} else {
					mHoder.tv_date_desc.setText("");
					mHoder.bt_add_money.setClickable(false);
					mHoder.bt_add_money.setText(R.string.tv_finished);
				}
			}
		} catch (ParseException e) {
			// A date that fails to parse only clears the status line; the rest of the row has
			// already been bound.
			e.printStackTrace();
			mHoder.tv_date_desc.setText("");
		}

		return convertView;
	}
}
