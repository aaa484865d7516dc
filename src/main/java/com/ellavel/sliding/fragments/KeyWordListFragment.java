/*
 * A list with action keyword that sends the keyword as key and adds an outside-list ad.
 */
package com.ellavel.sliding.fragments;

import android.os.Bundle;

import com.ellavel.ad.ClientShowAd;

/** The rows that carry a keyword, with the outside-list ad above them. */
public class KeyWordListFragment extends RedianListFragment {

	public static KeyWordListFragment newInstance(String type, String keyword) {
		return with(new KeyWordListFragment(), type, keyword);
	}

	@Override
	protected String action() {
		return "keyword";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after super, because key is read from the arguments there and is null before.
		new ClientShowAd().showAdFIXED_Out(getActivity(), 2, 3, key);
	}
}
