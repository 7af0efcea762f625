/*
 * Builds a ListAnimationDrawable on a worker thread from the URIs passed to execute. It then sets
 * the result as the given ImageView's background on the UI thread.
 */
package com.lorrirex.selfie2.view.drawable;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * Initializes Animation Drawable loading in the background
 */
public class ListAnimationDrawableTask extends AsyncTask<String, Integer, ListAnimationDrawable> {


    private ImageView ivCameraShutter;
    private ImageSize size;
	private Context context;


    public ListAnimationDrawableTask(Context context, ImageView ivCameraShutter, ImageSize size) {
		this.context = context;
        this.ivCameraShutter = ivCameraShutter;
        this.size = size;
	}


	@Override
	protected ListAnimationDrawable doInBackground(String... list) {
		// The drawable's blocking image loads happen here, on the background thread.
		ListAnimationDrawable slide = new ListAnimationDrawable(context, list, size);
		return slide;
	}

    @Override
    protected void onPostExecute(ListAnimationDrawable result) {
        super.onPostExecute(result);
        // Runs on the UI thread, so the view can be changed here; the animation is only set, not
        // started.
        ivCameraShutter.setBackground(result);
    }

}
