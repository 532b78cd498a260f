// Stand-in for WeChat's SDK (a billing service no registry serves under this package). No WeChat client is
// installed here: sendReq answers false unless a test sets clientInstalled. A returning intent carries the
// payment result as the extras wx_resp_type, wx_resp_errcode and wx_resp_errstr.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	public static boolean clientInstalled = false;

	public static String registeredAppId = null;

	public static BaseReq lastSentReq = null;

	/**
	 * Ignores both arguments, unlike the real SDK, whose handle keeps the given app ID.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi();
	}

	private static class StandInApi implements IWXAPI {

		/**
		 * Never refuses here, unlike the real SDK.
		 */
		public boolean registerApp(String appId) {
			registeredAppId = appId;
			return true;
		}

		public boolean sendReq(BaseReq req) {
			if (!clientInstalled) {
				return false;
			}
			lastSentReq = req;
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra("wx_resp_type")) {
				return false;
			}
			final int type = intent.getIntExtra("wx_resp_type", 0);
			BaseResp resp = new BaseResp() {
				public int getType() {
					return type;
				}
			};
			resp.errCode = intent.getIntExtra("wx_resp_errcode", 0);
			resp.errStr = intent.getStringExtra("wx_resp_errstr");
			handler.onResp(resp);
			return true;
		}
	}
}
