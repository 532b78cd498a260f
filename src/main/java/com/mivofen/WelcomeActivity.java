/*
 * Splash screen that checks the login state and then the app version before going on to
 * MainFragmentActivity. initData runs first-run setup if needed and sends the getuserState
 * request. That response stores the returned code in UserSession and chains a checkVersion
 * request. The checkVersion response either shows an update prompt, when newest_version is above
 * the installed version code, or opens the main screen. A link received through a VIEW intent or
 * the startAppUrl extra is saved to preferences whenever the activity resumes.
 */
package com.mivofen;

import app.util.AppUtils;
import app.util.Logger;
import app.util.PrefsUtils;
import app.util.StringUtils;
import app.util.ThreadPool;
import app.http.HttpResponse;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivofen.activity.BaseActivity;
import com.mivofen.activity.MainFragmentActivity;
import com.mivofen.common.AppNavigator;
import com.mivofen.common.PromptDialog;
import com.mivofen.http.ApiRequestTask;
import com.mivofen.http.ResponseCallback;
import com.mivofen.state.UserSession;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class WelcomeActivity extends BaseActivity implements ResponseCallback {

	private Logger logger = Logger.getLogger(WelcomeActivity.class);
	private ProgressBar loadingBar;
	private TextView copyrightText;
	private ImageView logoView;
	/**
	 * Starts out true so that onResume does not resend the login check. It becomes false only when
	 * helper.handleResponse accepts a response, and the next onResume then sets it back and checks
	 * again.
	 */
	private boolean loginPending = true;
	
	
	private void checkUserState() {
		String urlString = "https://www.mall.example/mobile/imodia/api.php?act=check_app_login_state";
		String tid = "getuserState";
		ApiRequestTask task = new ApiRequestTask(tid, this, this);
		task.execute(new String[]{urlString});
	}
	
	private void initAppPreferences() {
		PrefsUtils.putBoolean(this, "FirstRun", false); // 置为非首次运行
		PrefsUtils.putString(this, "user_agent", AppUtils.getUserAgent(this));
		AppNavigator.getClientId(this);
	}
	
	private String getPushUrl() {
		Intent intent = getIntent();
		boolean isPushStart = false;
		String startLink = null;
		if (intent != null) {
			// A VIEW intent supplies its data URI. Any other intent supplies the startAppUrl
			// extra.
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				startLink = intent.getDataString();
			} else {
				startLink = intent.getStringExtra("startAppUrl");
			}
			if (!StringUtils.isEmpty(startLink)) {
				isPushStart = true;
			}
		}
		// isPushStart is set only for a non-empty link, so the method returns either a non-empty
		// link or null.
		if (isPushStart && !StringUtils.isEmpty(startLink)) {
			return startLink;
		}
		return null;
	}
	
	@Override
	protected void initViews() {
		loadingBar = (ProgressBar) findViewById(R.id.iv_loading);
		copyrightText = (TextView)findViewById(R.id.splash_text_year);
		Calendar calendar = new GregorianCalendar();
		int year = calendar.get(Calendar.YEAR);
		String copyrightTextContent = this.getString(R.string.setting_checkoo_copyright, year);
		copyrightText.setText(copyrightTextContent);
		logoView = (ImageView) findViewById(R.id.iv_logo);
	}

	@Override
	protected void initData() {
		boolean isFirst = PrefsUtils.getBoolean(this, "FirstRun", true);//判断是否是第一次运行该程序
		if(isFirst) {
			initAppPreferences();
		}
		checkUserState();
	}
	
	public void saveJumpUrl() {
		Intent intent = getIntent();
		String startAppUrl = getPushUrl();
		if (!StringUtils.isEmpty(startAppUrl) && intent != null) {
			// Blanking the extra makes a later getPushUrl on the same intent return null, so each
			// link is saved to out_url_need_to_jump only once.
			intent.putExtra("startAppUrl", "");
			PrefsUtils.putString(this, "out_url_need_to_jump",
					 startAppUrl);
		}
	}
	
	public WelcomeActivity() {

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A welcome screen that is not the root of its task and carries no link closes at once
		// instead of showing its layout.
		if (!isTaskRoot() && (StringUtils.isEmpty(getPushUrl()))) {
			finish();
		} else {
			setContentView(R.layout.activity_welcome);
		}
	}

	//菜单创建
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items to the menu.
		return true;
	}

	//菜单单项点击
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		// Runs on every resume, so a link delivered with the launch intent is stored before the
		// login check.
		this.saveJumpUrl();
		if (!this.loginPending) {
    		this.loginPending = true;
    		this.checkUserState();
    	} 
	}
	
	@Override
	public void parseResponse(HttpResponse response) {		
		try {
			// Each response is held back by half a second before it is handled.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// When the base helper accepts a response, the tid branches below are skipped for it.
		if (this.helper.handleResponse(response)) {
			loadingBar.setVisibility(View.INVISIBLE);
			this.loginPending = false;
		} else if(response.getRequestTid().equalsIgnoreCase("checkVersion")) {
			loadingBar.setVisibility(View.INVISIBLE);
			if(response.getCode() == HttpURLConnection.HTTP_OK) {
				JSONObject json = AppNavigator.parseJsonObject(response.getText());
				logger.debug(json);
				if (json != null) {
					String info = json.optString("info");
					int newestVersion = json.optInt("newest_version");
					String url = json.optString("url");
					int nowVersion = AppUtils.getVersionCodeSafe(this);
					// For example, newest_version 12 against an installed version 11 shows the
					// prompt and returns before the main screen is started. A missing
					// newest_version reads as 0 through optInt, so no prompt appears.
					if(newestVersion > nowVersion) {
						PromptDialog.show(this, info, new UpdateDialogActions(this, url));
						return;
					}
				}
				Intent intent = new Intent(this, MainFragmentActivity.class);
				startActivity(intent);
				finish();
			} 
			// This is reached after the main screen is started, or when the code is not 200, in
			// which case nothing is started here. The update-prompt path has already returned.
			ThreadPool.execute(new NoOpRunnable(this));
		}
		else if(response.getRequestTid().equalsIgnoreCase("getuserState")) {
			// The body is parsed whatever the HTTP code. The user state is set only when the code
			// field is non-empty.
			JSONObject json = AppNavigator.parseJsonObject(response.getText());
			if (json != null) {
				String state = json.optString("code");
				if (StringUtils.isNotEmpty(state)) {
					UserSession.getInstance().setUserState(state);
				}
			}
			
			// Every getuserState response leads to the version check, so the version is always
			// checked after the user state.
			String urlString = "https://www.mall.example/mobile/imodia/api.php?act=check_version";
			String tid = "checkVersion";
			ApiRequestTask task = new ApiRequestTask(tid, this, this);
			task.execute(new String[]{urlString});
		}
	}
}
