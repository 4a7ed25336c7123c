package com.zalrilix.v2.noroaming.msg_interface;

public class MsgId {
	
	/**
	 * Indexed by message id: strMsg[id] names the constant with that value, for example
	 * strMsg[0x26] is "APP_BT_DISCONNECT", and index 0 is "UNKNOW". A new id needs its name at the
	 * same index. Ids above 0x26 or below 0 fall outside the array.
	 */
	public static final String[] strMsg = {"UNKNOW", 
		"APP_AGENT_REGISTER_REQ", 
		"AGENT_APP_REGISTER_RSP",
		"AGENT_APP_AUTH_REQ",
		"APP_AGENT_AUTH_RSP",
		"APP_AGENT_CALLING_REQ",
		"AGENT_APP_CALLING_RSP",
		"APP_AGENT_CALLED_IND",
		"AGENT_APP_CALLED_REQ",
		"APP_AGENT_CALLED_RSP",
		"APP_AGENT_BYE_IND",
		"AGENT_APP_BYE_IND",
		"APP_AGENT_SMS_SEND_REQ",
		"AGENT_APP_SMS_SEND_RSP",
		"APP_AGENT_SMS_RECV_IND",
		"AGENT_APP_SMS_RECV_REQ",
		"APP_AGENT_SMS_RECV_RSP",
		"APP_AGENT_LAU_REQ",
		"AGENT_APP_LAU_RSP",
		"AGENT_APP_GPNS_IND",
		"AGENT_APP_UE_ALERT",
		"APP_AGENT_TCP_RECONN",
		"AGENT_APP_TCP_RSP",
		"AGENT_APP_DISCONN_IND",
		"AGENT_APP_LAU_IND",
		"APP_AGENT_VERIFY_IND",
"AGENT_APP_MESSAGE_IND",
"APP_AGENT_DTMF_IND",

"APP_STATE_EXPIRE",
"APP_LOCK_SCREEN",
"APP_UNLOCK_SCREEN",
"APP_REG_EXPIRE",
"APP_REG_FAIL",
"APP_REG_SUCC",
"APP_SEND_SMS_EXPIRE",
"APP_SEND_SMS_FAIL",
"APP_SEND_SMS_SUCC",
"APP_SHUT_DOWN",
"APP_BT_DISCONNECT"

};
	
	/**
	 * Command codes written as the first header int. All fit in one byte, which MsgParser depends
	 * on because it matches byteInput[0] only.
	 */
	public static final int APP_AGENT_REGISTER_REQ 	= 0x1;
	public static final int AGENT_APP_REGISTER_RSP 	= 0x2;
	public static final int AGENT_APP_AUTH_REQ 		= 0x3;
	public static final int APP_AGENT_AUTH_RSP 		= 0x4;
	public static final int APP_AGENT_CALLING_REQ 	= 0x5;
	public static final int AGENT_APP_CALLING_RSP 	= 0x6;
	public static final int APP_AGENT_CALLED_IND 	= 0x7;
	public static final int AGENT_APP_CALLED_REQ 	= 0x8;
	public static final int APP_AGENT_CALLED_RSP 	= 0x9;
	public static final int APP_AGENT_BYE_IND 		= 0xA;
	public static final int AGENT_APP_BYE_IND 		= 0xB;
	public static final int APP_AGENT_SMS_SEND_REQ 	= 0xC;
	public static final int AGENT_APP_SMS_SEND_RSP 	= 0xD;
	public static final int APP_AGENT_SMS_RECV_IND 	= 0xE;
	public static final int AGENT_APP_SMS_RECV_REQ 	= 0xF;
	public static final int APP_AGENT_SMS_RECV_RSP 	= 0x10;
	public static final int APP_AGENT_LAU_REQ 		= 0x11;
	public static final int AGENT_APP_LAU_RSP 		= 0x12;
	public static final int AGENT_APP_GPNS_IND 		= 0x13;
	public static final int AGENT_APP_UE_ALERT 		= 0x14;
	public static final int APP_AGENT_TCP_RECONN 	= 0x15;
	public static final int AGENT_APP_TCP_RSP 		= 0x16;
	public static final int AGENT_APP_DISCONN_IND 	= 0x17;
	public static final int AGENT_APP_LAU_IND 		= 0x18;
	public static final int APP_AGENT_VERIFY_IND 	= 0x19;
	public static final int AGENT_APP_MESSAGE_IND 	= 0x1A;
	public static final int APP_AGENT_DTMF_IND 	= 0x1B;  
	
	/**
	 * MsgParser has no case for any id from 0x1C to 0x26.
	 */
	public static final int APP_STATE_EXPIRE 	= 0x1C;
	public static final int APP_LOCK_SCREEN 	= 0x1D;
	public static final int APP_UNLOCK_SCREEN 	= 0x1E;
	public static final int APP_REG_EXPIRE 	= 0x1F;	
	public static final int APP_REG_FAIL 	= 0x20;
	public static final int APP_REG_SUCC 	= 0x21;
	public static final int APP_SEND_SMS_EXPIRE 	= 0x22;
	public static final int APP_SEND_SMS_FAIL 	= 0x23;
	public static final int APP_SEND_SMS_SUCC 	= 0x24;		
	public static final int APP_SHUT_DOWN 	= 0x25;		
	public static final int APP_BT_DISCONNECT 	= 0x26;
	

}
