package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 说明：发送验证码的应答，只有 responseInfo
 */
public class GetVerifyCodeRsp extends BaseRsp {
}
