package com.google.zxing.client.android.c;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

public final class b {

	private static ParsedResult a(Result result) {
		return ResultParser.parseResult(result);
	}

	public static a_2 a(CaptureActivity activity, Result result) {
		ParsedResult parsedResult = a(result);
		// Every result type reaches the default branch, so a d is always returned.
		switch(parsedResult.getType()) {
		default:
		  return new d(activity, parsedResult, result);
		}
	}
}
