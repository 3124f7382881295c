/*
 * Manages the buffer file directory. trimFiles deletes the oldest files by modification time on a
 * new background thread, using listFilesSortedByTime for the ordering, and getAvailableBytes
 * reports the free space on a path's file system.
 */
package com.quanetor.shanzaimusic.g.b;

import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileCacheTrimmer {
	private static final String TAG = "FileCacheTrimmer";

	protected static void trimFiles(final int availableCount) {
		new Thread() {

			@Override
			public void run() {
				// Delete the oldest buffer files until only availableCount remain
				List files = FileCacheTrimmer.listFilesSortedByTime(StoragePaths.bufferDir);
				// Files are sorted oldest first, so index 0 is always the oldest; with 10 files
				// and availableCount 6 the four oldest go, and a negative count empties the
				// directory.
				while (!files.isEmpty() && files.size() > availableCount) {
					File file = (File) files.get(0);
					file.delete();
					files.remove(0);
				}
			}
		}.start();
	}

	protected static long getAvailableBytes(String path) {
		StatFs stat = new StatFs(path);
		stat.getBlockCount();
		long blockSize = (long) stat.getBlockSize();
		long availableBlocks = (long) stat.getAvailableBlocks();
		// Counts the blocks free to unprivileged apps times the block size, in long arithmetic.
		return availableBlocks * blockSize;
	}

	private static List<File> listFilesSortedByTime(String dir) {
		ArrayList res = new ArrayList();
		File directory = new File(dir);
		File[] files = directory.listFiles();
		// listFiles returns null when the path is missing or is not a directory, which yields an
		// empty list.
		if ((files == null) || (files.length == 0)) {
			return res;
		}

		Arrays.sort(files, new Comparator<File>() {

			@Override
			public int compare(File lhs, File rhs) {
				return this.compareByModified(lhs, rhs);
			}

			public int compareByModified(File lhs, File rhs) {
				Long lhsModified = Long.valueOf(lhs.lastModified());
				Long rhsModified = Long.valueOf(rhs.lastModified());
				return lhsModified.compareTo(rhsModified);
			}
		});

		for (int i = 0; i < files.length; ++i) {
			res.add(files[i]);
		}

		return res;
	}
}
