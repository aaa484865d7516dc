/*
 * Every API caller reads app_api at call time, so a change made by setMain applies to the next
 * request.
 */
package com.ellavel.dao;

/**
 * The CMS server's addresses. setMain points them all at another base address.
 */
public class Urls {
	public static String main = "http://cms.example";
	public static String app_api = main + "/app_api.php";

	public static void setMain(String base) {
		main = base;
		// app_api was built once by concatenation and isn't recomputed from main, so it has to be
		// rebuilt here.
		app_api = base + "/app_api.php";
	}
}
