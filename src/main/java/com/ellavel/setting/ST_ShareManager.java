/*
 * Shows one row per entry of a string-array resource, skipping entries that start with "wx", and
 * marks each row bound or unbound from PerfHelper values whose keys end with the entry name.
 * init() rebuilds every row on create, on resume and after the handler hears of a successful
 * unbind. A view passed to things() with a tag either starts an unbind through WeiboShareDao,
 * which reports back to the handler, or opens a bind screen by intent action with a URL built from
 * pid, uid and the tag.
 */
package com.ellavel.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.R;
import com.ellavel.app.ShareApplication;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.datasource.WeiboShareDao;
import com.ellavel.loadimage.Utils;
import com.utils.FinalVariable;
import com.utils.PerfHelper;

/**
 * 微博管理界面
 */
public class ST_ShareManager extends BaseActivity{
	
	LinearLayout manager_bangding_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_manager);
		// The container must be found before init() runs, because init() clears and refills it.
		manager_bangding_title = (LinearLayout) findViewById(R.id.manager_content);
		init();
	}
	
	protected void onResume() {
		// The bind screen is a separate activity, so rebuilding here picks up a newly bound
		// account on return.
		init();
		super.onResume();
	}

	public void init(){
		// onCreate and onResume both call init() on first display, so clearing first keeps the
		// rows from being added twice.
		manager_bangding_title.removeAllViews();
		String[] list_sa = getResources().getStringArray(R.array.article_wb_list_name_sa);
		
		int count = list_sa.length;
		//遍历整个数组，排除微信的标题项
		int max_length = count;
		// Counts only the entries that will get a row.
		for(int i=0;i<count;i++){
			String key = list_sa[i];
			if(key.startsWith("wx")){
				max_length--;
			}
		}
		// The divider test works because max_length grows by one for each skipped entry. With
		// [sina, wx, qq], max_length starts at 2: sina at 0 gets a divider, wx raises it to 3, and
		// qq at 2 equals 3-1, so it gets none.
		for(int i=0;i<count;i++){
			String key = list_sa[i];
			if(key.startsWith("wx")){//排除微信的标题项
				max_length++;// a skipped entry moves the last row's index on by one
				continue;
			}
			LayoutInflater mInflater = LayoutInflater.from(this);
			View v = mInflater.inflate(R.layout.listitem_share, null);
			final ImageView iv = (ImageView) v.findViewById(R.id.manager_icon);
			final TextView title = (TextView) v.findViewById(R.id.manager_title);
			final TextView name = (TextView) v.findViewById(R.id.manager_name);
			TextView btn = (TextView) v.findViewById(R.id.manager_btn);
			manager_bangding_title.addView(v);
			if(i!=max_length-1){
				View tmp = new View(ST_ShareManager.this);
				// Full-width divider, 3 pixels high, placed after every row except the last.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 3);
				tmp.setLayoutParams(lp);
				manager_bangding_title.addView(tmp);
			}
			
			// The tag holds the array key, which things() reads to pick the account.
			btn.setTag(key);
			
			// Other keys keep the title and icon from the item layout.
			if("sina".equals(key)){
				title.setText("新浪微博");
				iv.setImageResource(R.drawable.icon_sina);
			}else if("qq".equals(key)){
				title.setText("腾讯微博");
				iv.setImageResource(R.drawable.icon_qq);
			}else if("renren".equals(key)){
				title.setText("人人网");
			}else if("kaixin".equals(key)){
				title.setText("开心网");
			}
			
			if(PerfHelper.getBooleanData("p_share_state_setting"+key)){
				btn.setBackgroundResource(R.drawable.bind_binded);
				name.setText(PerfHelper.getStringData("p_share_name_setting"+key));
				// "/120" is appended to the stored avatar URL, and the loaded image replaces the
				// default icon.
				ShareApplication.mImageWorker.loadImage(PerfHelper.getStringData("p_share_user_image_setting"+key)+"/120",iv);
			}else{
				name.setText("");
				btn.setBackgroundResource(R.drawable.bind_bind);
			}
			
		}
	}

	@Override
	public void things(View v) {
		
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			Object obj = v.getTag();
			// Uses the same preference key as init(), so the action matches the button the user
			// saw.
			if(PerfHelper.getBooleanData("p_share_state_setting"+obj)){
				WeiboShareDao.bind_unbinded(v.getTag().toString(),handler);			}
			else{
				String mainurl = "http://push.cms.example/wb/bind_v2.php" + "?pid=" + FinalVariable.pid + "&cid=" + 3  + "&uid=" + PerfHelper.getStringData("p_user_setting");
				Intent intent = new Intent();
				intent.putExtra("m_mainurl", mainurl + "&sname=" + v.getTag().toString());
				intent.putExtra("sname", v.getTag().toString());
				intent.setAction(getResources().getString(R.string.activity_share_bind));
				startActivity(intent);
			}
			break;
		}
	}
	
	/**
	 * Gets results from WeiboShareDao.bind_unbinded: 10000 rebuilds the list and confirms, 10002
	 * only shows a failure toast.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				init();
				Utils.showToast("解除绑定成功");
				break;
			case 10002:
				Utils.showToast("解除绑定失败");
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
