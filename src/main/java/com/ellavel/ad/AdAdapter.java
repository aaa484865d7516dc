/*
 * RedianListFragment's RowAdapter implements this by putting the view before every row, and both
 * calls refresh the list.
 */
package com.ellavel.ad;

import android.view.View;

/** A list adapter that can show an ad view as the list's first row. */
public interface AdAdapter {
	void setAdview(View adview);

	void remove();
}
