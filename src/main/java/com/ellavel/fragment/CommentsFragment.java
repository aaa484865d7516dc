/*
 * Comments list built on RedianListFragment, with action comments and the article id as key. Each
 * page it loads is passed on to a listener.
 */
package com.ellavel.fragment;

import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.sliding.fragments.RedianListFragment;

import java.util.ArrayList;

/**
 * The comments of one article. Each load is reported to mOnReflashTotal, and the list loads again
 * when its screen comes back, so a comment just written shows.
 */
public class CommentsFragment extends RedianListFragment {
	public OnReflashTotal mOnReflashTotal;
	private boolean resumed = false;

	public interface OnReflashTotal {
		void onReflash(Data item);
	}

	public static CommentsFragment newInstance(String id) {
		return with(new CommentsFragment(), "comments", id);
	}

	@Override
	protected String action() {
		return "comments";
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume follows the first load started in onActivityCreated, so only later
		// resumes reload.
		if (resumed) {
			reload();
		}
		resumed = true;
	}

	@Override
	protected void loaded(ArrayList<Listitem> rows) {
		if (mOnReflashTotal != null) {
			// Each call carries only the rows of one page, not the whole list; failed loads don't
			// reach here.
			Data data = new Data();
			data.list = rows;
			mOnReflashTotal.onReflash(data);
		}
	}
}
