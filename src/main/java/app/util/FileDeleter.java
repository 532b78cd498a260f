/*
 * Thread that runs StorageUtils.deleteRecursively on one directory, started by deleteInBackground.
 */
package app.util;

import java.io.File;

final class FileDeleter extends Thread {
	final File dir;

	FileDeleter(File dir) {
		this.dir = dir;
	}

	@Override
	public void run() {
		StorageUtils.deleteRecursively(dir);
	}
}
