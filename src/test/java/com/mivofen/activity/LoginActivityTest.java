/*
 * Robolectric tests for the login screen's three forms: log in, register and reset password.
 * Register and reset go through fillWithCodes. It waits for a fresh captcha picture, reads the
 * captcha and SMS codes from the server log through AppHost, then submits. Results are checked by
 * the toasts AppHost records, by the activity result and finishing state, and by UserSession. Each
 * screen starts with the session in state "1", so the user is a guest, and with actType 1001.
 */
package com.mivofen.activity;

import static com.mivofen.AppHost.countInServerLog;
import static com.mivofen.AppHost.idleUntil;
import static com.mivofen.AppHost.lastToast;
import static com.mivofen.AppHost.serverLog;
import static com.mivofen.AppHost.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.http.HttpResponse;

import com.mivofen.R;
import com.mivofen.state.UserSession;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	LoginActivity login;
	/** The captcha picture whose code was typed last: a new screen's code is read from a new picture. */
	Object typedCaptcha;

	@Before
	public void setUp() {
		// "1" makes the session a guest, so every test starts logged out.
		UserSession.getInstance().setUserState("1");
		Intent intent = new Intent().putExtra("actType", 1001);
		login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	private void click(int id) {
		login.findViewById(id).performClick();
	}

	private boolean shown(int id) {
		return login.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Reads the newest code the server stand-in logged with the given prefix, as a person reads it. */
	private static String loggedCode(String prefix) throws Exception {
		// Matches the prefix as literal text followed by digits; the loop keeps the last match, so
		// an older code for the same prefix is skipped, and null comes back if nothing matched.
		Matcher m = Pattern.compile(Pattern.quote(prefix) + "(\\d+)").matcher(serverLog());
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	private boolean waitForToast(String text) throws Exception {
		return idleUntil(() -> text.equals(lastToast()));
	}

	/** From a screen that shows the captcha: captcha, SMS code, then the form's button. */
	private void fillWithCodes(String mobile, String pwd, int button) throws Exception {
		ImageView captcha = (ImageView) login.findViewById(R.id.iv_get_captcha);
		// Waiting for a drawable that differs from the one last typed ensures the code read from
		// the log belongs to the picture now shown, not to the previous form's picture.
		assertTrue(idleUntil(() -> captcha.getDrawable() != null && captcha.getDrawable() != typedCaptcha));
		typedCaptcha = captcha.getDrawable();
		type(R.id.et_mobile, mobile);
		// The captcha must be filled before asking for the SMS code, since the get-code button
		// sends it.
		type(R.id.et_captcha, loggedCode(" shows "));
		click(R.id.btn_get_code);
		assertTrue(waitForToast("短信验证码已经发送到您的手机，请查收并输入！1分钟内只能获取一次"));
		type(R.id.et_pwd, pwd);
		type(R.id.et_pwd_reinput, pwd);
		// The SMS code is read only after the sent toast appears, so the log already holds it for
		// this mobile number.
		type(R.id.et_code, loggedCode("sms to " + mobile + ": "));
		click(button);
	}

	private void logIn(String mobile, String pwd) {
		type(R.id.et_mobile, mobile);
		type(R.id.et_pwd, pwd);
		click(R.id.btn_login);
	}

	@Test
	public void registerThenLogInShowsLogoutOnMainScreen() throws Exception {
		click(R.id.tv_reg_tab);
		assertTrue(shown(R.id.btn_reg));
		assertEquals("免费注册", ((TextView) login.findViewById(R.id.title_bar_text)).getText().toString());
		fillWithCodes("13800000001", "secret&1", R.id.btn_reg);
		assertTrue(waitForToast("注册成功！"));
		assertTrue(shown(R.id.btn_login));
		// The wrong password is tried first, to check that registration stored exactly "secret&1".
		logIn("13800000001", "secret");
		assertTrue(waitForToast("手机号或密码错误！"));
		logIn("13800000001", "secret&1");
		assertTrue(waitForToast("登录成功！"));
		// Expects no logged line with this text, so the login and register calls must not appear
		// as POSTs to api.example on port 80.
		assertEquals(0, countInServerLog("api.example:80 \"POST"));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		MainFragmentActivity main = startMain();
		// Page 4 of the main screen shows logout text once login has succeeded.
		main.viewPager.setCurrentItem(4);
		assertEquals("退出", ((Button) main.findViewById(R.id.logon_out)).getText().toString());
	}

	@Test
	public void resetPasswordChangesWhichPasswordLogsIn() throws Exception {
		// The tv_reg link also opens the register form, like the tab.
		click(R.id.tv_reg);
		fillWithCodes("13800000002", "old-pwd", R.id.btn_reg);
		assertTrue(waitForToast("注册成功！"));
		click(R.id.tv_forgetpwd);
		assertTrue(shown(R.id.btn_forgetpwd));
		// The reset form hides the log-in and register tabs.
		assertFalse(shown(R.id.login_tabs));
		fillWithCodes("13800000002", "new-pwd", R.id.btn_forgetpwd);
		assertTrue(waitForToast("重置密码成功！"));
		logIn("13800000002", "old-pwd");
		assertTrue(waitForToast("手机号或密码错误！"));
		assertFalse(login.isFinishing());
		logIn("13800000002", "new-pwd");
		assertTrue(waitForToast("登录成功！"));
		assertTrue(UserSession.getInstance().isLoggedIn());
	}

	@Test
	public void formChecksRefuseBeforeSending() throws Exception {
		// Counts register and login requests now, so the last assertion proves that none of the
		// refused forms reached the server; the trailing space is part of the login match.
		int sent = countInServerLog("act=reg") + countInServerLog("act=login ");
		type(R.id.et_mobile, "13800000003");
		click(R.id.btn_login);
		assertEquals("密码不可为空！", lastToast());
		click(R.id.tv_reg_tab);
		type(R.id.et_mobile, "");
		click(R.id.btn_get_code);
		assertEquals("手机号吗不可为空！", lastToast());
		type(R.id.et_mobile, "13800000003");
		// Passwords differ and the SMS code is empty, so the mismatch check is expected to fire
		// first; after the fix-up the empty-code check follows.
		type(R.id.et_pwd, "a");
		type(R.id.et_captcha, "1234");
		type(R.id.et_pwd_reinput, "b");
		click(R.id.btn_reg);
		assertEquals("两次输入的密码不一致！", lastToast());
		type(R.id.et_pwd_reinput, "a");
		click(R.id.btn_reg);
		assertEquals("验证码不可为空！", lastToast());
		assertEquals(sent, countInServerLog("act=reg") + countInServerLog("act=login "));
	}

	@Test
	public void smsButtonCountsDownOnceASecond() throws Exception {
		click(R.id.tv_reg_tab);
		ImageView captcha = (ImageView) login.findViewById(R.id.iv_get_captcha);
		assertTrue(idleUntil(() -> captcha.getDrawable() != null));
		type(R.id.et_mobile, "13800000004");
		type(R.id.et_captcha, loggedCode(" shows "));
		click(R.id.btn_get_code);
		Button code = (Button) login.findViewById(R.id.btn_get_code);
		assertTrue(idleUntil(() -> !code.isEnabled()));
		// Counting from 60: after 58 one-second steps the label reads 2, and the 59th step
		// restores the plain label and enables the button, so 1 is never shown.
		assertEquals("获取验证码(60)", code.getText().toString());
		for (int left = 59; left >= 2; left--) {
			shadowOf(login.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("获取验证码(" + left + ")", code.getText().toString());
		}
		shadowOf(login.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("获取验证码", code.getText().toString());
		assertTrue(code.isEnabled());
	}

	@Test
	public void backLeavesResetThenCloses() {
		// Back from the reset form returns to the login form; only a second back cancels and
		// finishes.
		click(R.id.tv_forgetpwd);
		click(R.id.icon_back);
		assertTrue(shown(R.id.btn_login));
		assertFalse(login.isFinishing());
		click(R.id.icon_back);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
	}

	@Test
	public void failedReplyShowsToastAndChangesNothing() {
		// Clears earlier toasts so the assertion sees only the one this reply produces.
		ShadowToast.reset();
		// A failed login reply with code -1003 only shows a toast: the screen stays open and the
		// session stays a guest.
		login.parseResponse(new HttpResponse("login").setCode(-1003));
		assertEquals("网络连接错误！", lastToast());
		assertFalse(login.isFinishing());
		assertTrue(UserSession.getInstance().isGuest());
	}
}
