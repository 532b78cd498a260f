/*
 * Single-method callback interface; implementers supply onPushUpDismiss.
 */
package com.mivofen.widget;

public interface PushUpDismissListener {

	public void onPushUpDismiss();
	
}
