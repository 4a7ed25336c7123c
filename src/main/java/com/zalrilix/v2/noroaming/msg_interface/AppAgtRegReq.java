package com.zalrilix.v2.noroaming.msg_interface;

public class AppAgtRegReq {
	
	public int cmdCode = MsgId.APP_AGENT_REGISTER_REQ;
	/**
	 * Seven 32-byte blocks plus two 4-byte ints gives 232. The offsets in toMsg end exactly at 8 +
	 * 232 = 240, so both must change together.
	 */
	public int contentLen = 32 * 7 + 8;	//固定长度为232
	public OctArray28_s username;	//1、外场注册填手机号   2、内场注册填用户自己填写的昵称  
	public int iRegType = 0;	//注册类型 0—用户注册 1—app注册
	public OctArray28_s imei;
	public OctArray28_s imsi;
	public OctArray28_s phone;
	public int iVerify = 1;	//验证方式 1-手机号 2-IMEI 3-IMSI
	public OctArray28_s devType;	//测试填写IMEI 正常安卓才填写
	public OctArray28_s smc;	//暂时无用–iOS才填写
	public OctArray28_s hBoxSn;	//暂时无用—测试填写IMEI
	
	/**
	 * Short form: the IMEI is a fixed string, phone repeats the username, and devType, smc and
	 * hBoxSn all repeat the IMSI.
	 */
	public AppAgtRegReq(String username, String imsi) {
		this.username = new OctArray28_s(username);
		this.imei = new OctArray28_s("123455678977666");
		this.imsi = new OctArray28_s(imsi);
		this.phone = new OctArray28_s(username);
		this.devType = new OctArray28_s(imsi);
		this.smc = new OctArray28_s(imsi);
		this.hBoxSn = new OctArray28_s(imsi);
	}
	
	/** 
	* @Title: AppAgtRegReq 
	* @param username	用户名
	* @param imei	iOS 填设备UUID  安卓填 对应设备imei
	* @param imsi	iOS填卡的大写IMSI  安卓填卡的大写IMSI
	* @param smc	iOS填卡的大写IMSI  安卓空
	* @param phone	22 位密模块号IOS 为IMSI 安卓为IMSI	
	* @param iRegType	0—用户注册 1—app注册
	*/
	public AppAgtRegReq(String username, String imei, byte[] imsi, String smc, String phone, int iRegType) {
		this.username = new OctArray28_s(username);
		this.imei = new OctArray28_s(imei);
		this.imsi = new OctArray28_s(imsi.length, imsi);
		this.phone = new OctArray28_s(phone);
		// devType and hBoxSn both repeat the IMEI here. iVerify keeps its default of 1 in both
		// constructors.
		this.devType = new OctArray28_s(imei);
		this.smc = new OctArray28_s(smc);
		this.hBoxSn = new OctArray28_s(imei);
		
		this.iRegType = iRegType;
	}
	
	public byte[] toMsg(){
		// Buffer is 240 bytes: an 8-byte header (cmdCode, contentLen) followed by the body.
		byte[] rtmsg = new byte[contentLen + 8];	//8字节消息头 + 消息内容长度
		System.arraycopy(ByteUtil.getBytes(cmdCode), 0, rtmsg, 0, 4);	//长度为4，命令码
		System.arraycopy(ByteUtil.getBytes(contentLen), 0, rtmsg, 4, 4);//长度为4，消息内容字节数
		// Each toByte() must return at least 32 bytes, or arraycopy throws.
		System.arraycopy(username.toByte(), 0, rtmsg, 8, 32);//长度为32，用户名
		System.arraycopy(ByteUtil.getBytes(iRegType), 0, rtmsg, 40, 4);//注册类型0—用户注册 1—app注册
		System.arraycopy(imei.toByte(), 0, rtmsg, 44, 32);//长度为32,对应设备imei
		System.arraycopy(imsi.toByte(), 0, rtmsg, 76, 32);//长度为32,IMSI
		System.arraycopy(phone.toByte(), 0, rtmsg, 108, 32);//长度为32，22 位密模块号IOS 为IMSI 安卓为IMSI
		System.arraycopy(ByteUtil.getBytes(iVerify), 0, rtmsg, 140, 4);//验证方式1-手机号2-IMEI3-IMSI
		System.arraycopy(devType.toByte(), 0, rtmsg, 144, 32);//长度为32，针对安卓，填写对应设备IMEI
		System.arraycopy(smc.toByte(), 0, rtmsg, 176, 32);//长度为32，针对IOS，填写卡的IMSI
		System.arraycopy(hBoxSn.toByte(), 0, rtmsg, 208, 32);//长度为32，针对HBOX，填写IMEI
		return rtmsg;
	}

}
