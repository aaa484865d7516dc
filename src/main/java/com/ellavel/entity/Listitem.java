/*
 * Row data that RedianListFragment fills by reflection, with one public String field per JSON key;
 * a missing key stays null.
 */
package com.ellavel.entity;

import java.io.Serializable;

/**
 * One row of a list: an article, a past issue, a comment, a weibo post or a home ad. The server's
 * JSON keys carry the field names.
 */
public class Listitem implements Serializable {
	/**
	 * Fixed, so that a row put in an Intent extra reads back with the same class shape.
	 */
	private static final long serialVersionUID = 1L;
	public String nid;
	public String title;
	public String des;
	public String icon;
	public String u_date;
	public String other;
	public String other1;
	public String other2;
	public String sa;
	public String isad;
}
