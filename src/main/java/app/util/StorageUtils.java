/*
 * Resolves app storage directories and clears directory trees, either inline or on a new
 * FileDeleter thread started per call.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Provides application storage paths
 *
 * @see android.os.Environment
 */
public class StorageUtils {

	public static String getExternalPicturesDir(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir returns null when shared storage isn't available, and that null is
		// passed on.
		return null != dir ? dir.getAbsolutePath() : null;
	}

	public static void deleteInBackground(File dir) {
		if (null != dir) {
			new FileDeleter(dir).start();
		}
	}

	public static boolean isExternalStorageMounted() {
		// Read-only media reports a different state, so it counts as not mounted.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getInternalFilesDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	static void deleteRecursively(File dir) {
		if (dir != null) {
			File[] listFiles = dir.listFiles();
			// listFiles() is null when dir is missing or not a directory
			if (listFiles == null) {
				return;
			}
			// Recurses into subdirectories and deletes only files; directories, dir itself
			// included, are kept, and failed deletes are ignored.
			for (File entry : listFiles) {
				if (entry.isDirectory()) {
					deleteRecursively(entry);
				} else {
					entry.delete();
				}
			}
		}
	}
}
