// Stand-in for WeChat's SDK (a billing service no registry serves under this package): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
