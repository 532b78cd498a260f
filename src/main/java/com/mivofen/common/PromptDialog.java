/*
 * Confirmation dialog with a message and OK and cancel buttons. The static show helpers build a
 * dialog, apply only the message, listener and button labels that are given, set button
 * visibility, center the window and show it. A click on either button calls the matching
 * PromptListener method, if a listener is set, and then cancels the dialog.
 */
package com.mivofen.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivofen.R;

import app.util.StringUtils;
import app.util.ViewUtils;

public class PromptDialog extends Dialog implements View.OnClickListener {

	private Button okButton;
	private Button cancelButton;
	private TextView messageView;
	private PromptListener listener = null;
	private Context context;
	

	public PromptDialog(Context context) {
		super(context, R.style.theme_prompt_dialog);
		this.setContentView(R.layout.dialog_prompt);
		this.setCanceledOnTouchOutside(true);
		this.context = context;
		this.initViews();
	}

	/**
	 * Shows both buttons with their layout labels.
	 */
	public static PromptDialog show(Context context, String strMessage,
			PromptListener listener) {
		return showWithButtons(context, strMessage, listener, null, null,
				true, true);
	}

	/**
	 * Hides the cancel button, leaving only OK.
	 */
	public static PromptDialog showWithoutCancel(Context context,
			String strMessage, PromptListener listener) {
		return showWithButtons(context, strMessage, listener, null, null, true,
				false);
	}

	/**
	 * A null message, a null listener or empty button labels leave the layout defaults in place;
	 * the visibility flags are applied in every case.
	 */
	public static PromptDialog showWithButtons(Context context,
			String strMessage, PromptListener listener, String ok,
			String cancel, boolean isOkVisible, boolean isCancelVisible) {
		PromptDialog dialog = new PromptDialog(context);
		if (strMessage != null)
			dialog.setMessage(strMessage);
		if (listener != null)
			dialog.setListener(listener);
		if (StringUtils.isNotEmpty(ok))
			dialog.setOkText(ok);
		if (StringUtils.isNotEmpty(cancel))
			dialog.setCancelText(cancel);
		dialog.setOkVisible(isOkVisible);
		dialog.setCancelVisible(isCancelVisible);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		return dialog;
	}

	

	private void initViews() {
		this.okButton = (Button) findViewById(R.id.btn_mydialog_ok);
		this.cancelButton = (Button) findViewById(R.id.btn_mydialog_cancel);
		this.cancelButton.setOnClickListener(this);
		this.okButton.setOnClickListener(this);
		this.messageView = ((TextView) findViewById(R.id.tv_mydialog_content_message));
		// The minimum size is 20% of screen height by 68% of screen width, e.g. 400 by 734 px on a
		// 1080 by 2000 px screen.
		this.messageView.setMinimumHeight((int)(ViewUtils.getScreenHeight(this.context) * 0.2));
		this.messageView.setMinimumWidth((int)(ViewUtils.getScreenWidth(this.context) * 0.68));
	}

	
	public void setListener(PromptListener listener) {
		this.listener = listener;
	}

	public void setMessage(CharSequence message) {
		// Calls toString on message, so null is not accepted; empty text keeps whatever the layout
		// already shows.
		if (StringUtils.isNotEmpty(message.toString()))
			this.messageView.setText(message);
	}

	public void setOkText(String text) {
		if (StringUtils.isNotEmpty(text))
			this.okButton.setText(text);
	}

	public void setOkVisible(boolean visible) {
		if (visible)
			this.okButton.setVisibility(View.VISIBLE);
		else
			this.okButton.setVisibility(View.GONE);
	}

	public void setCancelText(String text) {
		if (StringUtils.isNotEmpty(text)) {
			this.cancelButton.setText(text);
		}
	}

	public void setCancelVisible(boolean visible) {
		if (visible)
			this.cancelButton.setVisibility(View.VISIBLE);
		else
			this.cancelButton.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		if (listener != null) {
			if (v.getId() == R.id.btn_mydialog_ok) {
				listener.onOk();
			} else if (v.getId() == R.id.btn_mydialog_cancel) {
				listener.onCancel();
			}
		}
		// Cancels after any click, with or without a listener; a touch outside the dialog also
		// cancels it, but without calling the listener.
		cancel();
	}

}
