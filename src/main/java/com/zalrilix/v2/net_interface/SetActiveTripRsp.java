package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 说明：设置当前行程的应答，只有 responseInfo
 */
public class SetActiveTripRsp extends BaseRsp {
}
