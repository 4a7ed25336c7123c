/*
 * Mutable bean for one SIM card purchase: callers fill each field through its setter, and nothing
 * is checked or derived here, so int fields read 0 and object fields null until set. Implementing
 * Serializable lets Java serialization write out and restore all the fields together.
 */
package com.zalrilix.v2.model;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：手机卡套餐：目的地、起止日期、运营商、卡类型与尺寸、呼转、流量与语音套餐、号码；
 * pkgType 0 流量卡，1 定期套餐，2 旅信电话（btBoxFlag 1 含蓝牙盒子）
 */
public class SimCard implements Serializable {

	private String description;
	/**
	 * Dates stay the strings they are set to; nothing here parses them, so their format and the
	 * begin-before-end order are up to the caller.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * MCC and MNC are kept as strings, so a code with leading zeros keeps every digit.
	 */
	private String mcc;
	private String mnc;
	private int simcardType;
	private int simcardSize;
	private int crbtId;
	private String dataPackageId;
	private String voicePackageId;
	private String packagePeriod;
	private String packageVoice;
	private String packageData;
	private String currencyUnit;
	private double pricePackage;
	private int numItems;
	/**
	 * The setter keeps the caller's list reference, not a copy, so later edits to that list show
	 * through here.
	 */
	private List<String> operatorPhoneNumbers;
	private int pkgType;
	private int btBoxFlag;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public int getSimcardType() {
		return simcardType;
	}

	public void setSimcardType(int simcardType) {
		this.simcardType = simcardType;
	}

	public int getSimcardSize() {
		return simcardSize;
	}

	public void setSimcardSize(int simcardSize) {
		this.simcardSize = simcardSize;
	}

	public void setCrbtId(int crbtId) {
		this.crbtId = crbtId;
	}

	public void setDataPackageId(String dataPackageId) {
		this.dataPackageId = dataPackageId;
	}

	public void setVoicePackageId(String voicePackageId) {
		this.voicePackageId = voicePackageId;
	}

	public void setPackagePeriod(String packagePeriod) {
		this.packagePeriod = packagePeriod;
	}

	public void setPackageVoice(String packageVoice) {
		this.packageVoice = packageVoice;
	}

	public String getPackageData() {
		return packageData;
	}

	public void setPackageData(String packageData) {
		this.packageData = packageData;
	}

	public void setCurrencyUnit(String currencyUnit) {
		this.currencyUnit = currencyUnit;
	}

	public void setPricePackage(double pricePackage) {
		this.pricePackage = pricePackage;
	}

	public void setNumItems(int numItems) {
		this.numItems = numItems;
	}

	public void setOperatorPhoneNumbers(List<String> operatorPhoneNumbers) {
		this.operatorPhoneNumbers = operatorPhoneNumbers;
	}

	public int getPkgType() {
		return pkgType;
	}

	public void setPkgType(int pkgType) {
		this.pkgType = pkgType;
	}

	public int getBtBoxFlag() {
		return btBoxFlag;
	}

	public void setBtBoxFlag(int btBoxFlag) {
		this.btBoxFlag = btBoxFlag;
	}

}
