/*
 * Activity shown as a centered dialog for a pushed message. It reads the message text, a URL and a
 * running flag from the launching Intent, shows the text, and wires a close button and a detail
 * button, the latter given the URL and the flag.
 */
package com.mivofen.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivofen.R;

public class MyPushContentDialog extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.push_dialog);
		Display d = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams param = this.getWindow().getAttributes();
		// The width is 83% of the display, e.g. 896 px on a 1080 px display.
		param.width = (int) (d.getWidth() * 0.83);
		this.getWindow().setAttributes(param);
		this.getWindow().setGravity(Gravity.CENTER);
		Intent intent = getIntent();
		if (intent != null) {
			String url = intent.getStringExtra("startAppUrl");
			// The key is spelled as written here, and senders must use the same spelling.
			String content = intent.getStringExtra("strartAppContent");
			boolean isRunning = intent
					.getBooleanExtra("startAppIsRunning", false);
			TextView contentView = (TextView) findViewById(R.id.push_content_id);
			Button btnClose = (Button) findViewById(R.id.btn_close_push);
			Button btnDetail = (Button) findViewById(R.id.btn_detail_push);
			contentView.setText(content);
			btnClose.setOnClickListener(new DialogCloseListener(this));
			btnDetail.setOnClickListener(new DialogActionListener(this,
					isRunning, url));
		}
	}
}
