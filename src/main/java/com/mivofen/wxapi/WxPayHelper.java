/*
 * Starts a WeChat payment for one order. The constructor registers the app with a WeChat API
 * instance, then requestPrepayId asks the pay center for a prepay id. PrepayResponseHandler turns
 * the reply into a pay request, and a static pending order id carries the order over to the result
 * screen.
 */
package com.mivofen.wxapi;

import app.util.Logger;

import android.content.Context;

import com.mivofen.http.ApiRequestTask;
import com.mivofen.http.ResponseCallback;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayHelper {
	
	private static String pendingResult = "";
	
	String orderId = "";
	Context context = null;
	IWXAPI api = null;
	final Logger log = Logger.getLogger(WxPayHelper.class);
	
	public WxPayHelper(Context context,String orderId){
		this.context = context;
		this.orderId = orderId;
		this.api = WXAPIFactory.createWXAPI(context,null);
		this.api.registerApp("YOUR_WX_APP_ID");		
	}
	
	/**
	 * Synchronized with the setter, so the read and the reset happen as one step.
	 */
	public synchronized static String takePendingResult(){
		final String ret = pendingResult;
		pendingResult = "";
		return ret;
	}
	
	public synchronized static void setPendingResult(String result){
		pendingResult = result;
	}	
	
	public void requestPrepayId(){
		
		ResponseCallback cb = new PrepayResponseHandler(this);	
		String orderUrl = "https://m.paycenter.example/mobile_pay/weixinapp/pay.jsp?order_id="+this.orderId+"&appid=YOUR_WX_APP_ID";
		// The response arrives asynchronously in PrepayResponseHandler.parseResponse.
		new ApiRequestTask("get_wxpay_prepay_id", cb, this.context).execute(new String[]{orderUrl});
	}
}
