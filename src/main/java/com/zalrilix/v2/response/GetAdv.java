/*
 * Shop advertisement reply whose data holds a list of Adv; data is null on a failure object built
 * by Response.parse.
 */
package com.zalrilix.v2.response;

import com.zalrilix.model.Adv;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：商城广告表
 */
public class GetAdv extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private List<Adv> advs;

		public List<Adv> getAdvs() {
			return advs;
		}
	}

}
