/*
 * Process-wide two-level bitmap cache. Memory holds a map from url to a SoftReference that the
 * collector may clear; disk holds compressed files in a directory under external pictures or
 * internal files storage. loadBitmap tries memory first, then decodes the disk file and remembers
 * the result, and saveBitmap writes to both levels. The first getInstance call builds the
 * instance, which picks the directory and starts a background wipe when free space is low.
 */
package image.cache;

import app.util.StorageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {

	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built instance.
	 */
	private static volatile BitmapCache instance = null;

	private Context appContext;
	/**
	 * Raw map from url to a SoftReference of Bitmap, keyed by url alone, so the size argument only
	 * changes the disk file name.
	 */
	private HashMap memoryCache;
	private File cacheDir;

	private BitmapCache(final Context context) {
		// Keeps the context passed to the first getInstance call; contexts passed later are
		// ignored.
		this.appContext = context;
		memoryCache = new HashMap();
		cacheDir = createCacheDir(context);
		if (isLowStorage()) {
			StorageUtils.deleteInBackground(cacheDir);
		}
	}

	/**
	 * 双重校验锁实现单例
	 */
	public static BitmapCache getInstance(Context context) {
        if(instance == null) {
            synchronized(BitmapCache.class) {
               if(instance == null) {
					instance = new BitmapCache(context);
				}
            }
        }
        return instance;
    }

	public static File buildCacheFile(String pictureUrl, int size, File dir) {
		File file = null;
		if (pictureUrl != null && dir != null) {
			// The url's hash keeps apart urls whose paths end in the same file name.
			String imageName = Integer.toHexString(pictureUrl.hashCode()) + "_" + BitmapCache.getFileName(pictureUrl) + ".tmp";
			// A size of -1 means unsized: an url ending in /a.png with size 120 becomes
			// 120_<hash>_a.png.tmp, and without a size just <hash>_a.png.tmp.
			if (size != -1) {
				imageName = size + "_" + imageName;
			}
			file = new File(dir, imageName);
		}
		return file;
	}

	public static String getFileName(String imageUri) {
		// With no slash, lastIndexOf gives -1, so the whole string is returned.
		return imageUri == null ? null : imageUri.substring(imageUri.lastIndexOf("/") + 1);
	}

	private boolean isLowStorage() {
		try {
			StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
			long availableBlocks = statFs.getAvailableBlocks();
			long blockSize = statFs.getBlockSize();
			long availableSpace = availableBlocks * blockSize;
			// Converts bytes to whole megabytes and treats under 100 as low: 50,000 blocks of 4096
			// bytes is about 195 MB, which is not low. Any StatFs failure counts as not low.
			int freeSpace = (int)(availableSpace / 1024 / 1024);
			if(freeSpace < 100){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private File createCacheDir(Context context) {
		String dirString = "";
		if(StorageUtils.isExternalStorageMounted()) {
			dirString = StorageUtils.getExternalPicturesDir(context);
		}else {
			dirString = StorageUtils.getInternalFilesDir(context);
		}
		// Every cached file goes in a linvx subdirectory, created on first use.
		dirString += File.separator + "linvx";
		File tmpFile = new File(dirString);
		if (!tmpFile.exists()) {
			tmpFile.mkdirs();
		}
		return tmpFile;
	}

	public Bitmap loadBitmap(String url, int size) {
		Bitmap bm = null;
		SoftReference ref = (SoftReference) memoryCache.get(url);
		if (ref != null) {
			bm = (Bitmap) ref.get();
		}
		// A cleared soft reference or a recycled bitmap falls through to the disk copy.
		if (bm == null || bm.isRecycled()) {
			if (cacheDir == null) {
				cacheDir = createCacheDir(appContext);
			}
			File file = buildCacheFile(url, size, cacheDir);
			if(file != null && file.exists()){
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					bm = BitmapFactory.decodeStream(fis);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The reference is stored even when decoding gave null, so a later call retries
				// the file.
				SoftReference newRef = new SoftReference(bm);
				memoryCache.put(url, newRef);
			} else {
				bm = null;
			}
		}
		return bm;
	}

	public File saveBitmap(String url, int size, Bitmap bitmap, Bitmap.CompressFormat format) {
		if (bitmap != null) {
			SoftReference newRef = new SoftReference(bitmap);
			memoryCache.put(url, newRef);
			if (cacheDir == null) {
				cacheDir = createCacheDir(appContext);
			}
			File f = buildCacheFile(url, size, cacheDir);
			if(f.exists()) {
				f.delete();
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
				// Quality 80 only affects lossy formats such as JPEG; PNG ignores it.
				bitmap.compress(format, 80, fos);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Returned after the write attempt, whether or not compression succeeded.
			return f;
		}
		return null;
	}

	public File saveBitmap(String url, Bitmap bitmap, Bitmap.CompressFormat format) {
		return saveBitmap(url, -1, bitmap, format);
	}

	public Bitmap getBitmap(String url) {
		return loadBitmap(url, -1);
	}
}
