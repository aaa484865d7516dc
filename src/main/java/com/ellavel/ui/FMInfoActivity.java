/*
 * Shows one cover entry, passed in as a serialized Listitem under "item". A header holds the
 * entry's date, title, description and cover image, above a WQInfoListFragment built from
 * item.nid. initFragment does all setup once the content view exists, and it reuses a fragment
 * that was restored under its tag. The back key and the title_back view both close the screen.
 */
package com.ellavel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvilia.R;
import com.ellavel.app.ShareApplication;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Listitem;
import com.ellavel.fragment.WQInfoListFragment;
import com.utils.PerfHelper;

public class FMInfoActivity extends BaseActivity {
	Fragment m_list_frag_1 = null;
	Fragment frag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView; here it also comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wqinfo);
		initFragment();
	}

	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	public void initFragment() {

		Listitem item = (Listitem) getIntent().getSerializableExtra("item");

		// Reuses the fragment restored under the tag it is added by. Otherwise it creates one for
		// item.nid.
		Fragment result = getSupportFragmentManager().findFragmentByTag(
				R.id.part_content + "");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (result != null) {
			m_list_frag_1 = result;
		}
		if (m_list_frag_1 == null) {
			m_list_frag_1 = WQInfoListFragment
					.newInstance(item.nid, "wangqiinfo");
		}
		// frag is null on the first call, so a remove only happens if initFragment runs again on
		// the same instance.
		if (frag != null) {
			ft.remove(frag);
		}
		frag = m_list_frag_1;

		if (result == null) {
			ft.add(R.id.part_content, frag, R.id.part_content + "");
		}
		ft.commit();

		TextView date = (TextView) findViewById(R.id.wq_date);
		TextView title = (TextView) findViewById(R.id.wq_title);
		TextView des = (TextView) findViewById(R.id.wq_des);

		// item.other, other1 and other2 fill the slots before the year, month and day characters,
		// with the month and day enlarged and black. u_date follows in grey after six non-breaking
		// spaces.
		String html = item.other + "年<font color='#000000'><big><big>" + item.other1
				+ "</big></big></font>月<big><big> <font color='#000000'>" + item.other2
				+ "</font></big></big>日&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#878787'>"
				+ item.u_date + "</font>";
		date.setText(Html.fromHtml(html));
		title.setText(item.title);
		des.setText(item.des);
		ImageView image = (ImageView) findViewById(R.id.wq_head);
		// Both sides are scaled from the stored phone width in a 108:157 ratio, multiplying before
		// the integer division. A width of 1080 gives w = 265 and h = 385.
		int w = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 108 / 440;
		int h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 157 / 440;
		RelativeLayout.LayoutParams mIcon_Layout = new RelativeLayout.LayoutParams(
				w, h);
		mIcon_Layout.setMargins(0, 0, 20, 0);
		image.setLayoutParams(mIcon_Layout);
		// The cover URL is Urls.main with item.icon appended.
		ShareApplication.mImageWorker.loadImage(Urls.main + item.icon, image);

		TextView title_title = (TextView) findViewById(R.id.title_title);
		title_title.setText("封面");
		// Passing 0 removes the title's background.
		title_title.setBackgroundResource(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and reports the key as consumed; other keys go to the superclass.
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :
				this.finish();
				break;
			default :
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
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
