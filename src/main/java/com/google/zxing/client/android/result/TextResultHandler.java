/*
 * Treats a scan result as plain text: it passes everything to the base handler and reports the
 * text-result title resource. buttons lists a single OK string resource.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mivofen.R;

@SuppressWarnings("deprecation")
public final class TextResultHandler extends ResultHandler {

	private static final int[] buttons = {
		R.string.button_ok
	};
	
	public TextResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		super(activity, result, rawResult);
	}

	/**
	 * Returns the text result title resource whatever the parsed result's type.
	 */
	@Override
	public int getDisplayTitle() {
		return R.string.result_text;	
	}
}
