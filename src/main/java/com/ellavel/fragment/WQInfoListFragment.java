/*
 * A list that asks the server with action issue, sending the issue's nid as key and the given type
 * as type.
 */
package com.ellavel.fragment;

import com.ellavel.sliding.fragments.RedianListFragment;

/** The articles of one past issue. */
public class WQInfoListFragment extends RedianListFragment {

	public static WQInfoListFragment newInstance(String nid, String type) {
		return with(new WQInfoListFragment(), type, nid);
	}

	@Override
	protected String action() {
		return "issue";
	}
}
