/*
 * Plays a video inside the pager page when a video ad becomes the current page, and keeps the
 * pager's auto scroll off while it plays. On each page change, onPageSelected stops any running
 * video and reads the page's Content from the adapter. For video content it builds a fresh
 * ResizeableVideoView, attaches it to the page's RelativeLayout and starts it. When the video
 * completes, onCompletion calls setAutoScroll on the pager. Only one video view is kept, in
 * mVideo, and it is taken out of its old page before a new one is added. pauseVideo and
 * resumeVideo are public and not called within this class; resume acts only after a pause has set
 * pauseOccurred.
 */
package com.lorrirex.selfie2.view;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.data.Content;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

public class AdvertisementVideoPagerListener implements ViewPager.OnPageChangeListener, MediaPlayer.OnCompletionListener {

    private static final String LOG_TAG = null;
    private JazzyViewPager pager;
    private ResizeableVideoView mVideo;
    private AdsPagerAdapter mAdapter;
    private int slotWidth;
    private int slotHeight;
    /**
     * Set by pauseVideo and cleared for each new video, so resumeVideo does nothing until a pause
     * has happened for the current view.
     */
    private boolean pauseOccurred;

    public AdvertisementVideoPagerListener(JazzyViewPager pager, int slotWidth, int slotHeight) {
        this.pager = pager;
        this.slotWidth = slotWidth;
        this.slotHeight = slotHeight;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // Called when a new page is active
    @Override
    public void onPageSelected(int position) {

        if (mVideo != null) {
            if (mVideo.isPlaying()) {
                mVideo.stopPlayback();
            }
        }

        // The adapter is kept so onCompletion can look up the current item later; it must be an
        // AdsPagerAdapter or the cast throws.
        mAdapter = (AdsPagerAdapter)this.pager.getAdapter();
        Content ads = mAdapter.getItem(position);

        if (ads.content_type == Content.ContentType.VIDEO) {

            pager.cancelAutoScroll();

            Object onView = pager.findViewFromObject(position);

            // Only a RelativeLayout page can host the video; other page views are left untouched
            // and no video is started.
            if (onView instanceof RelativeLayout) {

                RelativeLayout rlVideo = (RelativeLayout)onView;

                if (mVideo != null) {

                    // Detaches the previous video from its old page so the single video view is
                    // not left on a page that is no longer selected.
                    RelativeLayout rlPrev = ((RelativeLayout)mVideo.getParent());
                    rlPrev.removeView(mVideo);
                    mVideo = null;

                }

                mVideo = new ResizeableVideoView(mAdapter.getContext());
                mVideo.setVideoSize(slotWidth, slotHeight);
                pauseOccurred = false;

                rlVideo.addView(mVideo);

                // The path is the app folder, then the ads folder, then the content value, joined
                // with no separator added here.
                final String videoFile = Setting.FOLDER_APP + Setting.FOLDER_ADS + ads.content;
                Log.i(LOG_TAG, "Playing video file ... " + videoFile);
                mVideo.setVideoPath(videoFile);
                mVideo.setOnCompletionListener(this);
                mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        Log.i(LOG_TAG, "Playing video error ... " + extra + " WHAT " + what);
                        // Returning false leaves VideoView's own error handling in place.
                        return false;
                    }
                });
                // Calling start before preparation only records that playback is wanted; the
                // prepared listener starts the player again and cancels auto scroll once more.
                mVideo.start();

                mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        pager.cancelAutoScroll();
                    }
                });

            }

        } else  {

            if (mVideo != null) {
                if (mVideo.isPlaying()) {
                    mVideo.stopPlayback();
                }

            }

        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        // Relies on onPageSelected having run first, so that mAdapter is set.
        Content ads = mAdapter.getItem(pager.getCurrentItem());
        final String videoFile = Setting.FOLDER_APP + Setting.FOLDER_ADS + ads.content;
        Log.i(LOG_TAG, "Video onCompletion() ... " + videoFile);
        // Pairs with the cancelAutoScroll calls made when the video page was selected.
        pager.setAutoScroll(0);
    }

    public void pauseVideo() {
        if (mVideo != null) {
            mVideo.stopPlayback();
            pauseOccurred = true;
        }
    }

    public void resumeVideo() {

        if (mVideo != null) {
            if (pauseOccurred) {
                mVideo.start();
            }

        }
    }

}
