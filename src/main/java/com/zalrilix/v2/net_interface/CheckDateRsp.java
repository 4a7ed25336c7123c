package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 说明：购买日期检查的应答，只有 responseInfo
 */
public class CheckDateRsp extends BaseRsp {
}
