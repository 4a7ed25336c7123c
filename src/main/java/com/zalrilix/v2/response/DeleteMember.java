package com.zalrilix.v2.response;

/**
 * 说明：删除群成员应答，只有 responseInfo
 */
public class DeleteMember extends BaseRsp {
}
