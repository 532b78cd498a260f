/*
 * Callback that RepeatTimer invokes from stop(), whenever the timer stops or restarts.
 */
package com.mivofen.common;

public interface OnTimeoutListener {
	public void onTimeout();
}
