/*
 * Sends requests to the SIM card by writing hex-built PDUs into ICC message storage through
 * reflected SmsManager methods, then reads every stored message back and scans each one for a
 * reply at a fixed offset. isPinEnable, getImsiBytes, getImsiStr and getAuth all build a request
 * from a header constant plus length-prefixed fields, call writeSmsToIcc, then readSmsFromIcc, and
 * keep the last matching reply. A second getAuth overload sends a fixed-size request over BTBoxIf
 * and reads the reply from AppMessage.msgResp. parseEssenInfo fills the imsi, smsp and msisdn
 * fields that the plain getters return.
 */
package com.zalrilix.v2.noroaming;

import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.zalrilix.v2.noroaming.btagent.AppMessage;
import com.zalrilix.v2.noroaming.btagent.BTBoxIf;
import com.zalrilix.v2.util.LOGManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AuthManager {

	private SmsManager smsManager;
	/**
	 * Reflected SmsManager methods looked up once in the constructor; if a lookup fails the field
	 * stays null, and the invoke calls below then throw inside their catch blocks.
	 */
	private Method getSmsFromIcc;
	private Method delSmsFromIcc;
	private Method copySmsToIcc;
	/**
	 * Holds only the latest full ICC read, replaced by each request method.
	 */
	private ArrayList<SmsMessage> msgList = null;
	private static AuthManager sInstance;

	/**
	 * Request header constants are parsed by hexStringToByteArray; every builder overwrites the
	 * byte two before the header's end with the payload length.
	 */
	private static final String READ_AUTH_REQ = "000D91683119603514F90008313021023025230101";

	private static final String READ_IMSI_REQ = "000D91683119603514F90008313021023025230202";
	
	private static final String PIN_STATE_REQ = "000D91683119603514F90008313021023025230103";
	
	/**
	 * Digit values (0–9 per byte) set only by parseEssenInfo.
	 */
	private byte[] imsi;
	
	private String smsp;
	
	private String msisdn;
	
	/**
	 * Static cache filled only by getImsiStr; once set, both IMSI getters skip the ICC round trip.
	 */
	private static String imsiStr = null;
	
	public static final int PIN_DISABLE = 0;
		
	public static final int PIN_ENABLE = 1;
	
	public static final int PIN_ERR = 2;

	private AuthManager() {
		this.smsManager = SmsManager.getDefault();
		try {
			getSmsFromIcc = smsManager.getClass().getMethod(
					"getAllMessagesFromIcc");
			delSmsFromIcc = smsManager.getClass().getMethod(
					"deleteMessageFromIcc", int.class);
			copySmsToIcc = smsManager.getClass().getMethod("copyMessageToIcc",
					new Class[] { byte[].class, byte[].class, int.class });
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static AuthManager getDefault() {
		if (sInstance == null) {
			sInstance = new AuthManager();
		}
		return sInstance;
	}

	public void writeSmsToIcc(byte[] pdu) {
		try {
			// Failures are only printed, so callers cannot tell whether the write reached the
			// card.
			copySmsToIcc.invoke(smsManager, null, pdu, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public ArrayList<SmsMessage> readSmsFromIcc() {
		ArrayList<SmsMessage> smsList = null;
		try {
			smsList = (ArrayList<SmsMessage>) getSmsFromIcc
					.invoke(smsManager);
			LOGManager.i("sms length: " + smsList.size());
		} catch (Exception e) {
			e.printStackTrace();
			smsList = new ArrayList<SmsMessage>();
		}
		return smsList;
	}

	public boolean delSmsFromIcc(int msgIdx) {
		Boolean result = true;
		try {
			result = (Boolean) delSmsFromIcc.invoke(smsManager,
					new Object[] { msgIdx });
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Maps one hex character of either case to 0–15; any other character throws.
	 */
	private static int toByte(char c) {
		byte b;
		if (c >= '0' && c <= '9')
			b = (byte) (c - '0');
		else if (c >= 'A' && c <= 'F')
			b = (byte) (c - 'A' + 10);
		else if (c >= 'a' && c <= 'f')
			b = (byte) (c - 'a' + 10);
		else
			throw new RuntimeException("Invalid hex char '" + c + "'");
		return b;
	}

	private static boolean isInRange(byte[] data, int offset, int length) {
		// Written as length <= data.length - offset rather than offset + length to avoid int
		// overflow; e.g. with length 10, offset 8, length 2 passes and length 3 fails.
		return data != null && offset >= 0 && length >= 0
				&& offset <= data.length && length <= data.length - offset;
	}

	private static byte[] hexStringToByteArray(String hexString) {
		int len = hexString.length();
		byte[] buffer = new byte[len / 2];
		// Expects an even-length string; e.g. "3F" gives (3 << 4) | 15 = 0x3F.
		for (int i = 0; i < len; i += 2) {
			buffer[i / 2] = (byte) ((toByte(hexString.charAt(i)) << 4) | toByte(hexString
					.charAt(i + 1)));
		}
		return buffer;
	}
	
	/**
	 * Same nibble swap as imsiByteToString, then turns each ASCII digit into its value by
	 * subtracting 0x30, so '4' (0x34) becomes 4.
	 */
	private byte[] imsiByteToDigits(byte[] data){
		StringBuffer sBuffer = new StringBuffer();
		String onStr = null;
		if(data != null){
			for(int i=0;i<data.length;i++){
				String hex = Integer.toHexString(data[i] & 0xFF);
				if(hex.length()==1){
					hex = '0'+hex;
				}
				String highDigit = hex.substring(0,1); //取十位与个位
				String lowDigit = hex.substring(1,2);
				// Swaps the two nibbles of each byte: 0x21 gives "12" and 0x09 gives "90".
				sBuffer.append(lowDigit + highDigit);
		     }
				 // Keeps only the last 15 characters of the swapped string.
				 onStr = sBuffer.toString().substring(sBuffer.toString().length() - 15);
			     LOGManager.i("最终IMSI : "+onStr);
		    }
		byte[] midbytes = null;
		try {
			midbytes = onStr.getBytes("UTF8");
			for(int k=0;k<midbytes.length;k++)
			{
				midbytes[k] = (byte) (midbytes[k] - 0x30);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			return midbytes;
	}
	
	private String imsiByteToString(byte[] data){
		StringBuffer sBuffer = new StringBuffer();
		String onStr = null;
		if(data != null){
			for(int i=0;i<data.length;i++){
				String hex = Integer.toHexString(data[i] & 0xFF);
				if(hex.length()==1){
					hex = '0'+hex;
				}
				String highDigit = hex.substring(0,1); //取十位与个位
				String lowDigit = hex.substring(1,2);
				sBuffer.append(lowDigit + highDigit);
		     }
				 onStr = sBuffer.toString().substring(sBuffer.toString().length() - 15);
			     LOGManager.i("最终IMSI : "+onStr);
		    }
		return onStr;
	}
	
	/**
	 * Logs two lowercase hex digits per byte; nothing is logged for null.
	 */
	public static void printByteArray(String tag, byte[] data){
		StringBuffer sBuffer = new StringBuffer();
		String onStr = null;
		if(data != null){
			for(int i=0;i<data.length;i++){
				String hex = Integer.toHexString(data[i] & 0xFF);
				if(hex.length()==1){
					hex = '0'+hex;
				}
				sBuffer.append(hex);
		     }
		    onStr = sBuffer.toString();
		    LOGManager.i(tag+":"+onStr);
		}
	}
	
	/**
	 * 获取pin码状态
	 */
	public int isPinEnable(){
		// Stays PIN_ERR unless some stored message carries one of the two expected four-byte
		// replies.
		int rslt = PIN_ERR;
		long t0 = 0;
		long t1 = 0;
		long t2 = 0;
		byte[] pdu = AuthManager.hexStringToByteArray(PIN_STATE_REQ);
		AuthManager.printByteArray("PIN_in", pdu);
		t0 = System.currentTimeMillis();
		writeSmsToIcc(pdu);
		t1 = System.currentTimeMillis();
		LOGManager.i("PIN Tw = " + (t1 - t0) + "ms");
		msgList = readSmsFromIcc();
		t2 = System.currentTimeMillis();
		LOGManager.i("PIN Tr = " + (t2 - t1) + "ms");
		for (SmsMessage smsMessage : msgList) {
			byte[] apdu = smsMessage.getPdu();
			AuthManager.printByteArray("PIN_out", apdu);
			if (!isInRange(apdu, 0, 1)) {
				continue;
			}
			// The reply is located 20 bytes past the value in the first byte, e.g. apdu[0] = 7
			// puts the four checked bytes at 27..30.
			int pos = apdu[0] + 20;
			if (!isInRange(apdu, pos, 4)) {
				continue;
			}
			// Every message is scanned, so the last matching message decides the result.
			if (apdu[pos] == 0x03 && apdu[pos + 1] == 0x02 && apdu[pos + 2] == 0x01
					&& apdu[pos + 3] == 0x01) {
				rslt = PIN_ENABLE;
			}
			if (apdu[pos] == 0x03 && apdu[pos + 1] == 0x02 && apdu[pos + 2] == 0x01
					&& apdu[pos + 3] == 0x00) {
				rslt = PIN_DISABLE;
			}
		}
		return rslt;
	}

	public byte[] getImsiBytes(byte[] pin) {
		byte[] imsi = null;
		if(imsiStr == null){ // CHECK IMSI IS NULL
			byte[] head = AuthManager.hexStringToByteArray(READ_IMSI_REQ);
			// Header, one PIN length byte, then the PIN bytes; a null PIN sends length 0.
			byte[] pdu = new byte[head.length + 1 + (pin == null ? 0 : pin.length)];
			System.arraycopy(head, 0, pdu, 0, head.length);
			// Payload length is PIN length plus 2, e.g. a 4-byte PIN writes 6.
			pdu[head.length -2] = (byte)((pin == null ? 0 : pin.length) + 2);
			pdu[head.length] = (byte) (pin == null ? 0 : pin.length);
			if (pin != null) {
				System.arraycopy(pin, 0, pdu, head.length + 1, pin.length);
			}
			AuthManager.printByteArray("IMSI_in", pdu);
			long t0 = System.currentTimeMillis();
			writeSmsToIcc(pdu);
			long t1 = System.currentTimeMillis();
			LOGManager.i("IMSI Tw = " + (t1 - t0) + "ms");

			msgList = readSmsFromIcc();
			long t2 = System.currentTimeMillis();
			LOGManager.i("IMSI Tr = " + (t2 - t1) + "ms");
			for (SmsMessage smsMessage : msgList) {
				byte[] apdu = smsMessage.getPdu();
				AuthManager.printByteArray("IMSI_out", apdu);
				if (!isInRange(apdu, 0, 1)) {
					continue;
				}
				int pos = apdu[0] + 20;
				// A reply starts 0x02, then a length, then 0x01; length − 1 data bytes follow from
				// pos + 3.
				if (isInRange(apdu, pos, 3) && apdu[pos] == 0x02 && apdu[pos + 2] == 0x01
						&& isInRange(apdu, pos + 3, apdu[pos + 1] - 1)) {
					imsi = new byte[apdu[pos + 1] - 1];
					System.arraycopy(apdu, pos + 3, imsi, 0, imsi.length);
					imsi = imsiByteToDigits(imsi);
				}
			}
			// Does not store into imsiStr, so the cache is only filled by getImsiStr.
			return imsi;
		}else{  // IMSI already cached
			imsi = null;
			try {
				// Cached digits are turned back into values 0–9 the same way imsiByteToDigits
				// does.
				imsi = imsiStr.getBytes("UTF8");
				for(int k=0;k<imsi.length;k++)
				{
					imsi[k] = (byte) (imsi[k] - 0x30);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
				return imsi;
		}
	}
	
	public String getImsiStr(byte[] pin) {
		// The pin is ignored once imsiStr is set.
		if(imsiStr == null){ // CHECK IMSI IS NULL
			byte[] head = AuthManager.hexStringToByteArray(READ_IMSI_REQ);
			byte[] pdu = new byte[head.length + 1 + (pin == null ? 0 : pin.length)];
			System.arraycopy(head, 0, pdu, 0, head.length);
			pdu[head.length -2] = (byte)((pin == null ? 0 : pin.length) + 2);
			pdu[head.length] = (byte) (pin == null ? 0 : pin.length);
			if (pin != null) {
				System.arraycopy(pin, 0, pdu, head.length + 1, pin.length);
			}
			AuthManager.printByteArray("IMSI_in", pdu);
			long t0 = System.currentTimeMillis();
			writeSmsToIcc(pdu);
			long t1 = System.currentTimeMillis();
			LOGManager.i("IMSI Tw = " + (t1 - t0) + "ms");

			msgList = readSmsFromIcc();
			long t2 = System.currentTimeMillis();
			LOGManager.i("IMSI Tr = " + (t2 - t1) + "ms");
			for (SmsMessage smsMessage : msgList) {
				byte[] apdu = smsMessage.getPdu();
				AuthManager.printByteArray("IMSI_out", apdu);
				if (!isInRange(apdu, 0, 1)) {
					continue;
				}
				int pos = apdu[0] + 20;
				if (isInRange(apdu, pos, 3) && apdu[pos] == 0x02 && apdu[pos + 2] == 0x01
						&& isInRange(apdu, pos + 3, apdu[pos + 1] - 1)) {
					byte[] imsibytes = new byte[apdu[pos + 1] - 1];
					System.arraycopy(apdu, pos + 3, imsibytes, 0, imsibytes.length);
					imsiStr = imsiByteToString(imsibytes);
				}
			}
			return imsiStr;
		}
		return imsiStr;
	}

	/**
	 * rand must be non-null; autn and pin are optional length-prefixed fields after it.
	 */
	public byte[] getAuth(byte[] rand, byte[] autn, byte[] pin) {
		byte[] auth = null;
		byte[] head = AuthManager.hexStringToByteArray(READ_AUTH_REQ);
		int pdulen = head.length + 1 + rand.length;
		// Payload length: with 16-byte rand and autn and no PIN, len = 18 + 17 = 35; without autn
		// it is 18 + 1 = 19.
		int len = rand.length + 2;
		if (autn != null) {
			pdulen += 1 + autn.length;
			len += 1 + autn.length;
		} else {
			pdulen++;
			len++;
		}
		if (pin != null) {
			pdulen += 1 + pin.length;
			len += 1 + pin.length;
		}
		byte[] pdu = new byte[pdulen];
		int i = 0;
		System.arraycopy(head, 0, pdu, 0, head.length);
		i += head.length;
		pdu[i++] = (byte) rand.length;
		System.arraycopy(rand, 0, pdu, i, rand.length);
		i += rand.length;
		if (autn != null) {
			pdu[i++] = (byte) autn.length;
			System.arraycopy(autn, 0, pdu, i, autn.length);
			i += autn.length;
		} else {
			// A missing autn is still sent as a zero length byte, which is why len and pdulen grew
			// by one.
			pdu[i++] = 0x00;
		}
		if (pin != null) {
			pdu[i++] = (byte) pin.length;
			System.arraycopy(pin, 0, pdu, i, pin.length);
		}
		pdu[head.length - 2] = (byte) len;
		AuthManager.printByteArray("AUTH_in", pdu);
		long t0 = System.currentTimeMillis();
		writeSmsToIcc(pdu);
		long t1 = System.currentTimeMillis();
		LOGManager.i("AUTH Tw = " + (t1 - t0) + "ms");

		msgList = readSmsFromIcc();
		long t2 = System.currentTimeMillis();
		LOGManager.i("AUTH Tr = " + (t2 - t1) + "ms");
		for (SmsMessage smsMessage : msgList) {
			byte[] apdu = smsMessage.getPdu();
			AuthManager.printByteArray("AUTH_out", apdu);
			if (!isInRange(apdu, 0, 1)) {
				continue;
			}
			int pos = apdu[0] + 20;
			// Same reply layout as the IMSI read but with first byte 0x01; the last matching
			// message wins, otherwise null is returned.
			if (isInRange(apdu, pos, 3) && apdu[pos] == 0x01 && apdu[pos + 2] == 0x01
					&& isInRange(apdu, pos + 3, apdu[pos + 1] - 1)) {
				auth = new byte[apdu[pos + 1] - 1];
				System.arraycopy(apdu, pos + 3, auth, 0, auth.length);
				AuthManager.printByteArray("SRES", auth);
			}
		}
		return auth;
	}

	public boolean clearAllSms() {
		// Returns true without touching the ICC.
		return true;
	}
	
	public void parseEssenInfo(byte[] msg){
		// get imsi
		if(msg != null){
			// Fixed layout: tag 0x01 at index 2 with length at 3 and IMSI bytes from 4; each field
			// is skipped if its tag or bounds do not match.
			if(isInRange(msg, 2, 2) && msg[2] == 0x01 && isInRange(msg, 4, msg[3])){
				byte[] imsi=new byte[msg[3]];
				System.arraycopy(msg, 4, imsi, 0, imsi.length);
				this.imsi = imsiByteToDigits(imsi);
			}
			
			if(isInRange(msg, 13, 2) && msg[13] == 0x09 && isInRange(msg, 15, msg[14])){
				byte[] smsp = new byte[msg[14]];
				System.arraycopy(msg, 15, smsp, 0, smsp.length);
				// Uses the platform default charset.
				this.smsp = new String(smsp);
			}
			
			if(isInRange(msg, 28, 2) && msg[28] == 0x0A && isInRange(msg, 30, msg[29])){
				byte[] msisdn = new byte[msg[29]];
				System.arraycopy(msg, 30, msisdn, 0, msisdn.length);
				this.msisdn = new String(msisdn);
			}
		}
	}
	
	public byte[] getImsi() {
		return imsi;
	}

	public String getSmsp() {
		return smsp;
	}

	public String getMsisdn() {
		return msisdn;
	}
	
	/**
	 * Assumes 16-byte rand and autn, matching the fixed sizes below; other lengths make arraycopy
	 * throw or leave trailing zeros.
	 */
	public byte[] getAuth(byte[] rand, byte[] autn) {
		byte[] auth = null;
		// 36 = len 1 + type 1 + 1 + RAND 16 + 1 + AUTN 16
		// AUTN: yes -> 36, no -> 19
		byte[] temp = null;
		byte pdulen = 0;
		byte len = 0;
		byte type = 0;
		if (autn != null) {
			pdulen = 36;
			len = 35;
			type = 0x01;
			// temp is only used for its length: an 8-byte reply is expected with autn, 4 bytes
			// without.
			temp = new byte[8];
		} else {
			pdulen = 19;
			len = 18;
			type = 0x00;
			temp = new byte[4];
		}
		byte[] pdu = new byte[pdulen];
		int i = 0;
		pdu[i++] = len;
		pdu[i++] = type;
		
		pdu[i++] = (byte) rand.length;
		System.arraycopy(rand, 0, pdu, i, rand.length);
		i += rand.length;
		if (autn != null) {
			pdu[i++] = (byte) autn.length;
			System.arraycopy(autn, 0, pdu, i, autn.length);
		}
		AuthManager.printByteArray("AUTH_in", pdu);
		long t0 = System.currentTimeMillis();
		BTBoxIf.readAuthData(pdu);
		long t1 = System.currentTimeMillis();
		LOGManager.i("AUTH Tw = " + (t1 - t0) + "ms");

		AuthManager.printByteArray("AUTH_out", AppMessage.msgResp);
		// Reads AppMessage.msgResp once readAuthData returns: byte 3 must be 0x00, and the reply
		// bytes are copied from index 4.
		if (isInRange(AppMessage.msgResp, 3, 1) && AppMessage.msgResp[3] == 0x00
				&& isInRange(AppMessage.msgResp, 4, temp.length)) {
			auth = new byte[temp.length];
			System.arraycopy(AppMessage.msgResp, 4, auth, 0, auth.length);
			AuthManager.printByteArray("SRES", auth);
		}
		return auth;
	}

}
