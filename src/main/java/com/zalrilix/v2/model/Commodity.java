/*
 * One cart line: a product's name, count, type code, prices, an optional SIM card and two flags.
 * It travels inside Cart through Java serialization and is sent as JSON by Request.newOrder under
 * its field names.
 */
package com.zalrilix.v2.model;

import java.io.Serializable;

/**
 * 说明：购物车中的一件商品：名称、数量、类型（0 手机卡套餐，2 旅信电话，12 流量卡）、单价与总价、所含手机卡
 */
public class Commodity implements Serializable {

	private String name;
	private int numItems;
	private int type;
	private double price;
	/**
	 * totalPrice is stored exactly as set; nothing here derives it from price and numItems.
	 */
	private double totalPrice;
	/**
	 * When set, the SimCard is serialized with the cart, so it too must be Serializable for
	 * Cart.serialize to succeed.
	 */
	private SimCard simCard;
	private boolean selected;
	private boolean needExp;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumItems() {
		return numItems;
	}

	public void setNumItems(int numItems) {
		this.numItems = numItems;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public SimCard getSimCard() {
		return simCard;
	}

	public void setSimCard(SimCard simCard) {
		this.simCard = simCard;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean getNeedExp() {
		return needExp;
	}

	public void setNeedExp(boolean needExp) {
		this.needExp = needExp;
	}

}
