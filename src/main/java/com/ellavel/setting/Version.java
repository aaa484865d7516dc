/*
 * Shows fixed app information: the user id from PerfHelper, an assistant-module label, a support
 * e-mail address and the version from ShareApplication. showTime toasts the stored reminder time
 * and does nothing when none is stored.
 */
package com.ellavel.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralvilia.R;
import com.ellavel.app.ShareApplication;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.loadimage.Utils;
import com.utils.PerfHelper;

public class Version extends BaseActivity {
	TextView t_aid;
	TextView t_mail;
	TextView t_uid;
	TextView t_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_st_version);
		t_uid = (TextView) findViewById(R.id.version_uid);
		// The id comes from the same "p_user_setting" preference used elsewhere when building bind
		// URLs.
		t_uid.setText("UID: " + PerfHelper.getStringData("p_user_setting"));
		t_aid = (TextView) findViewById(R.id.version_aid);
		t_aid.setText("A M: 1.0.0");
		t_mail = (TextView) findViewById(R.id.version_email);
		t_mail.setText("E-MAIL: support@mail.example");
		t_version = (TextView) findViewById(R.id.version_code);
		t_version.setText("版本号: " + ShareApplication.getVersion());
	}

	public void showTime(View v) {
		String time = PerfHelper.getStringData("p_alarm_time_setting");
		// No reminder is stored, so no toast is shown.
		if (time == null || "".equals(time)) {
			return;
		}
		// Takes the first five characters of the second space-separated token. "x 08:30:00" gives
		// "08:30". A value without a space, or with a shorter second token, throws.
		String timesplit = time.split(" ")[1].substring(0, 5);
		Utils.showToast("提醒时间：" + timesplit + "\nUID: "
				+ PerfHelper.getStringData("p_user_setting") + "\nA M: 1.0.0");
	}

	@Override
	public void things(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}

}
