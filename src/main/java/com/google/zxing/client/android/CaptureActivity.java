/*
 * Shows the camera preview and tries to decode a barcode from every preview frame. On the first
 * success it returns the decoded text to the caller and finishes. The camera is opened in onResume
 * and released in onPause, and the preview surface is attached when it is created. Each frame
 * passes through ZXing's luminance source and hybrid binarizer to a multi-format reader.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.common.HybridBinarizer;
import com.mivofen.R;

import java.io.IOException;

/**
 * Scans a barcode from the camera preview and returns its text as SCAN_RESULT.
 */
@SuppressWarnings("deprecation")
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private TextView statusView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		statusView = (TextView) findViewById(R.id.status_view);
		// The caller's SCAN_INFO extra is the prompt shown until a code is read.
		statusView.setText(getIntent().getStringExtra("SCAN_INFO"));
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		// The preview callback is cleared before the camera is stopped and released, so no frame
		// reaches this activity afterwards. camera is then nulled, so surfaceCreated skips it.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The surface may be created while no camera is open; in that case nothing is attached
			// here.
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame is used whole: the crop rectangle covers the full preview size and the image
		// is not mirrored. Only the leading width*height luminance bytes of the YUV frame are
		// read.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			// decode throws ReaderException when the frame holds no readable code, which leaves
			// the activity scanning.
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			handleDecode(result);
		} catch (ReaderException e) {
			// no code in this frame: keep scanning
		}
	}

	/**
	 * Sets RESULT_OK with the raw decoded text under SCAN_RESULT and finishes; the status view is
	 * given the handler's title resource.
	 */
	private void handleDecode(Result result) {
		ResultHandler handler = ResultHandlerFactory.makeResultHandler(this, result);
		statusView.setText(handler.getDisplayTitle());
		Intent data = new Intent();
		data.putExtra("SCAN_RESULT", handler.getRawResult().getText());
		setResult(RESULT_OK, data);
		finish();
	}
}
