/*
 * Runnable that dismisses its LoadingDialog when run, and does nothing if the dialog is already
 * hidden.
 */
package com.mivofen.common;

class DismissRunnable implements Runnable {
	final LoadingDialog dialog;

	DismissRunnable(LoadingDialog loadingDialog) {
		dialog = loadingDialog;
	}

	public void run() {
		if (dialog.isShowing())
			dialog.dismiss();
	}

}
