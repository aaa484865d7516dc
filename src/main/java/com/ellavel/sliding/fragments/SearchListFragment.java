/*
 * Builds a list of one type's rows from the server's search action, with a fixed ad row above
 * them. A new query can replace the rows without creating a new fragment.
 */
package com.ellavel.sliding.fragments;

/** The rows of a type whose title or description holds the query. */
public class SearchListFragment extends RedianListFragment {

	public static SearchListFragment newInstance(String type, String query) {
		return with(new SearchListFragment(), type, query);
	}

	@Override
	protected String action() {
		return "search";
	}

	@Override
	protected boolean hasFixedAd() {
		return true;
	}

	/** Shows the matches of a new query in this same list. */
	public void setRefresh(String type, String query) {
		// Both the arguments and the fields change. The fields drive the reload below, and the
		// arguments keep the new query with the fragment's saved state.
		getArguments().putString("type", type);
		getArguments().putString("key", query);
		this.type = type;
		this.key = query;
		reload();
	}
}
