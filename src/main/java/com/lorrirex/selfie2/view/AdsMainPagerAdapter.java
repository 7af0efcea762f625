/*
 * Builds the pages of an ad pager from a SparseArray of main-screen ads, ordered by ascending key.
 * An image ad becomes an ImageView loaded from the ads folder. A video ad becomes a centred
 * play-button placeholder, which a page listener fills with a video view when the page is
 * selected. Each page is registered with the pager by position, so it can be found and removed
 * later, and is tagged with its content type and duration.
 */
package com.lorrirex.selfie2.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.data.Advertisementmain;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class AdsMainPagerAdapter extends VideoPagerAdapter {

  private final static String LOG_TAG = "AdsPagerAdapter";
  private Activity activity;
  private Context context;
  private AdsViewPager pager;

	private SparseArray<Advertisementmain> advertisements = new SparseArray<Advertisementmain>();

	public AdsMainPagerAdapter(Activity activity, AdsViewPager pager) {
		this.activity = activity;
    this.pager = pager;
    this.context = activity.getApplicationContext();
	}

	public void setData(SparseArray<Advertisementmain> advertisements) {
		this.advertisements = advertisements;
		notifyDataSetChanged();
	}

	/**
	 * Position is an index into the key order, not a key: with keys 3 and 7, position 1 returns
	 * the ad under key 7.
	 */
	public Advertisementmain getItem(int position) {
		return advertisements.get(advertisements.keyAt(position));
	}

	@Override
	public int getCount() {
		return advertisements.size();
	}

	/**
	 * JazzyViewPager may wrap a page in an OutlineContainer, so the page object is compared with
	 * the wrapper's first child.
	 */
	@Override
	public boolean isViewFromObject(View view, Object obj) {

		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == obj;
		} else {
			return view == obj;
		}

	}

  @Override
  public View instantiateItem(ViewGroup container, int position) {
    // Stays null, and nothing is added, when the ad's file is missing from the ads folder.
    View view = null;
    Advertisementmain ads = getItem(position);
    File contentFile = new File(Setting.FOLDER_APP+Setting.FOLDER_ADS, ads.content);
    if (ads != null && contentFile.isFile()) {
      Log.i(LOG_TAG, "Displaying ads: " + position + " priority: " + ads.priority + "  adid:"+ads.id);
      switch( ads.content_type ) {
        case IMAGE:
          ImageView iv = new ImageView(context);
          ImageLoader.getInstance().displayImage("file://"+contentFile.getAbsolutePath(), iv, Setting.getDisplayImageOptions());
          view = iv;
          // The duration is parsed from its string form, so a value that is not an integer throws
          // NumberFormatException.
          view.setTag(R.string.tag_content_duration, Integer.valueOf(ads.duration.toString()));
          break;
        case VIDEO:
          // The placeholder is a RelativeLayout, which is the type
          // AdvertisementMainVideoPagerListener looks for when it inserts the playing video.
          RelativeLayout rl = new RelativeLayout(context);
          rl.setGravity(Gravity.CENTER);
          ImageView btn = new ImageView(context);
          btn.setScaleType(ImageView.ScaleType.CENTER);
          ImageLoader.getInstance().displayImage("drawable://" + R.drawable.btn_play, btn);
          rl.addView(btn);
          view = rl;
          view.setTag(R.string.tag_content_duration, Integer.valueOf(ads.duration.toString()));

          break;
      }
      container.addView(view);
      pager.setObjectForPosition(view, position);
      view.setTag(R.string.tag_content_type, ads.content_type);
    }
    return view;
  }

	/**
	 * Removes the view registered for the position, not obj, and removes it from the pager rather
	 * than from container.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		pager.removeView(pager.findViewFromObject(position));
	}


  public Context getContext() {
    return context;
  }


  /**
   * Re-reads the main ad list from the application's shared data and refreshes the pages.
   */
  public void reloadData() {
    setData(((CameraApp) activity.getApplication()).getData().getAdvertisementMain());
  }
}
