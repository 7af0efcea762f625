/*
 * startScroll sets up one linear Scroller pass, and computeScroll, called as the view redraws,
 * starts the next pass whenever one finishes.
 */
package com.lorrirex.selfie2.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Ticker: its single line of text scrolls in from the right edge, out at the left, and repeats.
 */
public class ScrollTextView extends TextView {
    private Scroller scroller;
    private int rndDuration = 10000;

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setHorizontallyScrolling(true);
    }

    /** How long one pass takes, in milliseconds. */
    public void setRndDuration(int duration) {
        this.rndDuration = duration;
    }

    public void startScroll() {
        scroller = new Scroller(getContext(), new LinearInterpolator());
        setScroller(scroller);
        // Example: a content width of 400 and a text 600 wide give a scroll from x = -400, text
        // just off the right edge, by 1000 px to x = 600, where it has left at the left edge, over
        // rndDuration ms.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        Rect bounds = new Rect();
        String text = getText().toString();
        getPaint().getTextBounds(text, 0, text.length(), bounds);
        int distance = width + bounds.width();
        scroller.startScroll(-width, 0, distance, 0, Math.max(rndDuration, 1));
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // A duration of 0 or less still runs one 1 ms pass through the Math.max, but that pass is
        // not repeated.
        if (scroller != null && scroller.isFinished() && rndDuration > 0) {
            startScroll();
        }
    }
}
