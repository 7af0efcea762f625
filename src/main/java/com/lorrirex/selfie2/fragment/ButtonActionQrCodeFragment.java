/*
 * Shows a two-button radio header, again and exit, whose button images are loaded from files in
 * the app folder by a background task. That task then sizes and wires the buttons according to
 * screen orientation and the Setting.RUN_AS mode. A check on either button reaches two listeners.
 * The group listener restarts the idle countdown and forwards the checked view id to the host
 * activity. The per-button listeners, installed once loading ends, open a confirmation dialog that
 * either relaunches this app's own package with a verification extra or launches another package.
 * The host activity must implement ButtonActionFragment.ButtonActionListener, which onAttach casts
 * before onCreateView first uses it.
 */
package com.lorrirex.selfie2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.activity.CameraBase;
import com.lorrirex.selfie2.activity.CameraLauncher;
import com.lorrirex.selfie2.view.drawable.ButtonStateListDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class ButtonActionQrCodeFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup rgActions;
	private RadioButton ibAgain;
	private RadioButton ibExit;

	public LandscapeFramesFragment landscapeFramesFragment;
	private LoadingUploadFooterFragment loadingUploadFooterFragment;
	private LoadingUploadFragment loadingUploadFragment;
	private ButtonActionQrCodeFragment fgAgains;

	private CameraApp mApplication;

	public interface ButtonActionListener {
		public Fragment getFragment(int index);

		public void onClickMenuButton(int index);

		public void resetCameraIdleCountdown(int second);

		public CameraBase.Orientation getOrientation();
	}

	// The container activity must implement ButtonActionFragment.ButtonActionListener
	private ButtonActionFragment.ButtonActionListener mCallback;

	/**
	 * Binds mCallback before any view exists. An activity that does not implement the listener
	 * fails here with a ClassCastException naming the activity, rather than later at first use.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (ButtonActionFragment.ButtonActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMenuClicked");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vg,
			Bundle savedInstanceState) {

		rgActions = (RadioGroup) inflater.inflate(R.layout.frag_qrcode_head,
				vg, false);
		// Only portrait switches the group to horizontal; any other orientation keeps the
		// orientation given by the inflated layout.
		if (mCallback.getOrientation().equals(CameraBase.Orientation.POTRAIT)) {
			rgActions.setOrientation(RadioGroup.HORIZONTAL);
		}
		ibAgain = (RadioButton) rgActions.findViewById(R.id.ibAgain);
		ibExit = (RadioButton) rgActions.findViewById(R.id.ibExit);

		rgActions.setOnCheckedChangeListener(this);

		// The task starts after the views are found. Until its onPostExecute runs, the buttons
		// keep the layout's defaults and have no confirmation listeners.
		new DisplayButtonTask().execute();
		return rgActions;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every group selection change first restarts the idle countdown with
		// Setting.COUNTDOWN_ONTOUCH_RESET, then passes the raw view id (R.id.ibAgain or
		// R.id.ibExit) on as the menu index.
		mCallback.resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
		mCallback.onClickMenuButton(checkedId);
	}

	/**
	 * Only R.id.ibAgain is handled; any other id, including R.id.ibExit, leaves both buttons
	 * unchanged.
	 */
	public void setButtonActive(int index) {
		switch (index) {
		case R.id.ibAgain:
			this.ibAgain.setEnabled(true);
			break;
		}
	}

	/**
	 * Mirrors setButtonActive: only R.id.ibAgain is disabled, other ids are ignored.
	 */
	public void setButtonInactive(int index) {
		switch (index) {
		case R.id.ibAgain:
			this.ibAgain.setEnabled(false);
			break;
		}
	}

	/**
	 * Unchecking fires the per-button listeners with isChecked false, which they ignore, so no
	 * dialog opens.
	 */
	public void setUncheckAll() {
		this.ibAgain.setChecked(false);
		this.ibExit.setChecked(false);
	}

	/**
	 * Checking a button from code runs the same listeners as a tap: the menu callback and, once
	 * the load task has finished, that button's confirmation dialog.
	 */
	public void setButtonChecked(int index) {

		switch (index) {

		case R.id.ibAgain:
			this.ibAgain.setChecked(true);

			break;
		case R.id.ibExit:
			this.ibExit.setChecked(true);
			break;


		}

	}

	public RadioButton getCheckedButton() {
		return ((RadioButton) rgActions.findViewById(rgActions
				.getCheckedRadioButtonId()));
	}

	/**
	 * width and height are written in doInBackground and read in onPostExecute, so the image
	 * decode size and the button layout size come from one computation.
	 */
	private class DisplayButtonTask extends
			AsyncTask<Object, Object, List<ButtonStateListDrawable>> {
		private float width = 0;
		private float height = 0;

		@Override
		protected List<ButtonStateListDrawable> doInBackground(Object... params) {
			CameraBase act = (CameraBase) getActivity();

			// Example: portrait in any mode other than PLUG_IN with SCALE_FACTOR 1.5 gives width
			// 463.5 and height 231.75, cast later to 463 x 231. Landscape uses a fixed 309 x 194
			// with no scaling, and any other orientation leaves both at 0.
			switch (act.getOrientation()) {
			case POTRAIT:
				switch (Setting.RUN_AS) {
				case PLUG_IN:
					width = 232 * Setting.SCALE_FACTOR;
					height = width * 0.5f;
					break;
				default:
					width = 309 * Setting.SCALE_FACTOR;
					height = width * 0.5f;
					break;
				}
				break;
			case LANDSCAPE:
				width = 309f;
				height = 194f;
				break;
			}

			ImageSize size = new ImageSize((int) this.width, (int) this.height);
			DisplayImageOptions uiloption = Setting.getDisplayImageOptions();
			List<ButtonStateListDrawable> drawables = new ArrayList<ButtonStateListDrawable>();

			// Each drawable takes its three image URIs in pressed, selected, normal order; the
			// again drawable is always element 0 of the list.
			drawables.add(new ButtonStateListDrawable(getActivity().getResources(),
					new String[] {
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_MENU_AGAIN_PRESSED,
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_MENU_AGAIN_SELECTED,
							"file://" + Setting.FOLDER_APP
									+ Setting.FILE_MENU_AGAIN_NORMAL }, size,
					uiloption));

			// The exit drawable, element 1, is added only in PLUG_IN and STAND_ALONE modes, and
			// both modes use the same files.
			switch (Setting.RUN_AS) {
			case PLUG_IN:
				drawables.add(new ButtonStateListDrawable(getActivity().getResources(),
						new String[] {
								"file://" + Setting.FOLDER_APP
										+ Setting.FILE_MENU_EXIT_PRESSED,
								"file://" + Setting.FOLDER_APP
										+ Setting.FILE_MENU_EXIT_SELECTED,
								"file://" + Setting.FOLDER_APP
										+ Setting.FILE_MENU_EXIT_NORMAL }, size,
						uiloption));
				break;
			case STAND_ALONE:
				drawables.add(new ButtonStateListDrawable(getActivity().getResources(),
						new String[] {
								"file://" + Setting.FOLDER_APP
										+ Setting.FILE_MENU_EXIT_PRESSED,
								"file://" + Setting.FOLDER_APP
										+ Setting.FILE_MENU_EXIT_SELECTED,
								"file://" + Setting.FOLDER_APP
										+ Setting.FILE_MENU_EXIT_NORMAL }, size,
						uiloption));
			}

			return drawables;
		}

		@Override
		protected void onPostExecute(final List<ButtonStateListDrawable> result) {
			super.onPostExecute(result);

			// Sizes and drawables are applied to both buttons before the mode switch. The PLUG_IN
			// and STAND_ALONE branches set them again and then attach the confirmation listeners.
			ibAgain.setLayoutParams(new RadioGroup.LayoutParams((int) width, (int) height));
			ibExit.setLayoutParams(new RadioGroup.LayoutParams((int) width, (int) height));

			ibAgain.setButtonDrawable(result.get(0));
			ibExit.setButtonDrawable(result.get(1));

			switch (Setting.RUN_AS) {
			case PLUG_IN:
				ibAgain.setButtonDrawable(result.get(0));
				ibAgain.setLayoutParams(new RadioGroup.LayoutParams((int) width, (int) height));
				// This CompoundButton listener runs in addition to the group's onCheckedChanged.
				// It acts only on a check, and every dialog path unchecks the button again so the
				// same button can be chosen later.
				ibAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							final Activity act = ButtonActionQrCodeFragment.this.getActivity();
							AlertDialog.Builder b = new AlertDialog.Builder(act);
							b.setMessage(getResources().getString(
									R.string.take_photo_again));
							b.setPositiveButton(getResources().getString(
									R.string.dialog_yes),
									new DialogInterface.OnClickListener() {
										
										public void onClick(
												DialogInterface dialog,
												int which) {
											((RadioButton) buttonView).setChecked(false);
											// Yes first unchecks the button, then relaunches this
											// app's own package with the verification extra and
											// finishes the current activity. If the package
											// manager returns no launch intent, only an error is
											// logged.
											Intent i = act
													.getPackageManager()
													.getLaunchIntentForPackage(
															"com.lorrirex.selfie2");
						
											if (i != null) {
												i.putExtra("verification", "verify");
												act.startActivity(i);
												act.finish();
												
											} else {
												Log.e("LOG", "FMT is not installed!");
											}
										}
									});
							b.setNegativeButton(getResources().getString(
									R.string.btn_no),
									new DialogInterface.OnClickListener() {
										
										public void onClick(
												DialogInterface dialog,
												int which) {
											// No dismisses the dialog and unchecks the button,
											// leaving the screen as it was.
											dialog.dismiss();
											((RadioButton) buttonView).setChecked(false);
										}
									});
							AlertDialog dialog = b.create();
							// requestWindowFeature has to come before show, because the dialog
							// installs its content when first shown and window features cannot be
							// requested after that.
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
							dialog.show();
						}
					}
				});
				

				ibExit.setButtonDrawable(result.get(1));
				ibExit.setLayoutParams(new RadioGroup.LayoutParams((int) width, (int) height));
				ibExit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							final Activity act = ButtonActionQrCodeFragment.this.getActivity();
							AlertDialog.Builder b = new AlertDialog.Builder(act);
							b.setMessage(getResources().getString(
									R.string.confirm_exit));
							b.setPositiveButton(getResources().getString(
									R.string.dialog_yes),
									new DialogInterface.OnClickListener() {
										
										public void onClick(
												DialogInterface dialog,
												int which) {
											((RadioButton) buttonView).setChecked(false);
											// Confirming exit launches the com.lorrirex.fmt
											// package with no extras and finishes this activity.
											Intent i = act
													.getPackageManager()
													.getLaunchIntentForPackage(
															"com.lorrirex.fmt");
					
			
											if (i != null) {

												act.startActivity(i);
												act.finish();
											} else {
												Log.e("LOG", "FMT is not installed!");
											}
										}
									});
							b.setNegativeButton(getResources().getString(
									R.string.btn_no),
									new DialogInterface.OnClickListener() {
										
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											((RadioButton) buttonView).setChecked(false);
										}
									});
							AlertDialog dialog = b.create();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
							dialog.show();
						}
		
					}
				});
				
				break;
			case STAND_ALONE:
				ibAgain.setButtonDrawable(result.get(0));
				ibAgain.setLayoutParams(new RadioGroup.LayoutParams((int) width, (int) height));
				ibAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							final Activity act = ButtonActionQrCodeFragment.this.getActivity();
							AlertDialog.Builder b = new AlertDialog.Builder(act);
							b.setMessage(getResources().getString(
									R.string.take_photo_again));
							b.setPositiveButton(getResources().getString(
									R.string.dialog_yes),
									new DialogInterface.OnClickListener() {
										
										public void onClick(
												DialogInterface dialog,
												int which) {
											((RadioButton) buttonView).setChecked(false);
											// Unlike the PLUG_IN branch, this looks up the
											// activity again at the moment Yes is pressed, instead
											// of using the one captured when the dialog opened.
											Activity act = ButtonActionQrCodeFragment.this
													.getActivity();
											Intent i = act
													.getPackageManager()
													.getLaunchIntentForPackage(
															"com.lorrirex.selfie2");
						
			
											if (i != null) {
												i.putExtra("verification", "verify");
												act.startActivity(i);
												act.finish();
												
											} else {
												Log.e("LOG", "FMT is not installed!");
											}
										}
									});
							b.setNegativeButton(getResources().getString(
									R.string.btn_no),
									new DialogInterface.OnClickListener() {
										
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											((RadioButton) buttonView).setChecked(false);
										}
									});
							AlertDialog dialog = b.create();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
							dialog.show();
						}
					}
				});
				

				ibExit.setButtonDrawable(result.get(1));
				ibExit.setLayoutParams(new RadioGroup.LayoutParams((int) width, (int) height));
				ibExit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {
									CameraApp mApplication = (CameraApp) getActivity().getApplication();
									// Example: with 2 photos in the application the dialog opens;
									// with 0 the else branch unchecks the button and launches at
									// once.
									int size = mApplication.getPhotos().size();
									// Ask for confirmation only when there are photos to lose
									if (size > 0) {
										final Activity act = ButtonActionQrCodeFragment.this.getActivity();
										AlertDialog.Builder b = new AlertDialog.Builder(act);
										b.setMessage(getResources().getString(
												R.string.confirm_exit));
										b.setPositiveButton(getResources().getString(
												R.string.dialog_yes),
												new DialogInterface.OnClickListener() {
													
													public void onClick(
															DialogInterface dialog,
															int which) {
														((RadioButton) buttonView).setChecked(false);
														Activity act = ButtonActionQrCodeFragment.this
																.getActivity();
														// The page id CameraLauncher was launched with is
														// passed on as the PAGE_ID extra.
														String page_id = CameraLauncher.getPage_id();
														// Launch package
														Intent i = act
																.getPackageManager()
																.getLaunchIntentForPackage(
																		"com.lorrirex.fmt");
								
						
														// After confirmation the intent carries the PAGE_ID
														// extra and is started, but this activity is not
														// finished, unlike the no-photo path below.
														if (i != null) {
															i.putExtra("PAGE_ID", page_id);
															act.startActivity(i);
															
														} else {
															Log.e("LOG", "FMT is not installed!");
														}
													}
												});
										b.setNegativeButton(getResources().getString(
												R.string.btn_no),
												new DialogInterface.OnClickListener() {
													
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														((RadioButton) buttonView).setChecked(false);
													}
												});
										AlertDialog dialog = b.create();
										dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
										dialog.show();
									} else {
											((RadioButton) buttonView).setChecked(false);
											// With no photos the button is unchecked and the other
											// package is launched without a PAGE_ID extra. This
											// activity then finishes.
											Activity act = ButtonActionQrCodeFragment.this
																.getActivity();
												Intent i = act
														.getPackageManager()
														.getLaunchIntentForPackage(
																"com.lorrirex.fmt");
						
							
												if (i != null) {
					
													act.startActivity(i);
													act.finish();
													
												} else {
													Log.e("LOG", "FMT is not installed!");
												}
											}
								}
							}
						});
						
				
				break;
			default:
				// In any other RUN_AS mode the exit button is hidden, and neither button gets a
				// confirmation listener.
				ibExit.setVisibility(View.GONE);
				break;
			}

		}

	}

}
