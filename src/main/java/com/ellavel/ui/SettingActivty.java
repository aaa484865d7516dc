/*
 * Settings screen covering cache size and clearing, text size, push on or off, links to other
 * setting screens, and a row per share account with a bind or unbind button. init measures the
 * cache, initShare builds the account rows and initTextSize marks the stored size. onResume
 * rebuilds the rows so that bind changes made elsewhere show up. Preferences go through PerfHelper
 * under keys such as p_text_setting, p_push_setting, and p_share_state_setting plus the account
 * name.
 */
package com.ellavel.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.R;
import com.ellavel.app.ShareApplication;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.DBHelper;
import com.ellavel.datasource.WeiboShareDao;
import com.ellavel.loadimage.Utils;
import com.utils.FileUtils;
import com.utils.FinalVariable;
import com.utils.PerfHelper;

import java.io.File;

public class SettingActivty extends BaseActivity implements View.OnClickListener {
	Intent intent ;
	TextView text;
	ImageView big,middle,samll;
	TextView push_state;
	/**
	 * Byte total of the cache directory, summed by getFilesInfo. init zeroes it first so that a
	 * repeat call does not add to an old total.
	 */
	long size = 0;
	LinearLayout manager_bangding_title;
	/**
	 * Receives unbind results from WeiboShareDao. 10000 rebuilds the account rows so the account
	 * shows the bind button again, 10002 only shows a failure toast, and other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				initShare();
				Utils.showToast("解除绑定成功");
				break;
			case 10002:
				Utils.showToast("解除绑定失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		init();
		initShare();
		initTextSize();
	}
	/**
	 * Relies on init having stored a default, since an unset value matches none of the branches.
	 */
	public void initTextSize(){
		 big=(ImageView) findViewById(R.id.big);
		 middle=(ImageView) findViewById(R.id.middle);
		 samll=(ImageView) findViewById(R.id.samll);
		findViewById(R.id.big_content).setOnClickListener(this);
		findViewById(R.id.middle_content).setOnClickListener(this);
		// Middle gets middle_h first, and the branch for the stored value then changes it. For "m"
		// middle becomes check_ed; for "s" or "b" it is cleared to 0.
		middle.setBackgroundResource(R.drawable.middle_h);
		findViewById(R.id.small_content).setOnClickListener(this);
		String text=PerfHelper.getStringData("p_text_setting");
		if("s".equals(text)){
			big.setBackgroundResource(0);
			middle.setBackgroundResource(0);
			samll.setBackgroundResource(R.drawable.check_ed);
		}else if("m".equals(text)){
			big.setBackgroundResource(0);
			samll.setBackgroundResource(0);
			middle.setBackgroundResource(R.drawable.check_ed);
		}else if("b".equals(text)){
			big.setBackgroundResource(R.drawable.check_ed);
			middle.setBackgroundResource(0);
			samll.setBackgroundResource(0);
		}
	}

	/**
	 * Each choice stores "b", "m" or "s" under p_text_setting and leaves only the chosen row
	 * checked, matching what initTextSize reads back.
	 */
	public void onClick(View v) {
		if(v.getId()==R.id.big_content){
			PerfHelper.setInfo("p_text_setting","b");
			big.setBackgroundResource(R.drawable.check_ed);
			samll.setBackgroundResource(0);
			middle.setBackgroundResource(0);
		}else if(v.getId()==R.id.middle_content){
			PerfHelper.setInfo("p_text_setting","m");
			middle.setBackgroundResource(R.drawable.check_ed);
			big.setBackgroundResource(0);
			samll.setBackgroundResource(0);
		}else if(v.getId()==R.id.small_content){
			PerfHelper.setInfo("p_text_setting","s");
			big.setBackgroundResource(0);
			middle.setBackgroundResource(0);
			samll.setBackgroundResource(R.drawable.check_ed);
		}
	}

	public void init(){
		size = 0;
		// Walks FileUtils.sdPath recursively; formatFileSize then turns the byte count into the
		// label text.
		getFilesInfo(FileUtils.sdPath);
		text = (TextView) findViewById(R.id.st_clear_size);
		text.setText(FileUtils.formatFileSize(size));
		push_state = (TextView) findViewById(R.id.st_push_state);
		// Stores "m" when no text size is set, so initTextSize, which onCreate calls after init,
		// checks the middle row on first use.
		if("".equals(PerfHelper.getStringData("p_text_setting"))){
			PerfHelper.setInfo("p_text_setting", "m");
		}
		 if(PerfHelper.getBooleanData("p_push_setting")){
			push_state.setBackgroundResource(R.drawable.bind_tuijian_open);
		}else{
			push_state.setBackgroundResource(R.drawable.bind_tuijian_close);
		} 
	}

	@SuppressWarnings("deprecation")
	@Override
	public void things(View view) {
		switch (view.getId()) {
			case R.id.title_back :
				this.finish();
				break;
			case R.id.setting_share :
				intent = new Intent();
				intent.setAction(getResources().getString(R.string.activity_st_share_manager));
				startActivity(intent);
				break;
			case R.id.setting_text :
				intent = new Intent();
				intent.setAction(getResources().getString(R.string.activity_st_text));
				startActivity(intent);
				break;
			// Flips p_push_setting and swaps the image together, so the two stay in step with what
			// init shows.
			case R.id.st_push_state :
				 if(PerfHelper.getBooleanData("p_push_setting")){
					push_state.setBackgroundResource(R.drawable.bind_tuijian_close);
					PerfHelper.setInfo("p_push_setting",false);
				}else{
					push_state.setBackgroundResource(R.drawable.bind_tuijian_open);
					PerfHelper.setInfo("p_push_setting",true);
				} 
				break;
			case R.id.setting_clear :

				new AlertDialog.Builder(this)
				.setMessage("是否清除缓存？")
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								Utils.showProcessDialog(SettingActivty.this,
										"正在清除缓存...");
								// Clearing touches the image cache, the files and the database, so
								// it runs on a worker thread. The label reset to "0kb" is posted
								// through Utils.h.
								new Thread() {

									@Override
									public void run() {
										ShareApplication.mImageWorker.mImageCache.clearCaches();
										deleteFilesInfo(FileUtils.sdPath);
										DBHelper db = DBHelper.getDBHelper();
										String[] upgrade = getApplicationContext()
												.getResources()
												.getStringArray(
														R.array.app_sql_delete);
										db.deleteall(upgrade);
										Utils.dismissProcessDialog();
										Utils.showToast("缓存清理完毕");
										Utils.h.post(new Runnable() {

											@Override
											public void run() {
												text.setText("0kb");
											}
										});
									}

								}.start();
							}
						})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {

							}
						}).show();
				break;
			case R.id.setting_fav :
				intent = new Intent();
				intent.setAction(getResources().getString(R.string.activity_st_fav));
				startActivity(intent);
				break;
			case R.id.setting_about :
				intent = new Intent();
				intent.setAction(getResources().getString(R.string.activity_st_about));
				startActivity(intent);
				break;
			case R.id.setting_feedback :
				intent = new Intent();
				intent.setAction(getResources().getString(R.string.activity_st_feedback));
				startActivity(intent);
				break;
			// Reached by the account buttons, whose tag is the account name set in initShare. A
			// bound account is unbound through WeiboShareDao, which answers via handler. Otherwise
			// the bind screen opens with a URL built from FinalVariable.pid, the stored user id
			// and the account name as sname, and with the name itself under "sname".
			default :
				if (PerfHelper.getBooleanData("p_share_state_setting"
						+ view.getTag())) {
					WeiboShareDao.bind_unbinded(
							view.getTag().toString(), handler);
				} else {
					String pushbind = "http://push.cms.example/wb/bind_v2.php?pid=" + FinalVariable.pid
							+ "&cid=3&uid="
							+ PerfHelper.getStringData("p_user_setting");
					Intent intent = new Intent();
					intent.putExtra("m_mainurl", pushbind + "&sname="
							+ view.getTag().toString());
					intent.putExtra("sname", view.getTag().toString());
					intent.setAction(getResources().getString(R.string.activity_share_bind));
					startActivity(intent);
				}
		}
	}

	/**
	 * Deletes files at every depth but leaves the directories. A path that is missing or is not a
	 * directory gives null from listFiles and is skipped.
	 */
	public void deleteFilesInfo(String str) {
		File f = new File(str);
		if (f.listFiles() != null) {
			for (File file : f.listFiles()) {
				if (file.isDirectory()) {
					deleteFilesInfo(file.getAbsolutePath());
				} else {
					file.delete();
				}
			}
		}
	}

	/**
	 * Adds the length of every file at any depth to size and prints each path; null listings are
	 * skipped as in deleteFilesInfo.
	 */
	private  void getFilesInfo(String str) {
		File f = new File(str);
		if (f.listFiles() != null) {
			for (File file : f.listFiles()) {
				if (file.isDirectory()) {
					getFilesInfo(file.getAbsolutePath());
				} else {
					size += file.length();
					System.out.println(file.getAbsoluteFile());
				}
			}
		}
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
		// Rebuilding here picks up changes made on the bind screen. On first start initShare runs
		// twice, because onCreate calls it too.
		initShare();
		super.onResume();
	}
	/**
	 * Clears manager_content and refills it on each call, so repeated calls do not stack rows.
	 */
	public void initShare(){
		 manager_bangding_title = (LinearLayout)findViewById(R.id.manager_content);  
		 manager_bangding_title.removeAllViews();  
		 String [] array = getResources().getStringArray(R.array.article_wb_list_name_sa);
		// count ends as the number of non-"wx" names. For {sina, wx, qq} it is 2, and it rises to
		// 3 when the loop below passes wx, so qq at index 2 equals count - 1 and gets no divider.
		int count=array.length;
		for(int j=0;j<count;j++){
			String item = array[j];
			if(item.equals("wx")){
				count--;
			}
		}
		// "wx" entries are skipped and get no row; each one moves the last row's index on by one.
		for(int i=0;i<array.length;i++){
			String item = array[i];
			if(item.equals("wx")){
				count++;
				continue;
			}
			View view = LayoutInflater.from(this).inflate(R.layout.listitem_share, null);
			ImageView iv = (ImageView)view.findViewById(R.id.manager_icon);
			TextView title = (TextView) view.findViewById(R.id.manager_title);
			TextView name = (TextView) view.findViewById(R.id.manager_name);
			TextView btn = (TextView) view.findViewById(R.id.manager_btn);
			manager_bangding_title.addView(view);
			// A one-pixel divider follows each row but the last, whose index is then count - 1.
			if (!(i == count - 1)) {
				View local = new View(this);
				local.setBackgroundResource(R.drawable.list_divider);
				LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 1);
				local.setLayoutParams(localLayoutParams);
				manager_bangding_title.addView(local);
			}
			// The default case of things reads this tag to know which account was tapped.
			btn.setTag(item);
			// Names other than these four keep the layout's default title and icon, and renren and
			// kaixin set no icon.
			if ("sina".equals(item)) {
				title.setText("新浪微博");
				iv.setImageResource(R.drawable.icon_sina);
			}  else if ("qq".equals(item)) {
				title.setText("腾讯微博");
				iv.setImageResource(R.drawable.icon_qq);

			} else if ("renren".equals(item)) {
				title.setText("人人网");

			} else if ("kaixin".equals(item)) {
				title.setText("开心网");
			}
			// A bound account shows its stored name and a profile image from the stored URL with
			// "/120" appended. An unbound one shows an empty name and the bind button.
			if (PerfHelper.getBooleanData("p_share_state_setting" + item)) {
				btn.setBackgroundResource(R.drawable.bind_binded);
				name.setText(PerfHelper.getStringData("p_share_name_setting"+item));
				ShareApplication.mImageWorker.loadImage(PerfHelper.getStringData("p_share_user_image_setting"+item)+"/120", iv);
			} else {
				name.setText("");
				btn.setBackgroundResource(R.drawable.bind_bind);
			}
		}
	}
}
