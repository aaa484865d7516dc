/*
 * The main screen, built on a sliding menu. One content fragment at a time sits in the main frame,
 * and a menu fragment sits behind it. switchContent swaps the fragment by position 0 to 6, picks
 * an animation from the direction of the move, and sets the title and whether the search action is
 * shown. Position 6 is search results: a search submit remembers the previous fragment and
 * position, and the home button or back key returns to them. Back anywhere else asks to exit.
 * Confirming broadcasts a finish action and stops the time statistics service.
 */
package com.ellavel.sliding.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.ralvilia.R;
import com.ellavel.ad.ClientShowAd;
import com.ellavel.app.ShareApplication;
import com.ellavel.apptime.AppTimeStatisticsService;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.loadimage.Utils;
import com.ellavel.ui.YCurrentHomeActivity;

/**
 * 整个项目的 主页代码
 */
public class FragmentChangeActivity extends YCurrentHomeActivity implements
		SearchView.OnQueryTextListener {
	ActionBar actionBar;
	/**
	 * Current content fragment. It is saved in onSaveInstanceState and restored in onCreate.
	 */
	private Fragment mContent;
	/**
	 * Read only by onCreateOptionsMenu; switchContent sets it and then invalidates the menu.
	 */
	boolean show_search = false;
	SearchView search;
	TextView title;
	/**
	 * Position of the displayed content. It starts at 0, matching the default news list fragment.
	 */
	int oldposition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 是否 默认开启侧滑菜单
		setSlidingActionBarEnabled(true);
		// After recreation, the fragment manager returns the fragment saved under "mContent".
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		if (mContent == null)
			mContent = RedianListFragment.newInstance("xwlist", "xwlist");
		// 设置中间的 view
		setContentView(R.layout.content_frame);
		// 得到 actionbar
		actionBar = getSupportActionBar();
		actionBar.setLogo(R.drawable.setting_btn_n);
		actionBar.setIcon(R.drawable.setting_btn_n);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.banner));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
		// 自定义 actionbar 到 actionbar 上
		View actionbar_title = LayoutInflater.from(this).inflate(
				R.layout.title_row, null);
		title = (TextView) actionbar_title.findViewById(R.id.row_title);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		actionBar.setCustomView(actionbar_title, params);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true); // 图标是否显示为后退键
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		// The first fragment is committed at once, without the animation logic in switchContent.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.mainroot, mContent).commit();

		// 增加侧滑菜单布局
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame, new ColorMenuFragment())
				.commit();
		// 设置左滑模式
		getSlidingMenu().setTouchModeAbove(1);
		// 判断是否弹出 广告
		Utils.h.postDelayed(new Runnable() {

			@Override
			public void run() {
				ClientShowAd showAd = new ClientShowAd();
				showAd.showAdPOP_UP(FragmentChangeActivity.this, 2, 2, "");
			}
		}, 2000);
	}

	/**
	 * 实例化 menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The options menu is only inflated when show_search is true, so screens without search
		// show no search action.
		if (show_search) {// 是否显示搜索按钮
			getSupportMenuInflater().inflate(R.menu.options, menu);
			search = (SearchView) menu.findItem(R.id.menu_add_search)
					.getActionView();
			search.setOnQueryTextListener(this);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * actionbar 点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// On the search results screen, the home icon goes back to the earlier screen instead
			// of opening the menu.
			if (oldposition == 6) {
				switchContent(oldmContent, oldmContent_pos);
			} else {
				toggle();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	public void switchContent(final Fragment fragment, final int position) {
		mContent = fragment;
		getSlidingMenu().showContent();
		// mContent and the menu state change at once, but the fragment is only replaced if the
		// position differs. The replace is delayed 300 ms so the menu can close first.
		if (oldposition != position) {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				public void run() {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					// 等于6 是 搜索界面 其他界面 进入 搜索界面 旧界面是不动的。
					if (position == 6 || oldposition == 6) {
						if (position == 6) // 都进入 搜索 我们都让搜索界面 进入的时候没有动画
							ft.setCustomAnimations(R.anim.init_in,
									R.anim.init_out);
						else { // 都是 返回界面动画
							ft.setCustomAnimations(R.animator.slide_right_in,
									R.animator.slide_right_out);
							searchContent = null; // 搜索记录集合 置空
													// 方便到了搜索结果界面 重新创建
													// 变更里面的 内容
						}
					} else { // 其他界面之间的切换 判断 上下动画
						// A higher position uses the slide_shu pair and a lower one the slide_xia
						// pair. Moving from 1 to 3 slides one way, from 3 to 1 the other.
						if (position > oldposition)
							ft.setCustomAnimations(R.animator.slide_shu_out,
									R.animator.slide_shu_in);
						else
							ft.setCustomAnimations(R.animator.slide_xia_out,
									R.animator.slide_xia_in);
					}
					// Updated inside the delayed runnable, so two calls within 300 ms both compare
					// against the older position.
					oldposition = position;
					ft.replace(R.id.mainroot, fragment).commit();
					// Positions 2, 3 and 6 show the search action; 0, 1, 4 and 5 hide it.
					switch (position) {
					case 0:
						title.setText(R.string.titlte_news);
						show_search = false;
						invalidateOptionsMenu();
						break;
					case 1:
						title.setText(R.string.titlte_daogou);
						show_search = false;
						invalidateOptionsMenu();
						break;
					case 2:
						title.setText(R.string.titlte_wjq);
						show_search = true;
						invalidateOptionsMenu();
						break;
					case 3:
						title.setText(R.string.titlte_fangan);
						show_search = true;
						invalidateOptionsMenu();
						break;
					case 4:
						title.setText(R.string.titlte_weibo);
						show_search = false;
						invalidateOptionsMenu();
						break;
					case 5:
						title.setText(R.string.titlte_setting);
						show_search = false;
						invalidateOptionsMenu();
						break;
					case 6:
						title.setText(R.string.titlte_search);
						show_search = true;
						invalidateOptionsMenu();
						break;
					}
				}
			}, 300);
		}
	}

	/**
	 * 收回软键盘，
	 */
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput toggles the keyboard, so it hides the keyboard only when it is showing.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Fragment and position shown before entering search, used to return from position 6.
	 */
	private Fragment oldmContent;
	private int oldmContent_pos;
	/**
	 * Reused while it is non-null. switchContent clears it when leaving search, so the next search
	 * builds a new fragment.
	 */
	SearchListFragment searchContent = null;
	String type = "";

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Only positions 2 and 3 set the type. Submitting again from the results page, where
		// oldposition is 6, keeps the type chosen when search was entered.
		switch (oldposition) {
		case 2:
			type = "wjqlist";
			break;
		case 3:
			type = "falist";
			break;
		}
		collapseSoftInputMethod();
		search.onActionViewCollapsed();
		// The first submit opens a new results fragment. Later submits refresh the one already
		// shown.
		if (searchContent == null) {
			searchContent = SearchListFragment
					.newInstance(type, query);
			oldmContent_pos = oldposition;
			oldmContent = mContent;
			switchContent(searchContent, 6);
		} else {
			searchContent.setRefresh(type, query);
		}
		return true;
	}

	// 这里的监听 没用。
	@Override
	public boolean onQueryTextChange(String newText) {
		return true;
	};

	Dialog dialog;

	@Override
	public void things(View v) {
		// Either image id opens a dialog. The tapped view's tag is used as the image source, and
		// tapping the enlarged image closes the dialog.
		if (v.getId() == R.id.wb_myimageview_img | v.getId() == R.id.wb_retweeted__myimageview_img) {
			View view = LayoutInflater.from(this).inflate(R.layout.image, null);
			ImageView image = (ImageView) view.findViewById(R.id.imageview);
			dialog = new Dialog(this, R.style.c_dialog);
			dialog.setContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.show();
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			ShareApplication.mImageWorker.loadImage(v.getTag(), image);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is only intercepted while the sliding menu is closed. When the menu is open, the
		// superclass handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !getSlidingMenu().isMenuShowing()) {
			// 在这里监听事件
			if (oldposition == 6) {
				switchContent(oldmContent, oldmContent_pos);
			} else {
				new AlertDialog.Builder(this)
						.setTitle(R.string.exit)
						.setMessage(
								getString(R.string.exit_message,
										getString(R.string.app_name)))
						.setPositiveButton(R.string.done,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 发送 关闭广播
										Intent intent = new Intent(
												BaseActivity.ACTIVITY_FINSH);
										sendBroadcast(intent);
										stopService(new Intent(
												FragmentChangeActivity.this,
												AppTimeStatisticsService.class));
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
									}
								}).show();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
