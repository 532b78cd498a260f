package com.google.zxing.client.android.c;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Base of the scan result handlers: the scanning activity, the parsed result and the raw result.
 */
public abstract class a_2 {

	private final Activity a;
	private final ParsedResult b;
	private final Result d;

	a_2(Activity activity, ParsedResult result, Result rawResult) {
		this.a = activity;
		this.b = result;
		this.d = rawResult;
	}

	public Result a() {
		return d;
	}

	/**
	 * The string resource of the result's title.
	 */
	public abstract int c();
}
