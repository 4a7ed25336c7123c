/*
 * Holds the shopping cart, with its commodities, counts, totals, delivery, coupon and payment
 * choice, and converts it to and from a text form. serialize writes the whole object graph with
 * Java serialization and encodes the bytes as single-line Base64, and deSerialization reverses
 * both steps. Request.newOrder reads this text from Engine, rebuilds the Cart and sends it through
 * Gson, so the field names here become keys of the order request.
 */
package com.zalrilix.v2.model;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：购物车，以 Java 序列化后的 Base64 文本存于 Engine
 */
public class Cart implements Serializable {

	/**
	 * getCommodityItems returns this list itself, so changes made through it change the cart.
	 */
	private List<Commodity> commodityItems = new ArrayList<Commodity>();
	/**
	 * The selected and total counts and prices change only through their setters; nothing here
	 * keeps them in step with commodityItems.
	 */
	private int selectedNum;
	private double selectedOrderPrice;
	private int ttlNumber;
	private double ttlOrderPrice;
	private ExpressInfo expressInfo;
	private String currencyUnit;
	private int paymentMode;
	private double totalMoney;
	private CouponInfo couponInfo;

	/**
	 * Every object reachable from the cart must be Serializable, or writeObject throws
	 * NotSerializableException.
	 */
	public static String serialize(Cart cart) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(cart);
		out.close();
		// NO_WRAP keeps the text on one line, and deSerialization decodes with the same flag.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	public static Cart deSerialization(String str) throws IOException, ClassNotFoundException {
		// No serialVersionUID is declared, so the id is computed from the class shape, and
		// changing the fields of Cart or its parts can make a stored cart fail to read with
		// InvalidClassException.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
		Cart cart = (Cart) in.readObject();
		in.close();
		return cart;
	}

	public List<Commodity> getCommodityItems() {
		return commodityItems;
	}

	public int getSelectedNum() {
		return selectedNum;
	}

	public void setSelectedNum(int selectedNum) {
		this.selectedNum = selectedNum;
	}

	public double getSelectedOrderPrice() {
		return selectedOrderPrice;
	}

	public void setSelectedOrderPrice(double selectedOrderPrice) {
		this.selectedOrderPrice = selectedOrderPrice;
	}

	public int getTtlNumber() {
		return ttlNumber;
	}

	public void setTtlNumber(int ttlNumber) {
		this.ttlNumber = ttlNumber;
	}

	public double getTtlOrderPrice() {
		return ttlOrderPrice;
	}

	public void setTtlOrderPrice(double ttlOrderPrice) {
		this.ttlOrderPrice = ttlOrderPrice;
	}

	public void setExpressInfo(ExpressInfo expressInfo) {
		this.expressInfo = expressInfo;
	}

	public void setCurrencyUnit(String currencyUnit) {
		this.currencyUnit = currencyUnit;
	}

	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public void setCouponInfo(CouponInfo couponInfo) {
		this.couponInfo = couponInfo;
	}

}
