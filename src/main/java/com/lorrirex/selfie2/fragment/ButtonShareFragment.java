/*
 * Shows a radio group of share buttons that forwards the chosen button's view id to the host
 * activity and restarts its idle countdown on every selection change. A background task decodes
 * four 222 x 222 state-list drawables for print, Twitter, Facebook and email from files in the app
 * folder. temporaryHighlight fades the group's white background from opaque to transparent over
 * three seconds. setUncheckAll clears the selection without notifying the host. The host activity
 * must implement ShareButtonListener, which is cast in onStart.
 */
package com.lorrirex.selfie2.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.view.drawable.ButtonStateListDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class ButtonShareFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup rgActions;

	private ShareButtonListener mCallback;
	/**
	 * At most one highlight timer drives the background, because temporaryHighlight cancels the
	 * previous one before starting another.
	 */
	private HighlightWorker highlightWorker;

	// Container Activity must implement this interface
	public interface ShareButtonListener {
		public void resetCameraIdleCountdown(int second);

		public void onClickShare(int index);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vg,
			Bundle savedInstanceState) {

		rgActions = (RadioGroup) inflater.inflate(R.layout.frag_share, vg,
				false);
		rgActions.setOnCheckedChangeListener(this);
		new DisplayButtonTask().execute();
		return rgActions;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The cast runs on every start. A host that does not implement ShareButtonListener throws
		// ClassCastException here.
		mCallback = (ShareButtonListener) getActivity();
	}

	public void setUncheckAll() {
		// The listener is detached around clearCheck so clearing neither restarts the idle
		// countdown nor reaches onCheckedChanged at all. It is then reattached for later taps.
		rgActions.setOnCheckedChangeListener(null);
		rgActions.clearCheck();
		rgActions.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup rg, int checked) {
		mCallback.resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
		// NO_ID (-1) means the selection was cleared. The countdown is still reset, but no share is
		// triggered.
		if (checked != View.NO_ID) {
			mCallback.onClickShare(checked);
		}
	}

	public void temporaryHighlight() {
		if (highlightWorker != null)
			highlightWorker.cancel();

		// 3000 ms in total with a tick every 200 ms gives about fifteen colour steps before
		// onFinish.
		highlightWorker = new HighlightWorker(3000, 200);
		highlightWorker.start();
	}

	private class HighlightWorker extends CountDownTimer {

		private ListView lv;
		private Long max, interval;

		public HighlightWorker(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.max = millisInFuture;
			this.interval = countDownInterval;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The remaining time as a percentage of max, formatted without decimals, becomes the
			// two-digit alpha of an ARGB colour string, and Color.parseColor reads those digits as
			// hex.
			Double percent = (((double) millisUntilFinished / max) * 100);
			// Example: 1500 of 3000 ms gives "50" and "#50FFFFFF". 100 ms gives "3", padded to
			// "03". A value that rounds to "100" becomes empty, so "#FFFFFF" parses as opaque
			// white.
			String percentText = String.format("%.0f", percent);

			// Remaining percentage becomes the alpha part of the colour
			if (percentText.length() == 3) {
				percentText = "";
			} else if (percentText.length() == 1) {
				percentText = "0" + percentText;
			}

			Log.e("LOG", "P3 " + percentText);

			rgActions.setBackgroundColor(Color.parseColor("#" + percentText + "FFFFFF"));

		}

		@Override
		public void onFinish() {
			// When the timer ends, the background is left as fully transparent white.
			rgActions.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		}
	}

	private class DisplayButtonTask extends
			AsyncTask<Object, Object, List<ButtonStateListDrawable>> {

		@Override
		protected List<ButtonStateListDrawable> doInBackground(Object... params) {
			// All four drawables are decoded at a fixed 222 x 222 regardless of orientation or
			// scale factor, and each takes its images in active, pressed, inactive order.
			ImageSize size = new ImageSize(222, 222);
			DisplayImageOptions uiloption = Setting.getDisplayImageOptions();
			List<ButtonStateListDrawable> drawables = new ArrayList<ButtonStateListDrawable>(
					3);

			drawables.add(new ButtonStateListDrawable(getActivity().getResources(),
					new String[] {
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_BUTTON_SHARE_PRINT_ACTIVE,
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_BUTTON_SHARE_PRINT_PRESSED,
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_BUTTON_SHARE_PRINT_INACTIVE },
					size, uiloption));
			drawables.add(new ButtonStateListDrawable(getActivity().getResources(),
					new String[] {
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_BUTTON_SHARE_TWITTER_ACTIVE,
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_BUTTON_SHARE_TWITTER_PRESSED,
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_BUTTON_SHARE_TWITTER_INACTIVE },
					size, uiloption));
			drawables.add(new ButtonStateListDrawable(getActivity().getResources(),
					new String[] {
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_BUTTON_SHARE_FACEBOOK_ACTIVE,
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_BUTTON_SHARE_FACEBOOK_PRESSED,
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_BUTTON_SHARE_FACEBOOK_INACTIVE },
					size, uiloption));
			drawables.add(new ButtonStateListDrawable(getActivity().getResources(),
					new String[] {
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_BUTTON_SHARE_EMAIL_ACTIVE,
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_BUTTON_SHARE_EMAIL_PRESSED,
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_BUTTON_SHARE_EMAIL_INACTIVE },
					size, uiloption));

			return drawables;
		}

		@Override
		protected void onPostExecute(final List<ButtonStateListDrawable> result) {
			super.onPostExecute(result);
		}
	}

}
