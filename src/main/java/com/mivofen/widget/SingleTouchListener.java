/*
 * Single-method callback interface; implementers supply onSingleTouch.
 */
package com.mivofen.widget;

public interface SingleTouchListener {

	/**
	 * 单击按压事件
	 */
	public void onSingleTouch();
	
}
