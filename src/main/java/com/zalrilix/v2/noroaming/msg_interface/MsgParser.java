package com.zalrilix.v2.noroaming.msg_interface;

public class MsgParser {
	
	/**
	 * Matches on byte 0 and passes everything after the 8-byte header to the matching constructor.
	 * Returns null for any id without a case, including all app-to-agent ids. An empty array
	 * throws at byteInput[0].
	 */
	public static Object parse(byte[] byteInput){
		Object msg = null;		
		// Int constants are legal case labels on a byte only because each value fits in a byte; a
		// constant above 127 would not compile here.
		switch(byteInput[0]){
			case MsgId.AGENT_APP_REGISTER_RSP:
				msg = new AgtAppRegRsp(ByteUtil.SubArray(byteInput, 8, byteInput.length - 8));
				break;
			case MsgId.AGENT_APP_AUTH_REQ:
				msg = new AgtAppAuthReq(ByteUtil.SubArray(byteInput, 8, byteInput.length - 8));
				break;
			case MsgId.AGENT_APP_CALLING_RSP:
				msg = new AgtAppCallingRsp(ByteUtil.SubArray(byteInput, 8, byteInput.length - 8));
				break;
			case MsgId.AGENT_APP_CALLED_REQ:
				msg = new AgtAppCalledReq(ByteUtil.SubArray(byteInput, 8, byteInput.length - 8));
				break;
			case MsgId.AGENT_APP_BYE_IND:
				msg = new AgtAppByeInd(ByteUtil.SubArray(byteInput, 8, byteInput.length - 8));
				break;
				
			case MsgId.AGENT_APP_SMS_SEND_RSP:
				msg = new AgtAppSmsSendRsp(ByteUtil.SubArray(byteInput, 8, byteInput.length - 8));
				break;
				
			case MsgId.AGENT_APP_SMS_RECV_REQ:
				msg = new AgtAppSmsRecvReq(ByteUtil.SubArray(byteInput, 8, byteInput.length - 8));
				break;
				
			case MsgId.AGENT_APP_LAU_RSP:
				msg = new AgtAppLauRsp(ByteUtil.SubArray(byteInput, 8, byteInput.length - 8));
				
				break;
			case MsgId.AGENT_APP_GPNS_IND:
				msg = new AgtAppGpnsInd(ByteUtil.SubArray(byteInput, 8, byteInput.length - 8));
				break;
			case MsgId.AGENT_APP_UE_ALERT:
				msg = new AgtAppUeAlert(ByteUtil.SubArray(byteInput, 8, byteInput.length - 8));
				break;
				
			case MsgId.AGENT_APP_TCP_RSP:
				msg = new AgtAppTcpRsp(ByteUtil.SubArray(byteInput, 8, byteInput.length - 8));
				break;
				
			case MsgId.AGENT_APP_DISCONN_IND:
				msg = new AgtAppDisconInd(ByteUtil.SubArray(byteInput, 8, byteInput.length - 8));
				break;
				
			case MsgId.AGENT_APP_LAU_IND:
				msg = new AgtAppLauInd(ByteUtil.SubArray(byteInput, 8, byteInput.length - 8));
				break;
				
			case MsgId.AGENT_APP_MESSAGE_IND:
				msg = new AgtAppMessageInd(ByteUtil.SubArray(byteInput, 8, byteInput.length - 8));
				break;
				
			default:
				break;
		}
		
		return msg;
	}

}
