package com.google.zxing.client.android.b;

import com.google.zxing.Result;

public final class b {
  
	private final Result a;
	private final String b;
	private final String c;
	
	/**
	 * Package-private, so instances can only be created from within this package.
	 */
	b(Result result, String label, String detail) {
		this.a = result;
		this.b = label;
		this.c = detail;
	}
	
	public Result a() {
		return a;
	}	
}
