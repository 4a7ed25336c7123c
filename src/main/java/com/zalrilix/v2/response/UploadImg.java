/*
 * Server reply to an image upload: the status comes from BaseRsp, and Data carries the name
 * assigned to the stored image.
 */
package com.zalrilix.v2.response;

/**
 * 说明：上传图片的应答：后台给图片的名字
 */
public class UploadImg extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements java.io.Serializable {
		private String name;

		public String getName() {
			return name;
		}
	}

}
