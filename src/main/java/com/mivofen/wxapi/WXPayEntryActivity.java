/*
 * Pay-result screen that receives the WeChat payment outcome. onCreate and onNewIntent hand the
 * intent to the WeChat API, which calls back onResp. onResp shows a message chosen by errCode and
 * enables the order button only when WxPayHelper still holds a pending order id, which it uses up.
 */
package com.mivofen.wxapi;

import app.util.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivofen.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private TextView titleText;
	private TextView payResultText;
	private Button homeButton,orderButton;
	private ImageView backIcon;
    private IWXAPI wxApi;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
        titleText = (TextView) this.findViewById(R.id.title_bar_text);
        payResultText = (TextView) this.findViewById(R.id.tv_pay_result);
        homeButton = (Button) this.findViewById(R.id.btn_home);
        orderButton = (Button) this.findViewById(R.id.btn_show_order);
        backIcon = (ImageView) this.findViewById(R.id.icon_back);
        
        backIcon.setOnClickListener(new MainNavClickListener(this));
        homeButton.setOnClickListener(new HomeClickListener(this));
        
    	wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent passes the WeChat event in the launch intent to onReq or onResp on this
        // activity.
        wxApi.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent returning the newest intent when this activity instance is
		// reused.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * 支付完成或取消,均跳转至本方法
	 */
	public void onResp(BaseResp resp) {
		
		// 5: WeChat pay response
		if( resp.getType() == 5){
			
			String errMsg = !StringUtils.isEmpty(resp.errStr)?resp.errStr:"";
			// Taking the id resets the stored value to empty, so a later response cannot reuse it.
			String orderId = WxPayHelper.takePendingResult();
			String payResult = "支付遇到问题^-^\n"+errMsg;
			// errCode 0 shows the success text and -2 the cancel text; any other code keeps the
			// default text with errStr appended.
			if(resp.errCode==0){
				payResult = "支付成功！\n点击[返回首页]按钮继续购物\n点击[查看订单]按钮查询订单状态";
			}else if(resp.errCode==-2){
				payResult = "您已取消支付！\n点击[返回首页]按钮继续购物\n点击[查看订单]继续支付\n";
			}
			payResultText.setText(payResult);
			
			// If the id is empty the button stays disabled and keeps whatever listener it had
			// before.
			if(StringUtils.isNotEmpty(orderId)){
				orderButton.setOnClickListener(new OrderDetailClickListener(this,orderId));
				orderButton.setEnabled(true);
			}else{
				orderButton.setEnabled(false);
			}
		}
	}
}
