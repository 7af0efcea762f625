/*
 * Pager adapter that tracks one video view in a static field shared by every instance, so any
 * adapter can remove the video another one registered.
 */
package com.lorrirex.selfie2.view;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

public class VideoPagerAdapter extends PagerAdapter {

    private static final String LOG_TAG = "VideoPagerAdapter";
    private static ResizeableVideoView video;

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return false;
    }

    @Override
    public int getCount() {
        return 0;
    }

    public void setVideoInstance(ResizeableVideoView video) {
        VideoPagerAdapter.video = video;
    }

    public void resetVideoInstance() {
        // kill the instance of it
        if (video instanceof ResizeableVideoView) {
            if (video != null) {
                // Replacing the completion listener with an empty one keeps a removed video from
                // running its old completion code, such as calling setAutoScroll on the pager.
                video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                    }
                });

                // Assumes the view is still attached to a RelativeLayout; a detached view has a
                // null parent, and the removeView call then throws.
                RelativeLayout rlPrev = (RelativeLayout)video.getParent();
                rlPrev.removeView(video);
                video = null;

                Log.i(LOG_TAG, "Removing video");

            }
        }
    }
}
