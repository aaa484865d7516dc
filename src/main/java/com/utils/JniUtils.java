/*
 * Tries to load the native library once, when the class initialises, and remembers whether that
 * worked, so getkey never calls an unbound native method.
 */
package com.utils;

/**
 * The request key comes from the native library. Without the library the key is "".
 */
public class JniUtils {
	private static boolean loaded;
	static {
		try {
			// Catching Throwable also covers UnsatisfiedLinkError, so a missing library never
			// fails class initialisation.
			System.loadLibrary("ellavel_utils");
			loaded = true;
		} catch (Throwable e) {
			loaded = false;
		}
	}

	private static native String getkeyNative();

	public static String getkey() {
		return loaded ? getkeyNative() : "";
	}
}
