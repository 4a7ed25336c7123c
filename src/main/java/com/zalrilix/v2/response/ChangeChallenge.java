package com.zalrilix.v2.response;

/**
 * 说明：修改密码的应答，只有 responseInfo
 */
public class ChangeChallenge extends BaseRsp {
}
