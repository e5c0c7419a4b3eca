/*
 * Returns the text after the last dot of a name or Uri string, e.g. "a.tar.gz" gives "gz"; without
 * a dot, the whole string.
 */
package com.dalbetro.Utility;

import android.net.Uri;

public class FileUtils {

	public static String getFileExt(final String FileName) {
		return FileName.substring(FileName.lastIndexOf(".") + 1,
				FileName.length());
	}

	public static String getFileExt(final Uri uri) {
		final String FileName = uri.toString();
		return FileName.substring(FileName.lastIndexOf(".") + 1,
				FileName.length());
	}
}
