/*
 * Runs one screen in three modes (login, password reset and registration), chosen by actType from
 * the launching Intent and changed by the tabs, links and back arrow. refreshView shows the fields
 * for the current mode and fetches a new captcha image outside login mode. onClick checks the
 * inputs, builds a URL-encoded form body and starts an ApiRequestTask tagged with a request id.
 * Every reply comes back through parseResponse, which picks a branch by that id. A successful SMS
 * request starts countdownTimer, and onPause and onStop stop it.
 */
package com.mivofen.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivofen.R;
import com.mivofen.common.AppNavigator;
import com.mivofen.common.BusEvent;
import com.mivofen.common.EventBus;
import com.mivofen.common.RepeatTimer;
import com.mivofen.http.ApiRequestTask;
import com.mivofen.http.ResponseCallback;
import com.mivofen.state.UserSession;

import app.http.HttpResponse;
import app.util.StringUtils;

import org.json.JSONObject;

/**
 * Acts as its own click listener and HTTP callback, and registers itself on the EventBus in
 * onCreate, so one instance handles every view event and every server reply.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, BusEvent {
	//标题控件
	private ImageView iconBack; //返回
	private TextView titleBarText; //标题
	
	private EditText etPwd; //输入密码数
	private EditText etMobile; //输入手机号码
	private EditText etCode; //输入短信验证码
	private EditText etPwdReinput; //重新输入密码
	private EditText etCaptcha;         //输入图形验证码
	private ImageView ivCaptcha; //验证码图
	
	private TextView tvForgetPwd; //忘记密码提示词(登录界面)
	private TextView tvReg; //注册提示词(登录界面),//免费注册提示词(找回密码界面)
	private TextView tvLogin; //登录提示词，(找回密码界面)
	
	private Button btnForgetPwd; //找回密码按钮
	private Button btnLogin; //登录按钮
	private Button btnReg; //注册按钮
	Button btnGetCode; //获取短信验证码按钮
	private View etCaptchaRl;   //图形验证码控件
	private View etMobileRl; //手机号码控件
	private View etPwdRl; //密码控件
	private View etPwdReinputRl; //密码重填控件
	private View etCodeRl;//验证码控件
	private TextView tvRegTab; //注册tab卡
	private TextView tvLoginTab;//登录tab卡
	private LinearLayout loginTabs;//Tab卡容器
	/**
	 * Starts as 1001 and is replaced by the Intent extra in initViews; onClick and parseResponse
	 * change it before calling refreshView, and the back arrow reads it.
	 */
	private int actType = 1001; //1001,login,1002,forget,1003,reg
	/**
	 * Copied into etMobile only while that field is empty, so a mode switch never overwrites a
	 * number the user typed.
	 */
	private String actMobile = null;                    //用指示输入手机号的来源
	/**
	 * Set back to 0 by onSmsCodeSent just before the countdown timer restarts; like btnGetCode it
	 * has package access, unlike the other fields.
	 */
	int smsSentSeconds = 0;
	
	
	/**
	 * Any actType other than 1001, 1002 or 1003 leaves the title text as it was.
	 */
	private void updateTitle(){
		if(StringUtils.isNotEmpty(actMobile) && StringUtils.isEmpty(etMobile.getText().toString())){
			etMobile.setText(actMobile);
		}
		switch(actType){
		case 1001: titleBarText.setText("会员登录");break;
		case 1002: titleBarText.setText("找回密码");break;
		case 1003: titleBarText.setText("免费注册");break;
		}
	}
	
	/**
	 * Every switch to reset or registration requests a new captcha image, while login needs none;
	 * all views must already be bound, so this may only run after initViews has set the fields.
	 */
	private void refreshView(){
		if(actType!=1001){
			requestCaptcha();
		}
		switch (actType) {
		case 1001: 
			etCaptchaRl.setVisibility(View.GONE);
			etMobileRl.setVisibility(View.VISIBLE);
			etPwdRl.setVisibility(View.VISIBLE);
			etPwdReinputRl.setVisibility(View.GONE);
			etCodeRl.setVisibility(View.GONE);
			btnForgetPwd.setVisibility(View.GONE);
			btnReg.setVisibility(View.GONE);
			//显示
			btnLogin.setVisibility(View.VISIBLE);
			tvForgetPwd.setVisibility(View.VISIBLE);
			loginTabs.setVisibility(View.VISIBLE);
			tvRegTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_left_bottom));
			tvLoginTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_normal_white));
			//tab字体颜色
			tvRegTab.setTextColor(getResources().getColor(R.color.login_tab_unselect_font_color));
			tvLoginTab.setTextColor(getResources().getColor(R.color.login_tab_select_font_color));
			break;
		case 1003 : 
			etCaptchaRl.setVisibility(View.VISIBLE);
			etMobileRl.setVisibility(View.VISIBLE);
			etPwdRl.setVisibility(View.VISIBLE);
			etPwdReinputRl.setVisibility(View.VISIBLE);
			etCodeRl.setVisibility(View.VISIBLE);
			btnForgetPwd.setVisibility(View.GONE);
			btnReg.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
			tvForgetPwd.setVisibility(View.GONE);
			loginTabs.setVisibility(View.VISIBLE);
			tvRegTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_normal_white));
			tvLoginTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_right_bottom));
			//tab字体颜色
			tvRegTab.setTextColor(getResources().getColor(R.color.login_tab_select_font_color));
			tvLoginTab.setTextColor(getResources().getColor(R.color.login_tab_unselect_font_color));
			break;
		// Any unknown actType falls into the reset layout, which also hides the tabs so that only
		// the back arrow leads back to login.
		case 1002:
		default:
			etCaptchaRl.setVisibility(View.VISIBLE);
			etMobileRl.setVisibility(View.VISIBLE);
			etPwdRl.setVisibility(View.VISIBLE);
			etPwdReinputRl.setVisibility(View.VISIBLE);
			etCodeRl.setVisibility(View.VISIBLE);
			btnForgetPwd.setVisibility(View.VISIBLE);
			btnReg.setVisibility(View.GONE);
			btnLogin.setVisibility(View.GONE);
			tvForgetPwd.setVisibility(View.GONE);
			loginTabs.setVisibility(View.GONE);
			break;
		}
		
		updateTitle();
	}

	
	/**
	 * The reply arrives in parseResponse under the id "tid_captcha", which clears etCaptcha and
	 * swaps the image.
	 */
	private void requestCaptcha() {
		String strUrl = "http://api.example/mobile/service/api.php?act=get_captcha";
		new ApiRequestTask("tid_captcha", this, this).execute(new String[]{strUrl,"GET"});
	}
	
	/**
	 * Runs only after the server confirms the SMS was sent; the button is disabled so no second
	 * request can start while the countdown runs.
	 */
	private void onSmsCodeSent(){
		smsSentSeconds = 0;
		countdownTimer.start();
		btnGetCode.setEnabled(false);
	}
	
	/**
	 * Built as the activity object is created, before onCreate, so the same timer instance is
	 * restarted on each successful SMS request and stopped in onPause and onStop.
	 */
	private RepeatTimer countdownTimer = new RepeatTimer(new CountdownTask(this), new CaptchaResetCallback(this), 0, 1, 60);
	
	/**
	 * The Intent extras must be read before the final refreshView call, so the first layout
	 * matches the mode the caller asked for.
	 */
	@Override
	protected void initViews() {
		//绑定控件
		etCaptchaRl = this.findViewById(R.id.et_captcha_rl);
		etCaptcha = (EditText) this.findViewById(R.id.et_captcha);
		ivCaptcha = (ImageView)this.findViewById(R.id.iv_get_captcha);
		ivCaptcha.setClickable(true);
		ivCaptcha.setOnClickListener(this);
		etMobileRl = this.findViewById(R.id.et_mobile_rl);
		etPwdRl = this.findViewById(R.id.et_pwd_rl);
		etPwdReinputRl = this.findViewById(R.id.et_pwd_reinput_rl);
		etCodeRl = this.findViewById(R.id.et_code_rl);
		btnGetCode = (Button)this.findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(this);
		
		etMobile = (EditText)this.findViewById(R.id.et_mobile);
		etPwd = (EditText)this.findViewById(R.id.et_pwd);
		etPwdReinput = (EditText)this.findViewById(R.id.et_pwd_reinput);
		etCode = (EditText)this.findViewById(R.id.et_code);
		tvForgetPwd = (TextView)this.findViewById(R.id.tv_forgetpwd);
		tvForgetPwd.setClickable(true);
		tvForgetPwd.setOnClickListener(this);
		tvReg = (TextView)this.findViewById(R.id.tv_reg);
		tvReg.setClickable(true);
		tvReg.setOnClickListener(this);
		tvLogin = (TextView)this.findViewById(R.id.tv_login);
		tvLogin.setClickable(true);
		tvLogin.setOnClickListener(this);
		btnForgetPwd = (Button) this.findViewById(R.id.btn_forgetpwd);
		btnForgetPwd.setOnClickListener(this);
		btnReg = (Button) this.findViewById(R.id.btn_reg);
		btnReg.setOnClickListener(this);
		btnLogin = (Button) this.findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		// Without an Intent, actType keeps 1001 and actMobile stays null, so the screen opens in
		// login mode with an empty number.
		if(this.getIntent()!=null){
			actType = this.getIntent().getIntExtra("actType", 1001);
			actMobile = this.getIntent().getStringExtra("actMobile");
		}
		//返回箭头
		iconBack = (ImageView)this.findViewById(R.id.icon_back);
		iconBack.setVisibility(View.VISIBLE);
		iconBack.setOnClickListener(this);
		//标题控件
		titleBarText = (TextView)this.findViewById(R.id.title_bar_text);
		//Tab控件
		tvRegTab = (TextView)this.findViewById(R.id.tv_reg_tab); 
		tvRegTab.setClickable(true);
		tvRegTab.setOnClickListener(this);
		tvLoginTab = (TextView)this.findViewById(R.id.tv_login_tab);
		tvLoginTab.setClickable(true);
		tvLoginTab.setOnClickListener(this);
		loginTabs = (LinearLayout)this.findViewById(R.id.login_tabs);
		refreshView();
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		// Only one branch runs per click, so the builder holds only that branch's form body.
		StringBuilder sb = new StringBuilder();
		switch (v.getId()) {
		//Title bar back 
		case R.id.icon_back :
			// Back from password reset returns to login; from login or registration it closes the
			// screen with RESULT_CANCELED.
			if(1002==actType){
				actType=1001;
				refreshView();
			} else{
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		//Tab 登录
		case R.id.tv_login_tab:
		case R.id.tv_login:
			actType = 1001;
			refreshView();
			break;
		//Tab 注册
		case R.id.tv_reg_tab:
		case R.id.tv_reg:
			actType = 1003;
			refreshView();
			break;
		case R.id.iv_get_captcha:
			requestCaptcha();
			break;
		// 获取短信验证码
		case R.id.btn_get_code:
			//检查 手机号码不能为空
			if(StringUtils.isEmpty(etMobile.getText().toString())){
				AppNavigator.showToast(this, "手机号吗不可为空！");
				break;
			}
			if(StringUtils.isEmpty(etCaptcha.getText().toString())){
				AppNavigator.showToast(this, "请输入图形校验码！");
				break;
			}
			
			// Uri.encode percent-encodes the user's text, so an '&' or '=' typed into a field
			// cannot split the form; for example, "a&b" is sent as "a%26b".
			sb.append("mobile="+Uri.encode(etMobile.getText().toString())).append("&captcha="+Uri.encode(etCaptcha.getText().toString()));
			
			// The dialog stays up until parseResponse dismisses it, which it does first for every
			// reply.
			helper.showDialog("");
			new ApiRequestTask("getSmsCode", this, this).execute(
					new String[]{"https://api.example/mobile/service/api.php?act=getverifycode", 
					"POST", sb.toString()});
			break;
		// 登录 按钮
		case R.id.btn_login:
			//检查 手机号码不能为空
			if(StringUtils.isEmpty(etMobile.getText().toString())){
				AppNavigator.showToast(this, "手机号吗不可为空！");
				break;
			}
			//检查密码不能为空
			if(StringUtils.isEmpty(etPwd.getText().toString())){
				AppNavigator.showToast(this, "密码不可为空！");
				break;
			}
			sb.append("user="+Uri.encode(etMobile.getText().toString())).append("&pwd="+Uri.encode(etPwd.getText().toString()));
			helper.showDialog("");
			new ApiRequestTask("login", this, this).execute(
					new String[]{"https://api.example/mobile/service/api.php?act=login", 
					"POST", sb.toString()});
			break;
		// 找回密码按钮
		case R.id.btn_forgetpwd:
			//检查 手机号码不能为空
			if(StringUtils.isEmpty(etMobile.getText().toString())){
				AppNavigator.showToast(this, "手机号吗不可为空！");
				break;
			}
			//检查 图形校验码不能为空
			if(StringUtils.isEmpty(etCaptcha.getText().toString())){
				AppNavigator.showToast(this, "请输入图形校验码！");
				break;
			}
			//检查密码不能为空
			if(StringUtils.isEmpty(etPwd.getText().toString())){
				AppNavigator.showToast(this, "密码不可为空！");
				break;
			}
			// 检查 两次密码是否一致
			if(!etPwd.getText().toString().equals(etPwdReinput.getText().toString())){
				AppNavigator.showToast(this, "两次输入的密码不一致！");
				break;
			}
			//检查 验证码不能为空
			if(StringUtils.isEmpty(etCode.getText().toString())){
				AppNavigator.showToast(this, "验证码不可为空！");
				break;
			}
			// The reset body carries user, pwd, vcode and captcha, matching the fields the reset
			// layout shows.
			sb.append("user="+Uri.encode(etMobile.getText().toString()))
			.append("&pwd="+Uri.encode(etPwd.getText().toString())).append("&vcode="+Uri.encode(etCode.getText().toString()))
			.append("&captcha="+Uri.encode(etCaptcha.getText().toString()));
			helper.showDialog("");
			new ApiRequestTask("forgetPwd", this, this).execute(
					new String[]{"https://api.example/mobile/service/api.php?act=forgotpassword", 
					"POST", sb.toString()});
			break;
		//免费注册
		case R.id.btn_reg:
			//检查 手机号码不能为空
			if(StringUtils.isEmpty(etMobile.getText().toString())){
				AppNavigator.showToast(this, "手机号吗不可为空！");
				break;
			}
			//检查密码不能为空
			if(StringUtils.isEmpty(etPwd.getText().toString())){
				AppNavigator.showToast(this, "密码不可为空！");
				break;
			}
			//检查 图形校验码不能为空
			if(StringUtils.isEmpty(etCaptcha.getText().toString())){
				AppNavigator.showToast(this, "请输入图形校验码！");
				break;
			}
			// 检查 两次密码是否一致
			if(!etPwd.getText().toString().equals(etPwdReinput.getText().toString())){
				AppNavigator.showToast(this, "两次输入的密码不一致！");
				break;
			}
			//检查 验证码不能为空
			if(StringUtils.isEmpty(etCode.getText().toString())){
				AppNavigator.showToast(this, "验证码不可为空！");
				break;
			}
			// The body has the same four fields as a reset; only the act parameter in the URL and
			// the request id "reg" differ.
			sb.append("user="+Uri.encode(etMobile.getText().toString()))
			.append("&pwd="+Uri.encode(etPwd.getText().toString())).append("&vcode="+Uri.encode(etCode.getText().toString()))
			.append("&captcha="+Uri.encode(etCaptcha.getText().toString()));
			helper.showDialog("");
			new ApiRequestTask("reg", this, this).execute(
					new String[]{"https://api.example/mobile/service/api.php?act=reg", 
					"POST", sb.toString()});
			break;
		// 文本 忘记密码 
		case R.id.tv_forgetpwd:
			actType = 1002;
			refreshView();
			break;
		}
	}
		

	

	/**
	 * The layout is set before registering on the EventBus.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		EventBus.getInstance().register(this);
	}

	/**
	 * The countdown is stopped whenever the screen leaves the foreground; onStop stops it again,
	 * so stop is called twice when the screen is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		countdownTimer.stop();
	}

	@Override
	protected void onStop() {
		super.onStop();
		countdownTimer.stop();
	}

	@Override
	public void parseResponse(HttpResponse response) {
		helper.dismissDialog();
		if(helper.handleResponse(response)){
			return;
		}
		JSONObject jsonResult = AppNavigator.parseJsonObject(response.getText());
		String requestTid = response.getRequestTid();
		// Request ids are compared without regard to case; the captcha branch puts the constant
		// first.
		if("tid_captcha".equalsIgnoreCase(requestTid)){		
			String code = jsonResult.optString("code");
			// The typed captcha is cleared on every captcha reply, success or not, so an old
			// answer is never sent with a new image.
			etCaptcha.setText("");
			if("0".equals(code)){
				byte[] buf = Base64.decode(jsonResult.optString("data"), Base64.DEFAULT);
				if(buf == null){
					AppNavigator.showToast(this, "获取图形验证码错误！");
				} else{
					// BitmapFactory returns null for bytes it cannot decode, and
					// setImageBitmap(null) then leaves the image view empty.
					Bitmap pic = BitmapFactory.decodeByteArray(buf, 0, buf.length);
					ivCaptcha.setImageBitmap(pic);
				}
			} else{
				AppNavigator.showToast(this, "获取图形验证码错误！");
			}
		} else if(requestTid.equalsIgnoreCase("forgetPwd")){
			// Success is the string "0" in "code"; any other value shows the server's "info" text
			// and keeps the form as it is.
			if("0".equals(jsonResult.optString("code"))){
				AppNavigator.showToast(this, "重置密码成功！");
				actType=1001;
				refreshView();
			} else{
				AppNavigator.showToast(this, jsonResult.optString("info"));
			}
		} else if("reg".equalsIgnoreCase(requestTid)){
			// After a successful registration the screen switches to login mode; because of the
			// check in updateTitle, the typed number stays in the field.
			if("0".equals(jsonResult.optString("code"))){
				AppNavigator.showToast(this, "注册成功！");
				actType=1001;
				refreshView();
			} else{
				AppNavigator.showToast(this, jsonResult.optString("info"));
			}
		} else if("login".equalsIgnoreCase(requestTid)){
			// On success the result is RESULT_OK, the session state is set to "0" and the screen
			// closes.
			if("0".equals(jsonResult.optString("code"))){
				AppNavigator.showToast(this, "登录成功！");
				setResult(RESULT_OK);
				UserSession.getInstance().setUserState("0");
				finish();
			} else{
				AppNavigator.showToast(this, jsonResult.optString("info"));
			}
		} else if("getSmsCode".equalsIgnoreCase(requestTid)){
			// This reply is read from the "error" and "message" keys instead of "code" and "info";
			// only "0" starts the countdown and disables the SMS button.
			if("0".equals(jsonResult.optString("error"))){
				AppNavigator.showToast(this, "短信验证码已经发送到您的手机，请查收并输入！1分钟内只能获取一次");
				onSmsCodeSent();
			} else{
				AppNavigator.showToast(this, jsonResult.optString("message"));
			}
		}
		
	}
}
