/*
 * Looks up a shipping price by region name in the price list cached on the Engine singleton,
 * returning 0 when no price applies.
 */
package com.zalrilix.v2.util;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.response.GetExpressPrice;

import java.util.List;

/**
 * 运费加载
 */
public class ExpressPriceTool {

	
	public static float getPrice(String state_name){
		float price = getOnlinePrice(state_name);
		// A -1 "not found" from getOnlinePrice becomes 0, so a region with no entry ships free.
		price = price < 0 ? 0.0f : price;
		return price;
	}
	
	/**
	 * 获取联网价格
	 * @return
	 */
	public static float getOnlinePrice(String state_name){
		GetExpressPrice mGetExpressPrice = Engine.getInstance().getExpressPrice;
		float price = -1;
		if(mGetExpressPrice == null || mGetExpressPrice.getData() == null ||
				mGetExpressPrice.getData().getExpressPrices() == null ||
				mGetExpressPrice.getData().getExpressPrices().size() <= 0){
			return price;
		}
		List<GetExpressPrice.ExpressPrice> mExpressPriceList = mGetExpressPrice.getData().getExpressPrices();
		for(int i=0; i<mExpressPriceList.size(); i++){
			GetExpressPrice.ExpressPrice expressPrice = mExpressPriceList.get(i);
			// This is a substring match and the first entry in list order wins, so an empty
			// state_name matches the first entry.
			if(expressPrice.getState_name().contains(state_name)){
				// A non-numeric price string throws NumberFormatException, which is not caught
				// here.
				price = Float.parseFloat(expressPrice.getExpress_price());
				break;
			}
		}
		return price;
	}
}
