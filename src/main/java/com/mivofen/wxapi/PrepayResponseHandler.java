/*
 * Handles the pay center's reply to a prepay request. A non-200 status, or a JSON body whose
 * ErrorCode is not "success", ends with a toast. Otherwise the JSON fields fill a WeChat PayReq,
 * which is sent through the helper's API instance.
 */
package com.mivofen.wxapi;

import app.http.HttpResponse;

import com.mivofen.common.AppNavigator;
import com.mivofen.http.ResponseCallback;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.net.HttpURLConnection;

import org.json.JSONObject;

class PrepayResponseHandler implements ResponseCallback{
	
	final WxPayHelper payHelper;
	
	PrepayResponseHandler(WxPayHelper payHelper){
		this.payHelper = payHelper;
	}
	
	public void parseResponse(HttpResponse response){
		
		if(response.getCode()!=HttpURLConnection.HTTP_OK){
			AppNavigator.showToast(this.payHelper.context,"连接支付中心失败！");
			return;			
		}
		
		// json:{ErrorCode,prepayId,sign,nonceStr,timeStamp,packageValue,partnerId}	
		this.payHelper.log.debug(response.getText());
		JSONObject jsonObj = AppNavigator.parseJsonObject(response.getText());
		// A null parse result fails here, and so does a missing ErrorCode, because optString
		// returns an empty string for an absent key. equalsIgnoreCase also accepts "SUCCESS".
		if(jsonObj == null || !"success".equalsIgnoreCase(jsonObj.optString("ErrorCode"))){
			AppNavigator.showToast(this.payHelper.context,"支付中心签名数据错误！");
		}else{       		
    		PayReq payReq = new PayReq();
    		payReq.appId = "YOUR_WX_APP_ID";
    		payReq.partnerId = jsonObj.optString("partnerId");
    		payReq.prepayId = jsonObj.optString("prepayId");
    		payReq.packageValue = jsonObj.optString("packageValue");
    		payReq.nonceStr = jsonObj.optString("nonceStr");
    		payReq.timeStamp = jsonObj.optString("timeStamp");
    		payReq.sign = jsonObj.optString("sign");
    		
    		// The order id is stored before sendReq so that WXPayEntryActivity can read it back in
    		// onResp. If sendReq returns false, only a toast follows.
    		WxPayHelper.setPendingResult(this.payHelper.orderId);
    		if(!payHelper.api.sendReq(payReq)){
    			AppNavigator.showToast(this.payHelper.context,"调起微信客户端失败！");
    		}
		}
	}
}
