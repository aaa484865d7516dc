/*
 * JsonAD.getJsonType fills all three fields from the JSON keys of the same names.
 */
package com.ellavel.ad;

/** A pop-up ad: its height (on a 480 wide screen), how it slides in, and its time on screen in ms. */
public class ADItem {
	public int height;
	public int show;
	public int times;
}
