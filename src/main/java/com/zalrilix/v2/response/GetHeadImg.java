/*
 * Avatar reply: head_portrait is the avatar name and img the picture as Base64 text, which must be
 * decoded before it can be shown.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：头像应答：头像名与 Base64 的图片（对方没有头像时都为空）
 */
public class GetHeadImg extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private String head_portrait;
		private String img;

		public String getHead_portrait() {
			return head_portrait;
		}

		public String getImg() {
			return img;
		}
	}

}
