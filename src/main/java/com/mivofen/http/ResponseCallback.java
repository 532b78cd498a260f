/*
 * Receives a finished request's response, which may be null, before ApiRequestTask clears it.
 */
package com.mivofen.http;

import app.http.HttpResponse;

public interface ResponseCallback {
    public void parseResponse(HttpResponse response);
}
