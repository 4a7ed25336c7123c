/*
 * Places a Tuniu order for the quick meal package. It keeps the Hong Kong friendly screen and
 * changes only how the order is built: the chosen country and dates go in as a single trip.
 */
package com.zalrilix.v2.activity;

import com.zalrilix.v2.net_interface.NewFriendlyOrderReq;
import com.zalrilix.v2.net_interface.NewFriendlyOrderRsp;
import com.zalrilix.v2.net_interface.OrderQueryRsp.Data.Trip;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：途牛用户的快速套餐，同香港友好，行程作为途牛订单的一段下单
 */
public class MealTuniuAct extends MealFriendlyHKAct {

	@Override
	protected NewFriendlyOrderRsp order(String usrName) {
		Trip trip = new Trip();
		trip.setMcc(country.getMcc());
		trip.setMnc(country.getMnc());
		trip.setBeginDate(startBtn.getRightText());
		trip.setEndDate(endBtn.getRightText());
		// The list always holds exactly this one trip, so the order has a single leg.
		List<Trip> trips = new ArrayList<Trip>();
		trips.add(trip);
		return NewFriendlyOrderReq.newTuniuOrder(this, usrName, iCrbtType, crbtPrice, trips, totalMoney, 1);
	}

}
