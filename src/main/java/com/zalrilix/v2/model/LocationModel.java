/*
 * Holds one number with its latitude and longitude, set once by the constructor and exposed only
 * through getters; Serializable, so Java serialization can carry it whole.
 */
package com.zalrilix.v2.model;

import java.io.Serializable;

/**
 * 说明：群成员接手时记下的位置：号码、纬度、经度
 */
public class LocationModel implements Serializable {

	private String number;
	private double latitude;
	private double longitude;

	public LocationModel(String number, double latitude, double longitude) {
		this.number = number;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getNumber() {
		return number;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

}
