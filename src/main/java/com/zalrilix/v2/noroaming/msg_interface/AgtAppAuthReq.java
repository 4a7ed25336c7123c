package com.zalrilix.v2.noroaming.msg_interface;

public class AgtAppAuthReq {
	
	public OctArray28_s usernameArray28_s;
	public OctArray28_s randArray28_s;
	public int autnPresent;
	public byte[] autn = new byte[16];
	public byte[] randArray = new byte[16];
	public boolean is2G = false;
	
	/**
	 * Takes the body after the 8-byte header. The arraycopy below needs at least 84 bytes, since
	 * AUTN occupies bytes 68..83.
	 */
	public AgtAppAuthReq(byte[] byteInput) {
		usernameArray28_s = new OctArray28_s(ByteUtil.SubArray(byteInput,0,32));
		randArray28_s = new OctArray28_s(ByteUtil.SubArray(byteInput,36,16));
		autnPresent = ByteUtil.getInt(ByteUtil.SubArray(byteInput,64,4));
		System.arraycopy(byteInput, 68, autn, 0, 16);	
		
		// With AUTN present, randArray grows to 36 bytes: three fixed bytes, then RAND from bytes
		// 36..51 at [3..18], one fixed byte at [19], then AUTN from bytes 68..83 at [20..35].
		if (autnPresent != 0) {
			randArray = new byte[36];
			randArray[0] = 0x23;
			randArray[1] = 0x01;
			randArray[2] = (byte) 0x10;
			for (int i = 3; i < 3 + 16; i++) {
				randArray[i] = byteInput[i + 4 - 3 + 32];
			}
			randArray[19] = (byte) 0x10;
			for (int i = 20; i < 20 + 16; i++) {
				randArray[i] = byteInput[i + 36 - 20 + 32];
			}
		}else{
			// Without AUTN the request is a 2G challenge: RAND alone.
			is2G = true;
			randArray = new byte[16];
			randArray = ByteUtil.SubArray(byteInput,36,16);
		}
	}
	
	public boolean is2G(){
		return is2G;
	}
}
