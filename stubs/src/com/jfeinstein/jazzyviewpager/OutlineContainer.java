/* Stand-in for com.jfeinstein.jazzyviewpager.OutlineContainer: the frame that wraps a page. */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }
}
