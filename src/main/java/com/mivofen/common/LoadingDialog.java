/*
 * Loading dialog with an optional message that closes itself after ten seconds. show() starts a
 * RepeatTimer that runs DismissRunnable once after that wait, and dismiss() stops the timer before
 * closing, so a manual close cancels the pending auto-dismiss.
 */
package com.mivofen.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mivofen.R;

import app.util.StringUtils;

public class LoadingDialog extends Dialog {
	/**
	 * The arguments mean a 10 s initial wait, a 1 s period and one run, so the runnable fires
	 * exactly once and the timer then stops itself.
	 */
	private RepeatTimer autoDismissTimer = new RepeatTimer(new DismissRunnable(
			this), null, 10, 1, 1);

	public LoadingDialog(Context context, String strMessage) {
		super(context, R.style.theme_loading_dialog);
		this.setContentView(R.layout.dialog_loading);
		this.setCanceledOnTouchOutside(true);
		if (StringUtils.isNotEmpty(strMessage))
			((TextView) findViewById(R.id.dialog_loading))
					.setText(strMessage);
	}

	public void setMessage(String strMessage) {
		String s = ((TextView) findViewById(R.id.dialog_loading)).getText()
				.toString();
		// strMessage must not be null, since equals is called on it; the text is rewritten only
		// when it differs.
		if (!strMessage.equals(s))
			((TextView) findViewById(R.id.dialog_loading)).setText(strMessage);
	}

	public void dismiss() {
		autoDismissTimer.stop();
		super.dismiss();
	}

	@Override
	public void show() {
		if (!isShowing())
			super.show();
		// Runs even when the dialog is already showing, and start() restarts a running timer, so
		// each call resets the ten-second countdown.
		autoDismissTimer.start();
	}
}
