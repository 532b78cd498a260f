/*
 * Checks the image cache two ways: how BitmapCache.buildCacheFile names files, and a full
 * ImageLoadTask round trip with native graphics. The first load fetches from the test server,
 * sizes the view and writes the cache file. The second load of the same URL must come from that
 * file, since the server logs only one request, and a URL the server lacks leaves the view empty.
 */
package image.cache;

import static com.mivofen.AppHost.countInServerLog;
import static com.mivofen.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import app.util.StorageUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCacheTest {

	@Test
	public void cacheFileNamesFollowTheUrlsLastPart() {
		File dir = new File("cache");
		File file = BitmapCache.buildCacheFile("http://www.shop.example/images/a.png", -1, dir);
		assertTrue(file.getName().endsWith("a.png.tmp"));
		// Size -1 gives the bare name; size 2 prefixes the same name with "2_".
		assertEquals("2_" + file.getName(), BitmapCache.buildCacheFile("http://www.shop.example/images/a.png", 2, dir).getName());
		// Same last part under another path gives another file, so the name holds more than the
		// last part.
		assertFalse(file.equals(BitmapCache.buildCacheFile("http://www.shop.example/brands/a.png", -1, dir)));
		assertNull(BitmapCache.buildCacheFile(null, -1, dir));
	}

	@Test
	public void pictureIsShownAtAskedSizeCachedAndLoadedAgainWithoutNetwork() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String url = "http://www.shop.example/images/cache_probe.png";
		ImageView first = new ImageView(context);
		// A 10 by 10 layout is set first so the checks below show the task replaced it.
		first.setLayoutParams(new android.view.ViewGroup.LayoutParams(10, 10));
		new ImageLoadTask(first, url, 0, false, 0, 96, context).execute();
		assertTrue(idleUntil(() -> first.getDrawable() != null));
		// The 96 passed as the task's sixth argument becomes the width, and the height becomes 64.
		assertEquals(96, first.getLayoutParams().width);
		assertEquals(64, first.getLayoutParams().height);
		// Cache files sit under a linvx folder in external pictures storage when mounted,
		// otherwise in internal files.
		String root = StorageUtils.isExternalStorageMounted() ? StorageUtils.getExternalPicturesDir(context) : StorageUtils.getInternalFilesDir(context);
		assertTrue(BitmapCache.buildCacheFile(url, -1, new File(root, "linvx")).exists());
		ImageView second = new ImageView(context);
		new ImageLoadTask(second, url, 0, false, 0, 0, context).execute(new String[0]);
		assertTrue(idleUntil(() -> second.getDrawable() != null));
		assertEquals(1, countInServerLog("/images/cache_probe.png"));
		ImageView missing = new ImageView(context);
		new ImageLoadTask(missing, "http://www.shop.example/none", 0, false, 0, 0, context).execute();
		// Nothing is asserted on this wait; it gives the task time to get the server's answer
		// before the view is checked.
		idleUntil(() -> countInServerLog("/none") == 1);
		assertNull(missing.getDrawable());
	}
}
