package com.zalrilix.v2.response;

/**
 * 说明：加群成员应答，只有 responseInfo
 */
public class AddMember extends BaseRsp {
}
