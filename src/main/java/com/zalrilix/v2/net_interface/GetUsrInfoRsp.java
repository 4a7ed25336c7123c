/*
 * Reply model of a user's profile: data holds one PersonalInfo and a list of ShipmentInfo
 * addresses. The setters let the parsed objects be edited in place: the mobile number, an
 * address's fields, or the whole address list. The public isSelected field marks an address
 * locally.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：个人资料应答：个人信息与收货地址
 */
public class GetUsrInfoRsp extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private PersonalInfo personal_info;
		private List<ShipmentInfo> shipment_info;

		public PersonalInfo getPersonal_info() {
			return personal_info;
		}

		public List<ShipmentInfo> getShipment_info() {
			return shipment_info;
		}

		/**
		 * Replaces the list reference; the old list and its items are left as they were.
		 */
		public void setShipment_info(List<ShipmentInfo> shipment_info) {
			this.shipment_info = shipment_info;
		}
	}

	public static class PersonalInfo implements Serializable {
		private String nickname;
		private String mobilePhone;
		private String headPortrait;

		public String getNickname() {
			return nickname;
		}

		public String getMobilePhone() {
			return mobilePhone;
		}

		/**
		 * Only the mobile number has a setter; nickname and head portrait stay as parsed.
		 */
		public void setMobilePhone(String mobilePhone) {
			this.mobilePhone = mobilePhone;
		}

		public String getHeadPortrait() {
			return headPortrait;
		}
	}

	public static class ShipmentInfo implements Serializable {
		/**
		 * The id has no setter, so an edited address keeps the id it was parsed with.
		 */
		private String id;
		private String consignee;
		private String state;
		private String city;
		private String county;
		private String address;
		private String phoneNum;
		/** 仅在本地标记选中的地址 */
		public boolean isSelected;

		public String getId() {
			return id;
		}

		public String getConsignee() {
			return consignee;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getCounty() {
			return county;
		}

		public void setCounty(String county) {
			this.county = county;
		}

		public String getAddress() {
			return address;
		}

		public String getPhoneNum() {
			return phoneNum;
		}

		public void setConsignee(String consignee) {
			this.consignee = consignee;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPhoneNum(String phoneNum) {
			this.phoneNum = phoneNum;
		}
	}

}
