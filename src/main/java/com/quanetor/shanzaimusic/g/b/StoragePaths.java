/*
 * Holds two directory paths, each ending in a slash, that are fixed when the class first loads.
 */
package com.quanetor.shanzaimusic.g.b;

import android.os.Environment;

import com.quanetor.common.utils.FileUtil;

public class StoragePaths {
	public static final String externalDir = Environment.getExternalStorageDirectory().getPath() + "/";
	public static final String bufferDir = FileUtil.getMuscDir() + "/BufferFiles/";
}
