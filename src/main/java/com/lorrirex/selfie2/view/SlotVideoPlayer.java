/*
 * Puts a single freshly built video view into the given page view and plays a file in it, stopping
 * the pager's auto scroll until the video ends. The work happens in render, called from the
 * constructor, so creating the object starts playback. The adapter keeps the previous video in a
 * static slot; render removes that one before registering its own. render also registers a
 * callback with VideoActivity that stops playback when the activity pauses. On completion,
 * playback stops and setAutoScroll is called on the pager.
 */
package com.lorrirex.selfie2.view;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.lorrirex.selfie2.data.Content;

public class SlotVideoPlayer {

    private static final String LOG_TAG = "SlotVideoPlayer";
    private RelativeLayout rlVideoHolder;
    private VideoPagerAdapter adapter;
    private ResizeableVideoView videoView;
    private Runnable replayAfterPauseRunnable;
    private Content content;
    private int replayAfterLastPosition;
    private Handler replayAfterPauseHandler;
    /**
     * Receives the holder's position in the window, used only for the log at the end of render.
     */
    int[] xy = new int[2];

    private VideoActivity activity;
    private AdsViewPager pager;
    private View currentView;
    private String videoFile;
    private Integer width;
    private Integer height;

    /**
     * width and height are unboxed when passed to setVideoSize, so neither may be null;
     * currentView must be a RelativeLayout.
     */
    public SlotVideoPlayer(VideoActivity activity, AdsViewPager pager, View currentView, String videoFile, Integer width, Integer height) {
        this.activity = activity;
        this.pager = pager;
        this.currentView = currentView;
        this.videoFile = videoFile;
        this.width = width;
        this.height = height;

        render();
    }

    private void render() {
        adapter = (VideoPagerAdapter)pager.getAdapter();
        // Removes the video left by an earlier player, wherever it is attached, before this one is
        // added.
        adapter.resetVideoInstance();

        pager.cancelAutoScroll();

        rlVideoHolder = (RelativeLayout)currentView;

            // Clearing the holder first leaves the new video as its only child.
            rlVideoHolder.removeAllViews();

            videoView = new ResizeableVideoView(activity.getApplicationContext());
            videoView.setVideoSize(width, height);
            videoView.bringToFront();

            videoView.setVideoPath(videoFile);

            rlVideoHolder.addView(videoView);
            adapter.setVideoInstance(videoView);
            // VideoActivity runs its pause callbacks once and then clears them, so this stops only
            // this view, and only on the next pause.
            activity.addOnPauseCallback(new VideoOnPauseCallback(videoView));

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                    Log.i(LOG_TAG, "Starting video playback :" + videoFile);
                    mediaPlayer.start();

                    // When set to true, playback jumps to five seconds before the end; for
                    // example, a 60000 ms duration seeks to 55000.
                    boolean DEBUG_FAST_FORWARD = false;

                    if (DEBUG_FAST_FORWARD) {
                        final int duration = mediaPlayer.getDuration();
                        mediaPlayer.seekTo(duration - (5 * 1000));
                    }


                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.i(LOG_TAG, "Finishing video playback : " + videoFile);

                    // Stops the finished view before calling setAutoScroll on the pager.
                    videoView.stopPlayback();
                    pager.setAutoScroll(1);
                }
            });

            rlVideoHolder.getLocationInWindow(xy);

            // check videoView is currently playing video
            if (videoView.isPlaying()) {
                videoView.seekTo(0);
                Log.i(LOG_TAG, "Video is PLAYiNG");
            } else {
                videoView.seekTo(0);
                videoView.start();
                Log.i(LOG_TAG, "Video is NOT pLAYiNg");
            }

            Log.d(LOG_TAG, String.format("Video is: x=%s y=%s", xy[0], xy[1]));

    }



    private class VideoOnPauseCallback implements Runnable {
        private VideoView video;

        public VideoOnPauseCallback(VideoView video) {
            this.video = video;
        }

        @Override
        public void run() {
            Log.i(LOG_TAG, "Stopping video callback");
            if (video != null) {
                video.stopPlayback();
            }
        }
    }
}
