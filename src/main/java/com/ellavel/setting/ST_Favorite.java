/*
 * Favourites screen using the keyword layout. It places a RedianListFragment of type fav in
 * part_content and closes on the back button.
 */
package com.ellavel.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralvilia.R;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.sliding.fragments.RedianListFragment;

/** The user's favourites, from DBHelper's fav table. */
public class ST_Favorite extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyword);
		((TextView) findViewById(R.id.title_text)).setText("我的收藏");
		// On recreation the fragment manager restores the list itself, so adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			RedianListFragment list = RedianListFragment.newInstance("fav", "fav");
			// Set before the first load, so an empty fav table shows this text.
			list.nodata_tip = R.string.fav_list_no;
			getSupportFragmentManager().beginTransaction().add(R.id.part_content, list).commit();
		}
	}

	@Override
	public void things(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}
}
