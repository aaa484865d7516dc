/*
 * Holds one constant that is shared across the app's requests.
 */
package com.utils;

public class FinalVariable {
	/** The product id the servers know this app by. */
	public static final String pid = "1";
}
