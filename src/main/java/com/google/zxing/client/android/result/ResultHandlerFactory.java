/*
 * Parses a raw ZXing Result with ResultParser and wraps the parsed and raw forms, together with
 * the activity, in a handler. CaptureActivity then reads that handler's title resource and raw
 * text.
 */
package com.google.zxing.client.android.result;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactory {

	/**
	 * Delegates to ZXing's ResultParser, which picks the parsed form from the raw result.
	 */
	private static ParsedResult parseResult(Result result) {
		return ResultParser.parseResult(result);
	}

	public static ResultHandler makeResultHandler(CaptureActivity activity, Result result) {
		ParsedResult parsedResult = parseResult(result);
		// Every result type reaches the default branch, so a TextResultHandler is always returned.
		switch(parsedResult.getType()) {
		default:
		  return new TextResultHandler(activity, parsedResult, result);
		}
	}
}
