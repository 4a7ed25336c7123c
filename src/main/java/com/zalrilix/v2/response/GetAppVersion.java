/*
 * Version-check reply with a version string and a download URL in data; data is null on a failure
 * object from Response.parse.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：版本检测应答。responseInfo 的 updateflag 为 "1" 时有新版本：版本号与下载地址
 */
public class GetAppVersion extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private String version;
		private String url;

		public String getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}
	}

}
