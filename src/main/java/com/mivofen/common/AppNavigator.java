/*
 * Static navigation hub. openUrl sorts a link into one of several routes: login and register pages
 * go to LoginActivity, known site pages go to in-app tabs through an internal hs scheme, other
 * http links go to the embedded web view, and tel links go to the dialer. handleAppScheme parses
 * that scheme's query, and dispatchAction carries out the act: opening a browser, a
 * MainFragmentActivity tab or a WeChat payment. The class also derives and stores the device
 * Client-Id that buildHeaders sends with requests, launches web views with those headers, shows
 * the app toast and parses JSON without throwing.
 */
package com.mivofen.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.PrefsUtils;
import app.util.StringUtils;
import app.util.UrlUtils;

import com.mivofen.R;
import com.mivofen.activity.CustomWebViewFragmentActivity;
import com.mivofen.activity.LoginActivity;
import com.mivofen.activity.MainFragmentActivity;
import com.mivofen.wxapi.WxPayHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppNavigator {

    /**
     * Returns the stored Client-Id and generates one only on the first call. It starts with 8,
     * then adds ten digits, each a Build field's length mod 10, giving 11 characters. The last
     * four characters of the device ID are added when that ID is longer than four. If the result
     * is still under 15 characters, the last four of ANDROID_ID follow, and if it is still short,
     * 0000 does. Example: with no device ID and a 16-character ANDROID_ID, the result is 11 + 4 =
     * 15 characters.
     */
    public static String getClientId(Context context) {
        String clientId = PrefsUtils.getString(context, "Client-Id", null);
        if (clientId == null) {
            StringBuffer clientIdBuffer = new StringBuffer();
            clientIdBuffer.append("8");
            clientIdBuffer.append(Build.BOARD.length() % 10);
            clientIdBuffer.append(Build.BRAND.length() % 10);
            clientIdBuffer.append(Build.USER.length() % 10);
            clientIdBuffer.append(Build.DEVICE.length() % 10);
            clientIdBuffer.append(Build.DISPLAY.length() % 10);
            clientIdBuffer.append(Build.HOST.length() % 10);
            clientIdBuffer.append(Build.ID.length() % 10);
            clientIdBuffer.append(Build.MANUFACTURER.length() % 10);
            clientIdBuffer.append(Build.MODEL.length() % 10);
            clientIdBuffer.append(Build.PRODUCT.length() % 10);

            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String imei = tm.getDeviceId();
                if (imei != null) {
                    int priPos = imei.length();
                    // The ID must be longer than four characters for substring to keep its last
                    // four; shorter IDs add nothing.
                    if (priPos > 4) {
                        priPos -= 4;
                        clientIdBuffer.append(imei.substring(priPos));
                    }
                }
            }

            if (clientIdBuffer.length() < 15) {
                String androidId = Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId != null) {
                    int priPos = androidId.length();
                    if (priPos > 4) {
                        priPos -= 4;
                        clientIdBuffer.append(androidId.substring(priPos));
                    }
                }
            }
            // Fallback when neither ID contributed: 11 + 4 = 15, so every generated id is exactly
            // 15 characters.
            if (clientIdBuffer.length() < 15) {
                clientIdBuffer.append("0000");
            }
            clientId = clientIdBuffer.toString();
            // Persisted so later calls, and the header read in buildHeaders, see the same id.
            PrefsUtils.putString(context, "Client-Id", clientId);
        }
        return clientId;
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object, which lets a caller try
     * object and array parsing in turn.
     */
    public static JSONObject parseJsonObject(String jsonString) {
        JSONObject object = null;
        try {
            object = new JSONObject(jsonString);
        } catch (JSONException e) {
        }
        return object;
    }

    /**
     * Starts LoginActivity with actType 1001 but asks for no result; openLoginForResult and
     * openLoginFragment send the same extra with request code 1001.
     */
    public static void openLogin(Activity activity) {
        Bundle params = new Bundle();
        params.putInt("actType", 1001);
        openActivity(activity, LoginActivity.class, params);
    }

    /**
     * Launches through the fragment so that the fragment's own onActivityResult receives request
     * code 1001.
     */
    public static void openLoginFragment(Activity activity, Fragment fragment) {
        Bundle params = new Bundle();
        params.putInt("actType", 1001);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtras(params);
        fragment.startActivityForResult(intent, 1001);
    }

    /**
     * Null params start the activity with no extras.
     */
    public static void openActivity(Activity activity, Class cls, Bundle params) {
        Intent intent = new Intent(activity, cls);
        if (params != null) {
            intent.putExtras(params);
        }
        activity.startActivity(intent);
    }

    /**
     * Shows the text in the custom toast layout, centred on screen, for the long duration.
     */
    @SuppressLint("InflateParams")
    public static void showToast(Context context, String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.my_toast, null);
        TextView popInfo = (TextView) layout.findViewById(R.id.my_toast_text);
        popInfo.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Carries out one parsed scheme action and reports whether it was recognised. For open_ui,
     * dest selects a MainFragmentActivity index: home 0, home_cate 1, home_brand 2, home_cart 3,
     * home_my 4, home_more 5. An unknown dest or act returns false. url is used by the two browser
     * actions; for wx_pay, dest is passed on as the payment input.
     */
    public static boolean dispatchAction(Activity activity, String act,
                                         String url, String defaultTitle, String dest, String params) {
        boolean handle = false;
        if ("open_browser".equalsIgnoreCase(act)) {
            AppUtils.openUrl(url, activity);
            handle = true;
        } else if ("open_embed_browser".equalsIgnoreCase(act)) {
            AppNavigator.openWebView(activity, url, false);
            handle = true;
        } else if ("open_ui".equalsIgnoreCase(act)) {
            if ("home".equalsIgnoreCase(dest)) {
                MainFragmentActivity.start(activity, 0);
                handle = true;
            } else if ("home_cate".equalsIgnoreCase(dest)) {
                MainFragmentActivity.start(activity, 1);
                handle = true;
            } else if ("home_cart".equalsIgnoreCase(dest)) {
                MainFragmentActivity.start(activity, 3);
                handle = true;
            } else if ("home_my".equals(dest)) {
                MainFragmentActivity.start(activity, 4);
                handle = true;
            } else if ("home_brand".equalsIgnoreCase(dest)) {
                MainFragmentActivity.start(activity, 2);
                handle = true;
            } else if ("home_more".equalsIgnoreCase(dest)) {
                MainFragmentActivity.start(activity, 5);
                handle = true;
            }
        }
        // 微信支付
        else if ("wx_pay".equalsIgnoreCase(act)) {
            // Marked handled once requestPrepayId returns, whatever it later reports.
            new WxPayHelper(activity, dest).requestPrepayId();
            handle = true;
        }
        return handle;
    }

    /**
     * 使用自身的 webview 或自定义 scheme 打开链接
     *
     * @param activity 承载跳转页面的容器
     * @param url      链接，可为自定义 scheme "hs://www.mall.example/js?act=xxx&url=xxxx&default_title=xxxx&dest=xxxx&_params=xxxx"
     * @param embed    true 时 http 链接使用自身的 webview 打开，false 时不处理 http 链接
     * @return True if the url was handled, false otherwise.
     */
    public static boolean openUrl(Activity activity, String url,
                                  boolean embed) {
        // Order matters: the login check runs first, so a site URL containing step or act equal to
        // login or register, in any case, goes to LoginActivity even if it also matches a page
        // below. indexOf > 0 is enough because those markers cannot start a string that already
        // matched the host prefix.
        boolean handle = false;
        if (!StringUtils.isEmpty(url)) {
            if (url.startsWith("http://www.mall.example")
                    && (url.toLowerCase(Locale.getDefault()).indexOf("step=register") > 0
                    || url.toLowerCase(Locale.getDefault()).indexOf("act=register") > 0
                    || url.toLowerCase(Locale.getDefault()).indexOf("act=login") > 0
                    || url.toLowerCase(Locale.getDefault()).indexOf("step=login") > 0)) {
                openLoginForResult(activity);
                handle = true;
            } else if (url.equals("http://www.mall.example/mobile/")
                    || url.equals("http://www.mall.example/mobile/index.php")
                    || url.startsWith("http://www.mall.example/mobile/index.php")
                    || url.startsWith("http://www.mall.example/mobile/#")) {
                // Any mobile index page, including ones with a query or fragment, is rewritten to
                // the internal home action so it follows the same dispatch path as server-sent
                // scheme links.
                handleAppScheme("hs://www.mall.example/js?act=open_ui&dest=home", activity);
                handle = true;
            } else if (url.equals("http://www.mall.example/mobile/flow.php")
                    || url.equals("http://www.mall.example/mobile/flow.php?step=cart")) {
                handleAppScheme("hs://www.mall.example/js?act=open_ui&dest=home_cart", activity);
                handle = true;
            } else if (url.equals("http://www.mall.example/mobile/catalog.php")
                    || url.equalsIgnoreCase("http://www.mall.example/mobile/catalog.php".replace("hstest/", ""))) {
                handleAppScheme("hs://www.mall.example/js?act=open_ui&dest=home_cate", activity);
                handle = true;
            } else if (url.equals("http://www.mall.example/mobile/user.php")) {
                handleAppScheme("hs://www.mall.example/js?act=open_ui&dest=home_my", activity);
                handle = true;
            } else if (url.equals("http://www.mall.example/mobile/brand.php")) {
                handleAppScheme("hs://www.mall.example/js?act=open_ui&dest=home_brand", activity);
                handle = true;
            } else if (url.startsWith("http://") && !embed) {
                // 非内嵌模式下 http 链接不在此处理
            } else if (url.startsWith("http://") && embed) {
                AppNavigator.openWebView(activity, url, false);
                handle = true;
            } else if (url.startsWith("tel:")) {
                AppUtils.dialPhone(url, activity);
                handle = true;
            } else {
                // Everything else, including https and hs links, is tried as the internal scheme,
                // and anything handleAppScheme does not match returns false. An empty url skips
                // every branch and also returns false.
                handle = handleAppScheme(url, activity);
            }
        }
        return handle;
    }

    /**
     * handle "hs://www.mall.example/js?act=open_ui&dest=home_cate" scheme links
     */
    public static boolean handleAppScheme(String url, Activity activity) {
        // Only links under the internal scheme's js path are parsed, and they always return true,
        // even when dispatchAction did not recognise the act.
        if (url.startsWith("hs://www.mall.example/js")) {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            sanitizer.setAllowUnregisteredParamaters(true);
            // url is registered with the sanitizer's all-but-whitespace rule so a nested link
            // keeps characters that the rule for unregistered keys would replace. Every value
            // except act is URL-decoded before dispatch.
            sanitizer.registerParameter("url",
                    UrlQuerySanitizer.getAllButWhitespaceLegal());
            sanitizer.parseUrl(url);
            dispatchAction(activity, sanitizer.getValue("act"),
                    UrlUtils.decode(sanitizer.getValue("url")),
                    UrlUtils.decode(sanitizer.getValue("default_title")),
                    UrlUtils.decode(sanitizer.getValue("dest")),
                    UrlUtils.decode(sanitizer.getValue("_params")));
            return true;
        }
        return false;
    }

    /**
     * build headers
     *
     * @return Headers
     */
    public static Map buildHeaders(Context context) {
        // Client-Id is read from preferences and is sent as unset until getClientId has stored
        // one; App-Version carries the version code, and App-Channel comes from ChannelUtil.
        Map headers = new HashMap();
        headers.put("Client-Id",
                PrefsUtils.getString(context, "Client-Id", "unset"));
        headers.put("App-Version",
                String.valueOf(AppUtils.getVersionCodeSafe(context)));
        headers.put("Vary", "Accept-Encoding, User-Agent, App-Version");
        headers.put("App-Channel", ChannelUtil.getChannel());
        return headers;
    }

    public static JSONArray parseJsonArray(String jsonString) {
        JSONArray array = null;
        try {
            array = new JSONArray(jsonString);
        } catch (JSONException e) {
        }
        return array;
    }

    /**
     * Unlike openLogin, starts LoginActivity for a result with request code 1001, so the calling
     * activity's onActivityResult receives the outcome.
     */
    public static void openLoginForResult(Activity activity) {
        Bundle params = new Bundle();
        params.putInt("actType", 1001);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtras(params);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Passes the URL, the title-bar flag and the buildHeaders map to
     * CustomWebViewFragmentActivity; the map is wrapped in DataMap so it can travel as a
     * Serializable extra.
     */
    public static void openWebView(Activity activity, String url,
                                   boolean showTitleBar) {
        Bundle params = new Bundle();
        params.putString("URL", url);
        params.putBoolean("SHOW_TITLE_BAR", showTitleBar);
        DataMap headerObj = new DataMap();
        headerObj.setData(AppNavigator.buildHeaders(activity));

        params.putSerializable("HEADERS", headerObj);
        openActivity(activity, CustomWebViewFragmentActivity.class, params);
    }

    /**
     * Same launch as openWebView but with an empty header map, so no Client-Id, version or channel
     * headers reach the web view.
     */
    public static void openWebViewWithoutSession(Activity activity, String url,
                                                 boolean showTitleBar) {
        Bundle params = new Bundle();
        params.putString("URL", url);
        params.putBoolean("SHOW_TITLE_BAR", showTitleBar);
        DataMap headerObj = new DataMap();
        Map map = new HashMap();
        headerObj.setData(map);

        params.putSerializable("HEADERS", headerObj);
        openActivity(activity, CustomWebViewFragmentActivity.class, params);
    }

}
