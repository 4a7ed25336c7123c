/*
 * Holds the common status block of a server reply: ret decides success or failure, errCode and msg
 * describe a failure, and isSuccess reduces the whole block to ret being zero.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：应答公共信息。ret 为 0 表示成功，否则 Res.networkErrCode[ret][errCode] 为提示
 */
public class ResponseInfo implements Serializable {

	private int ret;
	private int errCode;
	private String msg;
	private String updateflag;

	/**
	 * Only ret is checked, so a nonzero ret counts as failure whatever errCode holds.
	 */
	public boolean isSuccess() {
		return ret == 0;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUpdateflag() {
		return updateflag;
	}

	@Override
	public String toString() {
		return "ret=" + ret + " errCode=" + errCode + " msg=" + msg + " updateflag=" + updateflag;
	}

}
