/*
 * Reply model of service numbers: data holds a list of ServiceNum entries, each a name and a
 * number.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：公共服务号码应答：名称与号码
 */
public class GetServiceNumRsp extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private List<ServiceNum> serviceNums;

		public List<ServiceNum> getServiceNums() {
			return serviceNums;
		}
	}

	/**
	 * ServiceNum is nested in the reply class, not in Data, so it is named
	 * GetServiceNumRsp.ServiceNum.
	 */
	public static class ServiceNum implements Serializable {
		private String name;
		private String number;

		public String getName() {
			return name;
		}

		public String getNumber() {
			return number;
		}
	}

}
