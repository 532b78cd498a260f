/*
 * Click handler that opens one order's detail page through AppNavigator and then closes the
 * pay-result screen.
 */
package com.mivofen.wxapi;

import android.view.View;

import com.mivofen.common.AppNavigator;

class OrderDetailClickListener implements android.view.View.OnClickListener {

	final WXPayEntryActivity activity;
	final String orderId;
	
	OrderDetailClickListener(WXPayEntryActivity activity,String orderId){
		this.activity = activity;
		this.orderId = orderId;
	}
	
	public void onClick(View v) {
		
		// The order id taken in onResp becomes the order_id query parameter.
		String orderUrl = "http://www.shop.example/mobile/user.php?act=order_detail&order_id="+orderId;
		AppNavigator.openUrl(activity, orderUrl, true);
		activity.finish();
	}

}
