/*
 * Reacts to pager page changes by reading the Content stored as a tag on the current page's view.
 * Video content is handed to the activity through VideoSlotChangeListener.showVideo. Scroll state
 * changes are only logged.
 */
package com.lorrirex.selfie2.view;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.data.Content;

public class SlotChangeListener implements ViewPager.OnPageChangeListener {

    private static final String LOG_TAG = "SlotChangeListener";
    private VideoSlotChangeListener activity;
    private AdsViewPager pager;

    public static interface VideoSlotChangeListener {
        void showVideo(Content c);
    }

    public SlotChangeListener(VideoSlotChangeListener activity, AdsViewPager pager) {
        // The parameter's type already passes this check, so the field is set unless activity is
        // null; in that case a later video page throws when showVideo is called.
        if (activity instanceof VideoSlotChangeListener) {
            this.activity = activity;
        }
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        Log.i(LOG_TAG, "Pager scroll state -> onPageSelected" + i);
        // Looks up the view for the pager's current item rather than the index passed in.
        View view = pager.findViewFromObject(pager.getCurrentItem());

        if (view != null) {
            // The content is read from the tag key R.string.tag_content_data; a page without that
            // tag, or whose content is not video, is skipped.
            Content c = (Content)view.getTag(R.string.tag_content_data);
            if (c != null) {
                if (c.content_type == Content.ContentType.VIDEO) {
                    this.activity.showVideo(c);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                Log.i(LOG_TAG, "Pager scroll state -> dragging" + pager.getCurrentItem());
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                Log.i(LOG_TAG, "Pager scroll state -> idle" + pager.getCurrentItem());
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                Log.i(LOG_TAG, "Pager scroll state-> settling" + pager.getCurrentItem());
                break;
        }
    }
}
