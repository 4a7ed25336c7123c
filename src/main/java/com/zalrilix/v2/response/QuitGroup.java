package com.zalrilix.v2.response;

/**
 * 说明：退出群应答，只有 responseInfo
 */
public class QuitGroup extends BaseRsp {
}
