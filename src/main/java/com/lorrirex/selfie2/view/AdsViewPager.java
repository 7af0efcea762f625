package com.lorrirex.selfie2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;

/**
 * Ad pager that moves on by itself: each page stays for its tag_content_duration in seconds
 * (Setting.PAGER_DEFAULT_DURATION when it has none), then the next page shows, after the last one
 * the first, until cancelAutoScroll().
 */
public class AdsViewPager extends JazzyViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Bumped by every cancel, so a page change that cancels (a video page) stops the timing.
     */
    private int generation;
    /**
     * Seconds the current page has been shown.
     */
    private int shown;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int started = generation;
            shown++;
            if (shown >= currentDuration()) {
                move(1);
            }
            if (started == generation) {
                handler.postDelayed(tick, 1000);
            }
        }
    };

    public AdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScroll() {
        setAutoScroll(0);
    }

    /**
     * Moves the given number of pages at once, then goes on with the timing.
     */
    @Override
    public void setAutoScroll(int pages) {
        cancelAutoScroll();
        int started = generation;
        move(pages);
        if (started == generation) {
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    public void cancelAutoScroll() {
        generation++;
        handler.removeCallbacks(tick);
    }

    private void move(int pages) {
        shown = 0;
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (pages > 0 && count > 0) {
            setCurrentItem((getCurrentItem() + pages) % count);
        }
    }

    private int currentDuration() {
        View page = findViewFromObject(getCurrentItem());
        Object duration = page == null ? null : page.getTag(R.string.tag_content_duration);
        if (duration instanceof Integer && (Integer) duration > 0) {
            return (Integer) duration;
        }
        return Setting.PAGER_DEFAULT_DURATION;
    }
}
