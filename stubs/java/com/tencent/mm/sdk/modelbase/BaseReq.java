// Stand-in for WeChat's SDK (libammsdk): answers unpaid. A request type only; nothing is ever sent.
package com.tencent.mm.sdk.modelbase;

/** 说明：微信请求基类（替身） */
public abstract class BaseReq {
}
