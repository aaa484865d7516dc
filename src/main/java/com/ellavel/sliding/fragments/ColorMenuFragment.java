/*
 * Side menu of five list rows followed by settings. A list row swaps in a new RedianListFragment
 * whose type and key are both that row's LISTS entry.
 */
package com.ellavel.sliding.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvilia.R;
import com.ellavel.ui.SettingActivty;

/** The side menu: the app's six screens. */
public class ColorMenuFragment extends ListFragment {
	/** The list type of each menu row before the settings row. */
	private static final String[] LISTS = { "xwlist", "dglist", "wjqlist", "falist", "wblist" };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order must match LISTS, with the settings title last: row i uses LISTS[i].
		String[] titles = { getString(R.string.titlte_news), getString(R.string.titlte_daogou),
				getString(R.string.titlte_wjq), getString(R.string.titlte_fangan), getString(R.string.titlte_weibo),
				getString(R.string.titlte_setting) };
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Position 5, one past the lists, is the settings row. Every other row needs the host
		// activity to be a FragmentChangeActivity.
		if (position == LISTS.length) {
			startActivity(new Intent(getActivity(), SettingActivty.class));
			return;
		}
		((FragmentChangeActivity) getActivity()).switchContent(
				RedianListFragment.newInstance(LISTS[position], LISTS[position]), position);
	}
}
