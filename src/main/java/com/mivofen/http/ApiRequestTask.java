/*
 * Runs one HTTP request in the background and hands the result to a ResponseCallback on
 * completion. It is executed with a url, and optionally a method and a body. Every request carries
 * the buildHeaders headers, plus the session ECS_ID cookie when one is set. The response is
 * cleared right after the callback returns.
 */
package com.mivofen.http;

import android.content.Context;

import app.asynctask.AsyncTask;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.util.StringUtils;

import com.mivofen.R;
import com.mivofen.common.AppNavigator;
import com.mivofen.state.UserSession;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;

public class ApiRequestTask extends AsyncTask {
    private ResponseCallback responseCallback = null;
    private String requestTid = "";
    private Context context = null;

    public ApiRequestTask(String requestTid, ResponseCallback responseCallback, Context context) {
        this.responseCallback = responseCallback;
        this.requestTid = requestTid;
        this.context = context;
    }

    /**
     * params[0] is the url, params[1] the method (GET by default) and params[2] the body (null
     * when absent). Any method other than GET, ignoring case, is sent as POST with that body.
     */
    protected HttpResponse executeRequest(String... params) {
        String url = params[0];
        String method = "GET";
        if (params.length > 1) {
            method = params[1];
        }
        String body = null;
        if (params.length > 2) {
            body = params[2];
        }
        HttpRequest request = new HttpRequest(url);
        Map headers = AppNavigator.buildHeaders(context);
        Iterator i = headers.keySet().iterator();
        while (i.hasNext()) {
            String k = (String) i.next();
            request.addHeader(k, (String) headers.get(k));
        }
        // Read when the request is built, so an id updated by ProgressHelper.handleResponse
        // applies from the next request on.
        String ecsId = UserSession.getInstance().getEcsId();
        if (StringUtils.isNotEmpty(ecsId)) {
            request.addCookie("ECS_ID", ecsId);
        }
        return method.equalsIgnoreCase("GET")
                ? request.setRequestTid(requestTid).setMethod("GET").execute()
                : request.setRequestTid(requestTid).setMethod("POST").setBodyText(body).execute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return executeRequest((String[]) params);
    }

    protected void handleResponse(HttpResponse response) {
        super.onPostExecute(response);
        // A null or non-200 response shows the generic protocol error toast, yet the callback
        // still runs and must cope with a null response.
        if (response == null || response.getCode() != HttpURLConnection.HTTP_OK) {
            AppNavigator.showToast(context, context.getResources().getString(R.string.proto_err));
        }
        if (responseCallback != null) {
            responseCallback.parseResponse(response);
        }
        // Cleared after the callback, so a callback must copy anything it needs from the response
        // before returning.
        if (response != null) {
            response.clear();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResponse((HttpResponse) result);
    }
}
