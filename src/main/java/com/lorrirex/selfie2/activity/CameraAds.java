/*
 * Full-screen ad carousel opened from the camera screen after a period of idleness; any touch on
 * the pager ends it. Each resume reloads the ads from the application data, shows the first page,
 * starts its video if it is one, and turns on auto-scroll when there are two or more ads. Pausing
 * stops the auto-scroll.
 */
package com.lorrirex.selfie2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.data.Content;
import com.lorrirex.selfie2.view.AdsPagerAdapter;
import com.lorrirex.selfie2.view.AdsViewPager;
import com.lorrirex.selfie2.view.AdvertisementVideoPagerListener;

public class CameraAds extends Activity {
	private CameraApp mApplication;
	private AdvertisementVideoPagerListener videoPagerListener;
	private AdsPagerAdapter adapter;
	private AdsViewPager pager;
	private SparseArray<Content> advertisements;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ads);
		mApplication = (CameraApp) getApplication();
		pager = (AdsViewPager) findViewById(R.id.pager);
		// Consumes every touch and finishes the activity, so the first touch returns to the screen
		// below instead of swiping pages.
		pager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("TAG", "Pager touch down occured");
				finish();
				return true;
			}
		});
		adapter = new AdsPagerAdapter(this, pager);
		videoPagerListener = new AdvertisementVideoPagerListener(pager, 1920, 1080);
		pager.setOnPageChangeListener(videoPagerListener);
		pager.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		advertisements = mApplication.getData().getAdvertisement();
		adapter.setData(advertisements);
		if (adapter.getCount() > 0) {
			pager.setCurrentItem(0, false);
			// Starts the first page's video by calling the listener directly, 100 ms after
			// selecting item 0, because staying on page 0 is not a page change.
			pager.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Content ads = adapter.getItem(pager.getCurrentItem());
					if (ads.content_type == Content.ContentType.VIDEO) {
						videoPagerListener.onPageSelected(pager.getCurrentItem());
					}
				}
			}, 100);
			
		}
		if (adapter.getCount() > 1) {
			pager.setAutoScroll(0);
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		pager.cancelAutoScroll();
	}
}
