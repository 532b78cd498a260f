/*
 * Callback that the list's click and scroll listeners call to ask for more items.
 */
package com.mivofen.widget;

public interface PushUpListener {

	public void onPushUp();
	
}
