/*
 * Holds the cache folder path and turns byte counts into the size labels shown in settings.
 */
package com.utils;

import java.text.DecimalFormat;

public class FileUtils {
	/** The app's file cache folder, set by ShareApplication. */
	public static String sdPath;

	/** Below one megabyte in whole kb ("0kb" for nothing), above it in M. */
	public static String formatFileSize(long size) {
		// Uses whole-kilobyte division: 1023 bytes give "0kb" and 2048 give "2kb". 1572864 bytes
		// reach the other branch and give "1.50M".
		if (size < 1024 * 1024) {
			return size / 1024 + "kb";
		}
		return new DecimalFormat("0.00").format(size / (1024 * 1024.0)) + "M";
	}
}
