/*
 * Broadcast receiver that registers the app id with a new WeChat API instance each time it
 * receives a broadcast, whatever the intent carries.
 */
package com.mivofen.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 注册app id
 */
public class AppRegister extends BroadcastReceiver {
	
	public void onReceive(Context context, Intent intent) {
		
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WX_APP_ID");
	}
}
