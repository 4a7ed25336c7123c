/*
 * Reply model listing a user's trips, each with an id, mcc, roaming number, begin date and an
 * active flag. A tripId is the value SetActiveTripReq.setActiveTrip takes.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：用户的各次行程（active 为当前行程）
 */
public class GetMultiTripRsp extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private List<Trip> trips;

		public List<Trip> getTrips() {
			return trips;
		}

		public static class Trip implements Serializable {
			private String tripId;
			private String mcc;
			private String roamingNum;
			private String beginDate;
			/**
			 * Stays false unless the parsed reply sets it; nothing here checks that only one trip
			 * is active.
			 */
			private boolean active;

			public String getTripId() {
				return tripId;
			}

			public String getMcc() {
				return mcc;
			}

			public String getRoamingNum() {
				return roamingNum;
			}

			public String getBeginDate() {
				return beginDate;
			}

			public boolean isActive() {
				return active;
			}
		}
	}
}
