/*
 * Ties video playback to page selection on a JazzyViewPager that shows AdsMainPagerAdapter pages.
 * onPageSelected stops any running video and, for a video ad, moves a fresh ResizeableVideoView
 * into that page's placeholder layout and plays the ad's file. onCompletion and the error path
 * hand control back to auto-scroll. The adapter is read from the pager on each selection, so
 * onCompletion needs a page to have been selected first.
 */
package com.lorrirex.selfie2.view;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.data.Advertisementmain;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

/**
 * Plays a video ad when its page is selected. Auto-scroll is held off while the video runs and is
 * set again when it finishes, fails or is left. Only one video view exists at a time.
 */
public class AdvertisementMainVideoPagerListener implements ViewPager.OnPageChangeListener, MediaPlayer.OnCompletionListener {

  private final static String LOG_TAG = null;
  private ResizeableVideoView mVideo;
  private AdsMainPagerAdapter mAdapter;
  private JazzyViewPager pager;
  /**
   * Set by pauseVideo and cleared only when a new video view is made, so every resumeVideo after a
   * pause starts playback again.
   */
  private boolean pauseOccurred;
  /**
   * The slot size is applied to each new video view.
   */
  private int slotWidth;
  private int slotHeight;

  public AdvertisementMainVideoPagerListener(JazzyViewPager pager, int slotWidth, int slotHeight) {
    this.pager = pager;
    this.slotWidth = slotWidth;
    this.slotHeight = slotHeight;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // The current ad is looked up only to log its file path; this still needs mAdapter, which
    // onPageSelected sets.
    Advertisementmain ads = mAdapter.getItem(pager.getCurrentItem());
    String videoFile = Setting.FOLDER_APP+Setting.FOLDER_ADS + ads.content;
    Log.i(LOG_TAG, "Video onCompletion() ... "+videoFile);
    pager.setAutoScroll(0);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    if ( mVideo != null && mVideo.isPlaying()) {
      mVideo.stopPlayback();
    }
    mAdapter = (AdsMainPagerAdapter) pager.getAdapter();
    Advertisementmain ads = mAdapter.getItem(position);

    if (ads.content_type == Advertisementmain.ContentType.VIDEO) {
      pager.cancelAutoScroll();
      // Anything other than the RelativeLayout placeholder is skipped, with auto-scroll still
      // cancelled.
      Object o = pager.findViewFromObject(position);
      if (o instanceof RelativeLayout) {
          RelativeLayout rlVideo = (RelativeLayout) o;

          // purge old videoview
          if (mVideo != null) {
            // The previous video view is detached from its placeholder, whose type is taken to be
            // RelativeLayout, before a new one is made.
            RelativeLayout rlPrev = (RelativeLayout) mVideo.getParent();
            rlPrev.removeView(mVideo);
          }

          this.mVideo = new ResizeableVideoView(mAdapter.getContext());
          mVideo.setVideoSize(slotWidth, slotHeight);

          pauseOccurred = false;
          rlVideo.addView(mVideo);
          final String videoFile = Setting.FOLDER_APP + Setting.FOLDER_ADS + ads.content;
          Log.i(LOG_TAG, "Playing video file ... " + videoFile);
          mVideo.setVideoPath(videoFile);
          mVideo.setOnCompletionListener(this);
          // A video that cannot play ends like one that played to its end.
          mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
              onCompletion(mp);
              return true;
            }
          });
          // start() runs before preparation; the prepared listener starts the player again and
          // cancels auto-scroll once more once playback can begin.
          mVideo.start();
          mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
              mp.start();
              pager.cancelAutoScroll();
            }
          });
        }
      }
    else if( mVideo != null ) {
        mVideo.stopPlayback();
        // Left a video page before its end: auto-scroll comes back as it does on completion.
        pager.setAutoScroll(0);
    }
  }

  /**
   * Pauses the current video and marks it for resumeVideo; does nothing when no video view exists.
   */
  public void pauseVideo() {
    if (mVideo !=null) {
        mVideo.pause();
      pauseOccurred = true;
    }
  }

  /**
   * Restarts only a video that pauseVideo has paused since its view was created.
   */
  public void resumeVideo() {
    if (mVideo !=null && pauseOccurred) {
      mVideo.start();
    }
  }
}
