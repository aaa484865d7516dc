/*
 * Wraps the rows of one page; list starts empty rather than null.
 */
package com.ellavel.entity;

import java.util.ArrayList;

/** What one load of a list brought. */
public class Data {
	public ArrayList<Listitem> list = new ArrayList<Listitem>();
}
