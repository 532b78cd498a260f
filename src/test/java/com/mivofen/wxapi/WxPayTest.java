package com.mivofen.wxapi;

import static com.mivofen.AppHost.idleUntil;
import static com.mivofen.AppHost.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.http.HttpResponse;

import com.mivofen.R;
import com.mivofen.activity.CustomWebViewFragmentActivity;
import com.mivofen.activity.MainFragmentActivity;
import com.mivofen.common.AppNavigator;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WxPayTest {

	/**
	 * Passed as the link's dest parameter and expected back from takePendingResult and in the
	 * order-detail URL.
	 */
	static final String ORDER = "2016010100001";

	Activity host;

	@Before
	public void setUp() {
		MainFragmentActivity.instance = null;
		// The return value is discarded; the call only takes any order an earlier test left
		// pending.
		WxPayHelper.takePendingResult();
		host = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void tearDown() {
		// registeredAppId is not reset here, which is why refreshBroadcastRegistersAppId clears it
		// itself.
		WXAPIFactory.clientInstalled = false;
		WXAPIFactory.lastSentReq = null;
	}

	private void payFromPage(String order) {
		assertTrue(AppNavigator.openUrl(host, "hs://www.mall.example/js?act=wx_pay&dest=" + order, true));
	}

	@Test
	public void payLinkSendsSignedPayRequestToWeChat() throws Exception {
		WXAPIFactory.clientInstalled = true;
		payFromPage(ORDER);
		assertTrue(idleUntil(() -> WXAPIFactory.lastSentReq != null));
		PayReq req = (PayReq) WXAPIFactory.lastSentReq;
		assertEquals("YOUR_WX_APP_ID", req.appId);
		assertEquals("1900000109", req.partnerId);
		assertEquals("Sign=WXPay", req.packageValue);
		assertTrue(req.prepayId.startsWith("wx"));
		// The signature is checked only by its length of 32 characters, not by value.
		assertEquals(32, req.sign.length());
		// A sent request leaves ORDER pending in WxPayHelper.
		assertEquals(ORDER, WxPayHelper.takePendingResult());
	}

	@Test
	public void payFailuresShowTheirToasts() throws Exception {
		// No client is installed here, so sending fails and the toast for failing to launch WeChat
		// must appear.
		payFromPage(ORDER);
		assertTrue(idleUntil(() -> "调起微信客户端失败！".equals(lastToast())));
		payFromPage("unknown-order");
		assertTrue(idleUntil(() -> "支付中心签名数据错误！".equals(lastToast())));
		// A response with code -1003 is fed straight to the handler without the network; the toast
		// is checked without idling, so it is shown synchronously.
		new PrepayResponseHandler(new WxPayHelper(host, ORDER)).parseResponse(new HttpResponse("get_wxpay_prepay_id").setCode(-1003));
		assertEquals("连接支付中心失败！", lastToast());
	}

	private WXPayEntryActivity returnFromWeChat(int errCode, String errStr) {
		Intent intent = new Intent(host, WXPayEntryActivity.class).putExtra("wx_resp_type", 5)
				.putExtra("wx_resp_errcode", errCode).putExtra("wx_resp_errstr", errStr);
		return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
	}

	private static String resultText(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_pay_result)).getText().toString();
	}

	@Test
	public void resultScreenShowsOutcomeAndLinksToOrder() {
		// Seeds the order that the result screen puts into its order-detail link.
		WxPayHelper.setPendingResult(ORDER);
		WXPayEntryActivity paid = returnFromWeChat(0, null);
		assertTrue(resultText(paid).startsWith("支付成功！"));
		// Must open CustomWebViewFragmentActivity with the order-detail page in the URL extra and
		// finish the result screen.
		paid.findViewById(R.id.btn_show_order).performClick();
		Intent order = shadowOf(paid).getNextStartedActivity();
		assertEquals(CustomWebViewFragmentActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("http://www.shop.example/mobile/user.php?act=order_detail&order_id=" + ORDER, order.getStringExtra("URL"));
		assertTrue(paid.isFinishing());
		WXPayEntryActivity cancelled = returnFromWeChat(-2, null);
		assertTrue(resultText(cancelled).startsWith("您已取消支付！"));
		assertFalse(cancelled.findViewById(R.id.btn_show_order).isEnabled());
		// For -1 the text is a fixed line, a newline, then WeChat's errStr.
		WXPayEntryActivity failed = returnFromWeChat(-1, "签名错误");
		assertEquals("支付遇到问题^-^\n签名错误", resultText(failed));
		failed.findViewById(R.id.btn_home).performClick();
		assertEquals(0, shadowOf(failed).getNextStartedActivity().getIntExtra("FRAGMENT_INDEX", -1));
		assertTrue(failed.isFinishing());
		// Only the back icon is checked here; it must start MainFragmentActivity.
		WXPayEntryActivity back = returnFromWeChat(-1, null);
		back.findViewById(R.id.icon_back).performClick();
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refreshBroadcastRegistersAppId() {
		WXAPIFactory.registeredAppId = null;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// The broadcast is delivered on the main looper, so it is idled before the check.
		shadowOf(host.getMainLooper()).idle();
		assertEquals("YOUR_WX_APP_ID", WXAPIFactory.registeredAppId);
	}
}
