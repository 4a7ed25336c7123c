package com.zalrilix.v2.response;

/**
 * 说明：修改群名称或有效期应答，只有 responseInfo
 */
public class UpdateGroupInfo extends BaseRsp {
}
