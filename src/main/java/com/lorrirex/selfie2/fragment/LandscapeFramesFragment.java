/*
 * Shows the photo frames as a horizontal or vertical list, chosen by the host's orientation and
 * the camera orientation setting, and forwards taps to the host activity. The host must implement
 * FrameSelectedListener: it is cast in onStart and asked on each tap whether a capture is running,
 * and if so the tap is ignored. Otherwise the idle countdown is reset and the tapped row's tagged
 * PhotoFrame is selected. temporaryHighlight fades the list background from white to transparent.
 */
package com.lorrirex.selfie2.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.activity.CameraBase;
import com.lorrirex.selfie2.adapter.LandscapeFramesAdapter;
import com.lorrirex.selfie2.data.PhotoFrame;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class LandscapeFramesFragment extends Fragment {

	/**
	 * Implemented by the host activity: isCapturing decides whether a tap counts, and the other
	 * two methods receive it.
	 */
	public interface FrameSelectedListener {
		void onSelectFrame(PhotoFrame frame);

		void resetCameraIdleCountdown(int max);

		boolean isCapturing();
	}

	private CameraApp app;
	private LandscapeFramesAdapter adapter;
	private FrameSelectedListener mCallback;
	/**
	 * Root list from onCreateView; reset, autoSelect and HighlightWorker all read it, so each
	 * needs the view created first.
	 */
	private ViewGroup view;

	private HighlightWorker highlightWorker;

	@Override
	public void onStart() {
		super.onStart();
		mCallback = (FrameSelectedListener)getActivity();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		app = (CameraApp)getActivity().getApplication();

		adapter = new LandscapeFramesAdapter(getActivity());
		adapter.setData(app.getPhotoFrames());

		// Portrait builds an HListView and landscape a ListView. A camera orientation of 90 or 270
		// picks frag_frames_vertical in both cases; other values use the orientation's own layout.
		// An orientation matching neither case returns the current view field, which is null on
		// first creation.
		switch(((CameraBase)getActivity()).getOrientation()) {

			case POTRAIT:
				if (Integer.parseInt(Setting.CAMERA_ORIENTATION) == 90
						|| Integer.parseInt(Setting.CAMERA_ORIENTATION) == 270 ) {
					HListView hListView = (HListView) inflater.inflate(R.layout.frag_frames_vertical, container, false);
					hListView.setAdapter(adapter);
					hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The empty branch makes a tap during capture do nothing.
							if (mCallback.isCapturing()) {

							} else {
								mCallback.resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
								mCallback.onSelectFrame((PhotoFrame) view.getTag());
								// Marks the tapped row selected before the adapter redraws its
								// rows.
								view.setSelected(true);
								adapter.notifyDataSetChanged();
							}

						}
					});
					view = hListView;
				} else {
					HListView hListView = (HListView) inflater.inflate(R.layout.frag_frames_potrait, container, false);
					hListView.setAdapter(adapter);
					hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (mCallback.isCapturing()) {

							} else {
								mCallback.resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
								mCallback.onSelectFrame((PhotoFrame) view.getTag());
								view.setSelected(true);
								adapter.notifyDataSetChanged();
							}

						}
					});
					view = hListView;
				}
				break;

			case LANDSCAPE:
				if (Integer.parseInt(Setting.CAMERA_ORIENTATION) == 90
						|| Integer.parseInt(Setting.CAMERA_ORIENTATION) == 270 ) {
					ListView listView = (ListView) inflater.inflate(R.layout.frag_frames_vertical, container, false);
					listView.setAdapter(adapter);

					listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
							// As in portrait, a tap during capture is ignored.
							if (mCallback.isCapturing()) {
								return;
							}
							mCallback.resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
							mCallback.onSelectFrame((PhotoFrame) view.getTag());
							view.setSelected(true);
							adapter.notifyDataSetChanged();
						}
					});
					view = listView;
				} else {
					ListView listView = (ListView) inflater.inflate(R.layout.frag_frames_landscape, container, false);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
							// As in portrait, a tap during capture is ignored.
							if (mCallback.isCapturing()) {
								return;
							}
							mCallback.resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
							mCallback.onSelectFrame((PhotoFrame) view.getTag());
							view.setSelected(true);
							adapter.notifyDataSetChanged();
						}
					});
					view = listView;
				}
				break;
		}

		return view;
	}

	/**
	 * Clears selection only on the child views currently laid out, which in a list are the visible
	 * rows.
	 */
	public void reset(){
		ViewGroup vg = view;
		for(int i = 0 ; i < vg.getChildCount();i++){
			View v = vg.getChildAt(i);

			if(v.isSelected()){
				v.setSelected(false);
			}
		}
	}

	/**
	 * Selects the first visible row; with no rows laid out, getChildAt returns null and this
	 * throws.
	 */
	public void autoSelect(){
		view.getChildAt(0).setSelected(true);
	}

	public void setPreviewBackground(Integer position) {
		adapter.setCurrentPhoto(position);
	}

	/**
	 * List.equals compares element by element, so the adapter is reset only when the content or
	 * the order differs.
	 */
	public void refreshData(List<PhotoFrame> data) {
		if(!data.equals(adapter.getData())) {
			adapter.setData(data);
		}
	}

	public void temporaryHighlight() {
		// Only one fade runs: a new highlight cancels the running one.
		if (highlightWorker != null) {
			highlightWorker.cancel();
		}

		// The fade lasts 3000 ms, with a tick every 200 ms.
		highlightWorker = new HighlightWorker(3000L, 200L);
		highlightWorker.start();
	}

	/**
	 * Fades the list background from opaque white to transparent; the constructor keeps whichever
	 * list type the view field holds when it is created.
	 */
	private class HighlightWorker extends CountDownTimer {

		private Long max;
		private Long interval;
		private HListView hlv;
		private ListView lv;

		public HighlightWorker(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			max = millisInFuture;
			interval = countDownInterval;
			if (view instanceof ListView) {
				lv = (ListView)view;
			} else {
				hlv = (HListView)view;
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The remaining time as a percentage becomes the two alpha digits of an ARGB colour,
			// with the decimal digits read as hex. For example, 2900 ms left gives 96.7, then
			// "97", so alpha 0x97. A three-character "100" becomes empty, giving "#FFFFFF", opaque
			// white, and a single digit such as "5" is padded to "05".
			Double percent = (double)millisUntilFinished / max.longValue() * 100;

			String percentText;

			percentText = String.format("%.0f", percent);
			if (percentText.length() == 3) {
				percentText = "";
			} else if (percentText.length() == 1) {
				percentText = "0" + percentText;
			}
			if (lv != null) {
				lv.setBackgroundColor(Color.parseColor("#" + percentText + "FFFFFF"));
			} else if (hlv != null) {
				hlv.setBackgroundColor(Color.parseColor("#" + percentText + "FFFFFF"));
			}
		}

		@Override
		public void onFinish() {
			// Alpha 00 leaves the background fully transparent once the countdown ends.
			if (lv != null) {
				lv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			} else if (hlv != null) {
				hlv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			}
		}

	}

}
