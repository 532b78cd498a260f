package com.google.zxing.client.android.c;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mivofen.R;

@SuppressWarnings("deprecation")
public final class d extends a_2 {

	private static final int[] a = {
		R.string.button_ok
	};
	
	public d(Activity activity, ParsedResult result, Result rawResult) {
		super(activity, result, rawResult);
	}

	/**
	 * Returns the text result title resource whatever the parsed result's type.
	 */
	@Override
	public int c() {
		return R.string.result_text;	
	}
}
