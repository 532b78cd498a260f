/*
 * Drives the barcode scanner end to end. The main screen's scan icon asks for a scan, and
 * CaptureActivity receives camera frames carrying a generated QR code. Its result goes back to the
 * main screen, which either opens the link or shows a toast and the cart. A separate check covers
 * backing out of the scanner.
 */
package com.google.zxing.client.android;

import static com.mivofen.AppHost.lastToast;
import static com.mivofen.AppHost.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivofen.R;
import com.mivofen.activity.CustomWebViewFragmentActivity;
import com.mivofen.activity.MainFragmentActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** A preview frame (NV21: luminance plane first) of the camera's size showing a QR code. */
	private static byte[] frameShowing(String text, Camera camera) throws Exception {
		// The code is rendered at the camera's preview size, so it fills the frame exactly as
		// onPreviewFrame will read it.
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// An NV21 frame holds width*height luminance bytes plus half as many chroma bytes. Only
		// the luminance plane is written, dark where a module is set and light elsewhere; the
		// chroma stays zero.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	/** Scans the text from the main screen's scan icon and hands the scanner's result back. */
	private MainFragmentActivity scanFromMainScreen(String text) throws Exception {
		MainFragmentActivity main = startMain();
		main.findViewById(R.id.icon_scan_bar).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// 1009 is the request code the main screen uses for its scan.
		assertEquals(1009, request.requestCode);
		Intent intent = new Intent(request.intent);
		// The implicit scan intent is resolved through the package manager to the activity that
		// handles it, so the test starts the same class the system would.
		intent.setClassName(main, main.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		assertEquals(main.getString(R.string.barcode_scan_d_info), ((TextView) capture.findViewById(R.id.status_view)).getText().toString());
		// The camera opened during setup is private, so it is read by reflection in order to feed
		// it frames.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		// A blank frame of the right length must not finish the activity; only the frame carrying
		// the code does.
		shadowOf(camera).invokePreviewCallback(new byte[frameShowing(text, camera).length]);
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frameShowing(text, camera));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("SCAN_RESULT"));
		// Handing the scanner's result intent back lets the main screen act on it as if the scan
		// had returned.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		return main;
	}

	@Test
	public void scannedShopLinkOpens() throws Exception {
		MainFragmentActivity main = scanFromMainScreen("http://www.shop.example/mobile/goods.php?id=101");
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomWebViewFragmentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://www.shop.example/mobile/goods.php?id=101", opened.getStringExtra("URL"));
	}

	@Test
	public void weChatCodeShowsToastAndCart() throws Exception {
		MainFragmentActivity main = scanFromMainScreen("http://weixin.qq.com/q/abc123");
		// A scan of this link gives a toast instead of a web page. Once the looper runs, an
		// activity is started with FRAGMENT_INDEX 3 and the title bar reads the cart title.
		assertEquals("该二维码为微信专用，请使用微信扫码", lastToast());
		shadowOf(main.getMainLooper()).idle();
		assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("FRAGMENT_INDEX", -1));
		assertEquals(main.getString(R.string.app_cart), ((TextView) main.findViewById(R.id.title_bar_text)).getText().toString());
	}

	@Test
	public void backReturnsCancelled() {
		// Built without any intent and then backed out of, the scanner finishes with
		// RESULT_CANCELED.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		capture.onBackPressed();
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
	}
}
