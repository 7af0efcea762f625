/*
 * A VideoView whose measured size comes from a display mode. The modes keep the video's aspect
 * ratio, keep the default size, grow the height for narrow videos, or use a fixed size.
 * setVideoSize stores the given size as both the video size and the forced size, switches to
 * CUSTOM and requests a new layout, so onMeasure then reports exactly that size.
 */
package com.lorrirex.selfie2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class ResizeableVideoView extends VideoView {

    public enum DisplayMode {
        ORIGINAL,
        FULL_SCREEN,
        ZOOM,
        CUSTOM
    }


    /**
     * Stays null until setVideoSize is called; until then no branch of onMeasure matches and the
     * default measured size is used.
     */
    private DisplayMode screenMode;

    private int mVideoWidth;
    private int mVideoHeight;

    // custom size
    private int forceWidth;
    private int forceHeight;

    public ResizeableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);



    }

    public ResizeableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    public ResizeableVideoView(Context context) {
        super(context);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);

        if (screenMode == DisplayMode.ORIGINAL) {
            if (mVideoWidth > 0 && mVideoHeight > 0) {

                // Cross-multiplied aspect check: for a 1920x1080 video in 1000x1000, 1920*1000 >
                // 1000*1080, so height becomes 1000*1080/1920 = 562 with integer division.
                if ( mVideoWidth * height  > width * mVideoHeight ) {

                    height = width * mVideoHeight / mVideoWidth;

                } else if ( mVideoWidth * height  < width * mVideoHeight ) {

                    width = height * mVideoWidth / mVideoHeight;

                }
            }

        } else if (screenMode == DisplayMode.FULL_SCREEN) {

            // keeps the default measured size

        } else if (screenMode == DisplayMode.ZOOM) {

            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (mVideoWidth < width) {
                    // For a 640x360 video in a 1280 wide space, height becomes 1280*360/640 = 720,
                    // which can exceed the height offered.
                    height = width * mVideoHeight / mVideoWidth;
                }
            }

        } else if (screenMode == DisplayMode.CUSTOM) {

            width = forceWidth;
            height = forceHeight;

        }

        Log.d("TAG", "video w:" + width + " height:" + height);

        setMeasuredDimension(width, height);
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;

        screenMode = DisplayMode.CUSTOM;
        forceWidth = width;
        forceHeight = height;

        // Fixes the surface buffer to the same size; requestLayout makes onMeasure run again with
        // the new mode.
        getHolder().setFixedSize(width, height);
        requestLayout();
        invalidate();
    }


}
