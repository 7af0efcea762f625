/*
 * Builds a frame animation from image URIs. Each image is loaded synchronously with the shared
 * display options and added as a frame in list order.
 */
package com.lorrirex.selfie2.view.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lorrirex.selfie2.Setting;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class ListAnimationDrawable extends AnimationDrawable {

	/**
	 * Time per frame in milliseconds, so three images make a three-second cycle.
	 */
	private int duration = 1000;
	private ImageLoader il;

	public ListAnimationDrawable(Context context, String[] list, ImageSize size) {
		il = ImageLoader.getInstance();
		for (int i=0;i<list.length;i++) {
			// This load blocks, so the constructor should run off the UI thread.
			Bitmap bitmap = il.loadImageSync(list[i], size, Setting.getDisplayImageOptions());
			Drawable d = new BitmapDrawable(context.getResources(), bitmap);
			this.addFrame(d, duration);
		}
	}


}
