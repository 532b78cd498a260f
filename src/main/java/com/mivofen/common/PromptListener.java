/*
 * Callbacks PromptDialog fires for its OK and cancel buttons before it closes.
 */
package com.mivofen.common;

public interface PromptListener {
	public void onOk();

	public void onCancel();
}
