package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 说明：修改个人资料的应答，只有 responseInfo
 */
public class UpdateUsrInfoRsp extends BaseRsp {
}
