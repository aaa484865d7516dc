/*
 * Lets the user pick one of three article text sizes, stored in PerfHelper under "p_text_setting"
 * as "s", "m" or "b", and previews it on a sample text view at 15, 17 or 19 sp. onCreate shows the
 * stored choice. onClick stores a new one and resets all three button backgrounds, so only the
 * chosen one shows its highlighted drawable.
 */
package com.ellavel.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilia.R;
import com.ellavel.baseui.BaseActivity;
import com.utils.PerfHelper;

public class TextSize extends BaseActivity implements View.OnClickListener {
	ImageView big;
	ImageView middle;
	ImageView samll;
	TextView textview;

	/**
	 * 按返回键关闭当前activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_st_textsize);
		big = (ImageView) findViewById(R.id.big);
		middle = (ImageView) findViewById(R.id.middle);
		samll = (ImageView) findViewById(R.id.samll);
		big.setOnClickListener(this);
		middle.setOnClickListener(this);
		// The middle button is highlighted before the stored value is read. If the value is
		// missing or is not s, m or b, middle looks selected and the sample keeps its layout size.
		middle.setBackgroundResource(R.drawable.middle_h);
		samll.setOnClickListener(this);
		textview = (TextView) findViewById(R.id.text);
		String text = PerfHelper.getStringData("p_text_setting");
		// Each branch sets all three backgrounds, so the result does not depend on the defaults
		// set earlier.
		if ("s".equals(text)) {
			big.setBackgroundResource(R.drawable.big_n);
			middle.setBackgroundResource(R.drawable.middle_n);
			samll.setBackgroundResource(R.drawable.small_h);
			// setTextSize(float) takes scaled pixels, so the preview follows the user's font
			// scale.
			textview.setTextSize(15.0F);
		} else if ("m".equals(text)) {
			big.setBackgroundResource(R.drawable.big_n);
			samll.setBackgroundResource(R.drawable.small_n);
			middle.setBackgroundResource(R.drawable.middle_h);
			textview.setTextSize(17.0F);
		} else if ("b".equals(text)) {
			big.setBackgroundResource(R.drawable.big_h);
			middle.setBackgroundResource(R.drawable.middle_n);
			samll.setBackgroundResource(R.drawable.small_n);
			textview.setTextSize(19.0F);
		}
	}

	@Override
	public void things(View v) {
		// Only the title back button is handled here. The size buttons go through onClick.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch saves the choice before updating the views, so the stored value always
		// matches what is shown.
		if (v.getId() == R.id.big) {
			PerfHelper.setInfo("p_text_setting", "b");
			big.setBackgroundResource(R.drawable.big_h);
			samll.setBackgroundResource(R.drawable.small_n);
			middle.setBackgroundResource(R.drawable.middle_n);
			textview.setTextSize(19.0F);
		} else if (v.getId() == R.id.middle) {
			PerfHelper.setInfo("p_text_setting", "m");
			middle.setBackgroundResource(R.drawable.middle_h);
			big.setBackgroundResource(R.drawable.big_n);
			samll.setBackgroundResource(R.drawable.small_n);
			textview.setTextSize(17.0F);
		} else if (v.getId() == R.id.samll) {
			PerfHelper.setInfo("p_text_setting", "s");
			textview.setTextSize(15.0F);
			big.setBackgroundResource(R.drawable.big_n);
			middle.setBackgroundResource(R.drawable.middle_n);
			samll.setBackgroundResource(R.drawable.small_h);
		}
	}

}
