/*
 * Background service that polls a mailbox endpoint and turns the first item it returns into a
 * dialog activity. onStartCommand starts a RepeatTimer whose PushServiceTask calls fetchMailbox.
 * fetchMailbox sends an ApiRequestTask only between hours 9 and 20 inclusive, and the result comes
 * back through parseResponse. parseResponse takes the title, content and url of data[0] and passes
 * them to showPushDialog. showPushDialog checks whether any running task belongs to the
 * com.mivofen package and passes that flag to MyPushContentDialog.
 */
package com.mivofen;

import app.util.Logger;
import app.util.StringUtils;
import app.http.HttpResponse;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.mivofen.common.AppNavigator;
import com.mivofen.common.RepeatTimer;
import com.mivofen.http.ApiRequestTask;
import com.mivofen.http.ResponseCallback;
import com.mivofen.widget.MyPushContentDialog;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPushService extends Service implements ResponseCallback {
	
	public String clientInfo;
	public String networkType;
	boolean running = true;
	private Logger logger = Logger.getLogger(MyPushService.class);
	/**
	 * The timer is built during field initialisation, before onCreate has run.
	 * getPollIntervalSeconds is called at that point, so it must not depend on state that onCreate
	 * sets.
	 */
	private RepeatTimer scheduler = new RepeatTimer(
			new PushServiceTask(this),null, 1, getPollIntervalSeconds(),
			0);

	private void initDeviceInfo() {
	    clientInfo = AppNavigator.getClientId(getApplicationContext());
		networkType = getNetworkTypeName();
	}
	
	private void showPushDialog(String title, String content, String url) {
		// optString returns an empty string for a missing key, so if any of the three keys is
		// absent, no dialog is shown.
		if(StringUtils.isEmpty(title) || StringUtils.isEmpty(content) 
				|| StringUtils.isEmpty(url)) {
			return;
		}
		
		boolean isRunning = false;
		ActivityManager am = (ActivityManager)getApplicationContext()
				.getSystemService (Context.ACTIVITY_SERVICE);
		// look at no more than 100 running tasks
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks (100);
		// isRunning becomes true as soon as one listed task has com.mivofen as the package of its
		// top or base activity.
		for (ActivityManager.RunningTaskInfo task : tasks) {
		    if(task.topActivity.getPackageName().equals("com.mivofen")
		    		||task.baseActivity.getPackageName().equals("com.mivofen")) {
		    	isRunning = true;
		    	break;
		    }
		}
		
		//show push dialog.
		Intent intent = new Intent(getApplicationContext(), MyPushContentDialog.class);
		intent.putExtra("startAppUrl", url);
		intent.putExtra("strartAppContent", content);
		intent.putExtra("startAppIsRunning", isRunning);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context
		// rather than from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private String getNetworkTypeName() {
		ConnectivityManager conMan = (ConnectivityManager)
				getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMan.getActiveNetworkInfo();
		String ret = null;
		if (info != null) {
			ret = info.getTypeName();
		}
		// Returns "unknown" when there is no active network or when the type name is null.
		return ret == null ? "unknown" : ret;
	}
	
	final void fetchMailbox() {
		Calendar now = new GregorianCalendar();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		// The check is on the hour alone. For example, 20:59 gives hour 20 and the fetch goes
		// ahead, while 21:00 gives 21 and nothing is sent.
		if(hour >= 9 && hour <= 20) {
			String urlString = "https://www.mall.example/mobile/imodia/api.php?act=get_mailbox"; 
			String tid = "tid_mailbox";
			ApiRequestTask task = new ApiRequestTask(tid, this, this);
			task.execute(new String[]{urlString});
		}
	}
	
	private int getPollIntervalSeconds() {
		// 58 * 60 = 3480 seconds, which is 58 minutes.
		return 58 * 60;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so clients can only start the service.
		return null;
	}
	
	@Override
	public void onCreate() {
	    super.onCreate();
		initDeviceInfo();
	}
	
	@Override
	public void onDestroy() {
		 super.onDestroy();
		 running = false;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		scheduler.start();
		return super.onStartCommand(intent, flags, startid);
	}

	@Override
	public void parseResponse(HttpResponse response) {
		logger.debug("response code: " + response.getCode());
		logger.debug("response string: " + response.getText());
		
		// Responses other than HTTP 200 are logged and otherwise ignored, and so are bodies
		// without a non-empty data array.
		if(response.getCode() == HttpURLConnection.HTTP_OK) {
			JSONObject json = AppNavigator.parseJsonObject(response.getText());
			if(json != null) {
				JSONArray arrays = json.optJSONArray("data");
				if(arrays != null && arrays.length() > 0) {
					JSONObject pushItem = arrays.optJSONObject(0);
					String title = pushItem.optString("title");
					String content = pushItem.optString("content");
					String url = pushItem.optString("url");
					
					showPushDialog(title, content, url);
				}
			}
		} 
	}
}
