/*
 * Unbinds a sharing account through the API and reports the outcome to a Handler, so the caller's
 * thread never waits on the network.
 */
package com.ellavel.datasource;

import android.os.Handler;

import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;
import com.utils.FinalVariable;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WeiboShareDao {

	/**
	 * Asks the server to unbind the user's sname account, off the main thread. On success the
	 * stored account is cleared and handler gets 10000, on failure 10002.
	 */
	public static void bind_unbinded(final String sname, final Handler handler) {
		new Thread() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "unbind"));
					params.add(new BasicNameValuePair("pid", FinalVariable.pid));
					params.add(new BasicNameValuePair("uid", PerfHelper.getStringData("p_user_setting")));
					params.add(new BasicNameValuePair("sname", sname));
					// The reply must be a JSON object; anything else throws and ends as 10002.
					JSONObject result = new JSONObject(MySSLSocketFactory.getinfo(Urls.app_api, params));
					// A reply with no result key, or with any other value, also counts as a
					// failure, and the thrown message holds the whole reply.
					if (!"ok".equals(result.getString("result"))) {
						throw new Exception(result.toString());
					}
					// The keys take sname as a suffix (sname "x" clears p_share_state_settingx),
					// so each account's state is kept apart.
					PerfHelper.setInfo("p_share_state_setting" + sname, false);
					PerfHelper.setInfo("p_share_name_setting" + sname, "");
					PerfHelper.setInfo("p_share_user_image_setting" + sname, "");
					// Sent after the settings are cleared, so the handler already sees the unbound
					// state.
					handler.sendEmptyMessage(10000);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(10002);
				}
			}
		}.start();
	}
}
