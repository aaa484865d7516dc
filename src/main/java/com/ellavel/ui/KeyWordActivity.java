/*
 * Lists results for one keyword, passed in the "parttpye" extra. The keyword also titles the
 * screen and is given as both arguments to KeyWordListFragment. initFragment adds the fragment, or
 * reuses a restored one, under the "data" tag. Two seconds after creation a pop-up ad is requested
 * through ClientShowAd, and title_back closes the screen.
 */
package com.ellavel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ralvilia.R;
import com.ellavel.ad.ClientShowAd;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.loadimage.Utils;
import com.ellavel.sliding.fragments.KeyWordListFragment;

public class KeyWordActivity extends BaseActivity {
	Fragment m_list_frag_1 = null;
	Fragment frag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyword);
		initFragment();
		// Posted through Utils.h with a 2000 ms delay, using KeyWordActivity.this as the context.
		Utils.h.postDelayed(new Runnable() {
			@Override
			public void run() {
				new ClientShowAd().showAdPOP_UP(KeyWordActivity.this, 2, 2, "");
			}
		}, 2000);
	}

	@Override
	public void things(View view) {
		switch (view.getId()) {
			case R.id.title_back :
				this.finish();
				break;

			default :
				break;
		}
	}

	public void initFragment() {
		String str = getIntent().getStringExtra("parttpye");
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(str);
		// The fragment is added under the same "data" tag it is looked up by, so a recreated
		// screen finds the restored one and does not add it again.
		Fragment result = getSupportFragmentManager().findFragmentByTag(getIntent().getStringExtra("data"));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (result != null) {
			m_list_frag_1 = result;
		}
		if (m_list_frag_1 == null) {
			m_list_frag_1 = KeyWordListFragment.newInstance(str, str);
		}
		// frag starts null, so nothing is removed on the single call from onCreate.
		if (frag != null) {
			ft.remove(frag);
		}
		frag = m_list_frag_1;
		if (result == null) {
			ft.add(R.id.part_content, frag, getIntent().getStringExtra("data"));
		}
		
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
