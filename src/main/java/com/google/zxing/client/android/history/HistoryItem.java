/*
 * Holds a decoded Result together with a label and a detail string, all fixed at construction;
 * only the Result is readable from outside.
 */
package com.google.zxing.client.android.history;

import com.google.zxing.Result;

public final class HistoryItem {
  
	private final Result result;
	private final String label;
	private final String detail;
	
	/**
	 * Package-private, so instances can only be created from within this package.
	 */
	HistoryItem(Result result, String label, String detail) {
		this.result = result;
		this.label = label;
		this.detail = detail;
	}
	
	public Result getResult() {
		return result;
	}	
}
