/*
 * Keeps the activity, the parsed result and the raw result a handler is built with. Subclasses
 * supply the title resource, and callers read the raw Result for its text. The constructor is
 * package-private, so handlers are made only within this package.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Base of the scan result handlers: the scanning activity, the parsed result and the raw result.
 */
public abstract class ResultHandler {

	private final Activity activity;
	private final ParsedResult result;
	private final Result rawResult;

	ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		this.activity = activity;
		this.result = result;
		this.rawResult = rawResult;
	}

	public Result getRawResult() {
		return rawResult;
	}

	/**
	 * The string resource of the result's title.
	 */
	public abstract int getDisplayTitle();
}
