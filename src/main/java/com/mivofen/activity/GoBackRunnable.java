/*
 * Calls goBack on the fragment of the given AndroidJsObject when run.
 */
package com.mivofen.activity;

/**
 * 回退上一页
 */
class GoBackRunnable implements Runnable {

	private final AndroidJsObject jsObject;

	GoBackRunnable(AndroidJsObject jsObject) {
		this.jsObject = jsObject;
	}

	@Override
	public void run() {
		jsObject.fragment.goBack();
	}

}
