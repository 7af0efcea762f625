/*
 * Stand-in for com.jfeinstein.jazzyviewpager.JazzyViewPager (served by no registry reachable
 * here): a ViewPager that keeps the page object of each position. The app's AdsViewPager does the
 * auto-scrolling that the ad listeners start and stop through it.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

public abstract class JazzyViewPager extends ViewPager {

    private final HashMap<Integer, Object> objects = new HashMap<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(Object obj, int position) {
        objects.put(position, obj);
    }

    /** The child view holding the page object of that position, or null. */
    public View findViewFromObject(int position) {
        Object o = objects.get(position);
        if (o == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, o)) {
                return child;
            }
        }
        return null;
    }

    public abstract void setAutoScroll(int pages);

    public abstract void cancelAutoScroll();
}
