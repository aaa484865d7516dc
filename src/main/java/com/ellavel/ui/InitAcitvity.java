/*
 * Launch screen that shows a full-screen ad through ShowFullAd and then moves on. Moving on starts
 * the push service, the app-time statistics service and the main screen, then finishes this
 * activity. The ad is created and executed on the first onResume, so fad is set from then on.
 */
package com.ellavel.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ralvilia.R;
import com.ellavel.ad.ShowFullAd;
import com.ellavel.apptime.AppTimeStatisticsService;
import com.ellavel.baseui.BaseInitAcitvity;
import com.ellavel.push.MPushService;

public class InitAcitvity extends BaseInitAcitvity{
	ShowFullAd fad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
	}

	@Override
	public void initNetPart() {
	}
	
	@Override
	public void begin_StartActivity() {
		// Proceeds only when fad reports neither a full ad nor a click; otherwise nothing happens
		// here.
		if(!fad.hasFullAd && !fad.isclick){
			MPushService.actionStart(this);
			startService(new Intent(this,AppTimeStatisticsService.class));
			Intent i = new Intent();
			boolean flag = getResources().getBoolean(R.bool.hashome);
			if (flag) {
				/**
				 * true为首页
				 */
				 i.setAction(getResources().getString(
					R.string.activity_main_chang));
			} else {
				i.setAction(getResources().getString(R.string.activity_main_chang));
			}
			startActivity(i);
			overridePendingTransition(R.anim.init_in, R.anim.init_out);
			finish();
		}

	}
	
	protected void onResume() {
		super.onResume();
		if(fad==null){
			fad = new ShowFullAd(findViewById(R.id.mainroot));
			fad.execute();
		}else if(fad.isclick){
			MPushService.actionStart(this);
			startService(new Intent(this,AppTimeStatisticsService.class));
			Intent i = new Intent();
			boolean flag = getResources().getBoolean(R.bool.hashome);
			if (flag) {
				/**
				 * true为首页
				 */
				 i.setAction(getResources().getString(
					R.string.activity_main_chang));
			} else {
				i.setAction(getResources().getString(R.string.activity_main_chang));
			}
			startActivity(i);
			overridePendingTransition(R.anim.init_in, R.anim.init_out);
			finish();
		}
		
	}
}
