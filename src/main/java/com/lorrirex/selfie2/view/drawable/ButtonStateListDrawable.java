/*
 * Builds a button's state-list drawable from image URIs. Each image is loaded synchronously
 * through the Universal Image Loader singleton, and the i-th image is paired with the i-th entry
 * of the states array. A zero entry maps its image to the empty state set, which matches any state
 * and so serves as the fallback.
 */
package com.lorrirex.selfie2.view.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class ButtonStateListDrawable extends StateListDrawable {

    private static String LOG = "ButtonStateListDrawable";
    /**
     * Image i uses states[i], so the image list must not be longer than this array. The default
     * order is pressed, checked, then 0 as the fallback marker.
     */
    private int[] states = {
            android.R.attr.state_pressed,
            android.R.attr.state_checked,
            0
    };

    // only replaces the states; no images are loaded
    public ButtonStateListDrawable(Resources resources, String[] list, ImageSize size, DisplayImageOptions options, int[] states) {
        this.states = states;
    }

    public ButtonStateListDrawable(Resources resources, String[] list, ImageSize size, DisplayImageOptions options) {
        Log.i(LOG, "Adding drawable state ");
        for (int i=0;i<list.length;i++) {
            Log.i(LOG, "Added " + list[i]);
			// Blocks the calling thread until the image is loaded.
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(list[i], size, options);
			Drawable d = new BitmapDrawable(resources, bitmap);
            // StateListDrawable uses the first entry that matches, in insertion order, so an
            // empty-set entry should be added last or it hides every state after it.
            if (this.states[i] != 0) {
                super.addState(new int[]{this.states[i]}, d);
            }
            else
            {

                super.addState(new int[]{}, d);
            }
        }

    }
}
