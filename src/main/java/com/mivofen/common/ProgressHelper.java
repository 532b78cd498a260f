/*
 * Per-screen helper, made through create, that owns one lazily built LoadingDialog and interprets
 * HTTP results. handleResponse reports failures as toasts, keeps the UserSession ECS_ID in step
 * with the server cookie, and tells the caller whether to stop. handleScanResult routes scanned
 * codes through AppNavigator.openUrl.
 */
package com.mivofen.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.http.HttpResponse;
import app.util.Logger;
import app.util.ParamsFormatter;
import app.util.StringUtils;

import com.mivofen.activity.MainFragmentActivity;
import com.mivofen.state.UserSession;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loading dialog and response handling helper.
 *
 */
public final class ProgressHelper {

    private Context context = null;
    private LoadingDialog dialog = null;

    private ProgressHelper() {
    }

    private ProgressHelper(Context context) {
        this.context = context;
    }

    public static ProgressHelper create(Context context) {
        return new ProgressHelper(context);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 处理扫描结果
     */
    public void handleScanResult(int requestCode, int resultCode,
                                 Intent intentData, Activity activity) {
        // Acts only on a successful result for request code 1009; the SCAN_RESULT extra must then
        // be non-null.
        if (resultCode == Activity.RESULT_OK && requestCode == 1009) {
            String url = intentData.getStringExtra("SCAN_RESULT");
            Logger.getLogger(ProgressHelper.class).debug(
                    "scan url is :" + url);
            // 微信二维码不在此处理
            if (url.startsWith("http://weixin.qq.com/q/")) {
                AppNavigator.showToast(activity, "该二维码为微信专用，请使用微信扫码");
                MainFragmentActivity.start(activity, 3);
            } else if (url.startsWith("http") || url.startsWith("hs://")) {
                AppNavigator.openUrl(activity, url, true);
            }
        }
    }

    /**
     * The dialog is created once and reused; an empty message keeps the previous text, and show is
     * skipped when the dialog is already visible.
     */
    public void showDialog(String message) {
        if (dialog == null) {
            dialog = new LoadingDialog(context, "");
        }
        if (StringUtils.isNotEmpty(message)) {
            dialog.setMessage(message);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Returns true when the caller should stop because an error toast was shown: a null response,
     * a non-200 code, or a body that parses as neither a JSON object nor a JSON array. Returns
     * false for a usable JSON body.
     */
    public boolean handleResponse(HttpResponse response) {
        if (response == null) {
            AppNavigator.showToast(context, "网络请求错误");
            return true;
        }

        if (response.getCode() != HttpURLConnection.HTTP_OK) {
            AppNavigator.showToast(context, response.getMessage());
            return true;
        } else {
            Logger.getLogger(ProgressHelper.class).debug(
                    ParamsFormatter.format(response.getCookies()));
            // A new ECS_ID cookie, compared ignoring case, replaces the session id, which
            // ApiRequestTask reads again for every later request.
            String sessionId = response.getCookieValue("ECS_ID");
            if (sessionId != null
                    && !sessionId.equalsIgnoreCase(UserSession.getInstance()
                    .getEcsId())) {
                UserSession.getInstance().setEcsId(sessionId);
            }
        }

        String bodyText = response.getText();
        JSONObject jsonObject = AppNavigator.parseJsonObject(bodyText);
        // Both parses are tried because the body may be either a JSON object or a JSON array; only
        // whether one succeeded is used.
        JSONArray jsonArray = AppNavigator.parseJsonArray(bodyText);

        if (jsonObject == null && jsonArray == null) {
            AppNavigator.showToast(context, "数据解析错误！");
            return true;
        } else {
            Logger.getLogger(ProgressHelper.class).debug(
                    response.getRequestTid() + "  "
                            + UserSession.getInstance().toString());
            return false;
        }
    }
}
