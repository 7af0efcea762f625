/*
 * A fragment holding a radio group with snap and exit buttons for a host activity that must
 * implement ButtonActionListener. Every selection change resets the host's idle countdown and then
 * passes the checked id to the host. Creating the view starts DisplayButtonTask, which builds
 * state drawables from image files in the background and applies them on the UI thread. In plug-in
 * mode it also shows a wait dialog for six seconds, then either a disclaimer dialog or a printer
 * resume command. The exit button's behaviour depends on Setting.RUN_AS, and the public setters
 * let the host enable, disable, check or uncheck the buttons.
 */
package com.lorrirex.selfie2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hiti.usb.printer.PrinterJob;
import com.hiti.usb.service.Action;
import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.activity.CameraBase;
import com.lorrirex.selfie2.data.Disclaimer;
import com.lorrirex.selfie2.view.drawable.ButtonStateListDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class ButtonActionFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
	public static final String MyPREFERENCES = "MyPrefs";
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;

	/**
	 * Set in onAttach and used from onCreateView onward, so it is present before the view exists.
	 */
	private ButtonActionListener mCallback;
	
	private RadioGroup rgActions;
	private RadioButton ibSnap, ibExit;
	/**
	 * Cancelled with its wait-dialog timer when this bar is destroyed.
	 */
	private DisplayButtonTask displayButtonTask;
	
	public interface ButtonActionListener {
		public void resetCameraIdleCountdown(int seconds);
		public void onClickMenuButton(int id);
		public CameraBase.Orientation getOrientation();
		public Fragment getFragment(int screen);
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface fails here with a ClassCastException
            // that names the activity.
            mCallback = (ButtonActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnMenuClicked");
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated root is the RadioGroup itself, and it is returned as the fragment's view.
		rgActions = (RadioGroup) inflater.inflate(R.layout.frag_action, container, false);
		
		//Setting Screen by Orientation
		if(mCallback.getOrientation().equals(CameraBase.Orientation.POTRAIT)) {
			// Portrait lays the buttons out in a row. Otherwise the layout's own orientation is
			// kept.
			rgActions.setOrientation(RadioGroup.HORIZONTAL);
		}
		
		ibSnap = (RadioButton) rgActions.findViewById(R.id.ibSnap);
		ibExit = (RadioButton) rgActions.findViewById(R.id.ibExit);
		
		rgActions.setOnCheckedChangeListener(this);
		
		//Load Drawable from SD Card 
		displayButtonTask = new DisplayButtonTask();
		// Results are applied in onPostExecute, so the buttons show no custom drawables until
		// loading ends.
		displayButtonTask.execute();
		
		return rgActions;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any change of selection restarts the idle countdown at 180 seconds before the
		// checked id is forwarded.
		mCallback.resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
		mCallback.onClickMenuButton(checkedId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The images may still be loading, or the wait dialog still counting.
		displayButtonTask.cancel(false);
		// The timer exists only once the plug-in branch of onPostExecute has run.
		if (displayButtonTask.onTimeOut != null) {
			displayButtonTask.onTimeOut.cancel();
		}
	}
	
	/**
	 * Only the snap button responds. Any other id is ignored.
	 */
	public void setButtonActive(final int id) {
		switch(id) {
		case R.id.ibSnap:
			ibSnap.setEnabled(true);
			break;
		}
	}
	
	/**
	 * Same as setButtonActive: ids other than snap are ignored.
	 */
	public void setButtonInactive(final int id) {
		switch(id) {
		case R.id.ibSnap:
			ibSnap.setEnabled(false);
			break;
		}
	}
	
	public void setUncheckAll() {
		ibSnap.setChecked(false);
		ibExit.setChecked(false);
	}
	
	public void setButtonChecked(final int id) {
		switch(id) {
		case R.id.ibExit:
			ibExit.setChecked(true);
			break;
		case R.id.ibSnap:
			ibSnap.setChecked(true);
			break;
		}
	}
	
	/**
	 * When nothing is checked, the id is -1 and findViewById returns null.
	 */
	public RadioButton getCheckedButton() {
		return (RadioButton) rgActions.findViewById(rgActions.getCheckedRadioButtonId());
	}
	
	@SuppressWarnings("deprecation")
	class DisplayButtonTask extends AsyncTask<Object, Object, List<ButtonStateListDrawable>> {
		private AlertDialog.Builder dialogBuilder;
		private AlertDialog waitDialog;
		/**
		 * Kept as a field so onDestroy can cancel it.
		 */
		private CountDownTimer onTimeOut;
		
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask makes those writes
		 * visible to the UI thread.
		 */
		private float width, height;
		
		@Override
		protected List<ButtonStateListDrawable> doInBackground(Object... params) {
			// Assumes the host is a CameraBase.
			CameraBase act = (CameraBase) getActivity();
			
			width = 0; // default
			height = 0; //default
			
			// If the orientation matches neither case, both sizes stay 0.
			switch(act.getOrientation()) {
			case POTRAIT:
				// Plug-in uses the narrower 232 width, otherwise 309
				switch(Setting.RUN_AS) {
				case PLUG_IN:
					// For example, SCALE_FACTOR 1.5 gives width 348 and height 174, because height
					// is always half the width.
					width = 232 * Setting.SCALE_FACTOR;
					height = width * 0.5f;
					break;
				default:
					width = 309 * Setting.SCALE_FACTOR;
					height = width * 0.5f;
				}
				
				break;
			case LANDSCAPE:
				// Landscape uses a fixed size that is not scaled.
				width = 309f;
				height = 194f;
				break;
			}
			
			// The float sizes are truncated to whole pixels.
			ImageSize size = new ImageSize((int)width, (int)height);
			DisplayImageOptions uiloption = Setting.getDisplayImageOptions();

			List<ButtonStateListDrawable> drawables = new ArrayList<ButtonStateListDrawable>();
			
			// Each drawable takes three file URIs in the order pressed, selected, normal. List
			// order matters: snap is index 0 and exit is index 5.
			drawables.add(new ButtonStateListDrawable(
					getActivity().getResources(),
					new String[] { 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_SNAP_PRESSED, 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_SNAP_SELECTED, 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_SNAP_NORMAL }, size, uiloption
					)
				);
			
			drawables.add(new ButtonStateListDrawable(
					getActivity().getResources(),
					new String[] { 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_EDIT_PRESSED, 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_EDIT_SELECTED, 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_EDIT_NORMAL }, size, uiloption
					)
				);
			
			drawables.add(new ButtonStateListDrawable(
					getActivity().getResources(),
					new String[] { 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_AGAIN_PRESSED, 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_AGAIN_SELECTED, 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_AGAIN_NORMAL }, size, uiloption
					)
				);
			
			drawables.add(new ButtonStateListDrawable(
					getActivity().getResources(),
					new String[] { 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_UPLOAD_PRESSED, 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_UPLOAD_SELECTED, 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_UPLOAD_NORMAL }, size, uiloption
					)
				);
			
			drawables.add(new ButtonStateListDrawable(
					getActivity().getResources(),
					new String[] { 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_SHARE_PRESSED, 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_SHARE_SELECTED, 
							"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_SHARE_NORMAL }, size, uiloption
					)
				);
			
			// The exit drawable at index 5 is added only for these two run modes.
			switch(Setting.RUN_AS) {
			case PLUG_IN:

				drawables.add(new ButtonStateListDrawable(
						getActivity().getResources(),
						new String[] { 
								"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_EXIT_PRESSED, 
								"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_EXIT_SELECTED, 
								"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_EXIT_NORMAL },  size, uiloption
						)
					);
				
				break;
			case STAND_ALONE:
				drawables.add(new ButtonStateListDrawable(
						getActivity().getResources(),
						new String[] { 
								"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_EXIT_PRESSED, 
								"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_EXIT_SELECTED, 
								"file://" + Setting.FOLDER_APP + Setting.FILE_MENU_EXIT_NORMAL },  size, uiloption
						)
					);
				
				break;
			}
			
			return drawables;
		}
		
		@Override
		protected void onPostExecute(List<ButtonStateListDrawable> result) {
			super.onPostExecute(result);
			
			// Both buttons get the size computed in doInBackground.
			ibSnap.setLayoutParams(new RadioGroup.LayoutParams((int)width, (int)height));
			ibExit.setLayoutParams(new RadioGroup.LayoutParams((int)width, (int)height));
			
			ibSnap.setButtonDrawable(result.get(0));
			ibExit.setButtonDrawable(result.get(5));
			switch(Setting.RUN_AS) {
			case PLUG_IN:
				ibExit.setButtonDrawable(result.get(5));
				ibExit.setLayoutParams(new RadioGroup.LayoutParams((int)width, (int)height));
				final Activity act = getActivity();
				
				
				// The same builder is later reused for the disclaimer dialog, so that dialog also
				// cannot be cancelled.
				dialogBuilder = new AlertDialog.Builder(act);
				dialogBuilder.setTitle(ButtonActionFragment.this.getResources().getString(R.string.initialize_camera));
				dialogBuilder.setMessage(ButtonActionFragment.this.getResources().getString(R.string.wait));
				dialogBuilder.setCancelable(false);
				
				// Ticks are ignored. After six seconds the wait dialog is closed and the
				// disclaimer step runs.
				onTimeOut = new CountDownTimer(6 * 1000, 1000) {
					public void onTick(long millisUntilFinished) {}
					public void onFinish() {
						waitDialog.cancel();
						
						StringBuilder text = new StringBuilder("");
						// The disclaimers are read from the application data only when the timer
						// ends, not when it is started.
						List<Disclaimer> disclaimers = ((CameraApp) getActivity().getApplication())
								.getData().getDisclaimers();
						
						// Disclaimer texts are joined with no separator. An empty result, or no
						// disclaimer data at all, skips the dialog.
						for (int i = 0; disclaimers != null && i < disclaimers.size(); i++) {
							Disclaimer disclaimer = disclaimers.get(i);
							text.append(disclaimer.text);
						}
												
						if (text.toString().length() > 0) {
								dialogBuilder.setTitle(getResources().getString(R.string.welcome_to)+" i3D Selfie");
								dialogBuilder.setMessage(text.toString());
								// The OK handler sends the resume command on a new thread rather
								// than on the UI thread.
								dialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										new Thread(new Runnable() {
											public void run() {
												PrinterJob job = new PrinterJob(101, Action.USB_COMMAND_RESUME_JOB);
												// Sends the resume job through the shared service
												// connector on CameraBase.
												CameraBase.serviceConnector.doService(job);
											}
										}).start();
									}
								});
								
								AlertDialog dialog = dialogBuilder.create();
								// requestWindowFeature has to come before show.
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
								dialog.show();
						} else {
							// No disclaimer to show, resume the printer job directly
							PrinterJob job = new PrinterJob(101, Action.USB_COMMAND_RESUME_JOB);
							// This branch sends the command directly on the thread the timer runs
							// on, which is the UI thread it was started from.
							CameraBase.serviceConnector.doService(job);
						}
					}
				};
				// Starting the timer before waitDialog is assigned works because its callbacks are
				// posted to this same thread, so they can only run after this method returns.
				onTimeOut.start();
				
				waitDialog = dialogBuilder.create();
				waitDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
				waitDialog.show();
				
				ibExit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Unchecks first so the group does not stay on Exit. Both branches then
						// launch com.lorrirex.fmt, finish the activity and end the process. If
						// that package is not installed, only an error is logged and the app stays
						// open.
						if(isChecked) {
							CameraApp mApplication = ((CameraApp) getActivity().getApplication());
							if(mApplication.getPhotos().size() > 0) {
								((RadioButton) buttonView).setChecked(false);
								Activity act = getActivity();
								Intent i  = act.getPackageManager().getLaunchIntentForPackage("com.lorrirex.fmt");
								if(i != null) {
									act.startActivity(i);
									act.finish();
									// Ends the whole process right after finishing the activity.
									System.exit(0);
								} else {
									Log.e("LOG", "FMT is not installed!");
								}
							} else {
								((RadioButton) buttonView).setChecked(false);
								Activity act = getActivity();
								Intent i  = act.getPackageManager().getLaunchIntentForPackage("com.lorrirex.fmt");
								if(i != null) {
									act.startActivity(i);
									act.finish();
									System.exit(0);
								} else {
									Log.e("LOG", "FMT is not installed!");
								}
							}
						}
						
					}
				});
				
				break;
			case STAND_ALONE:
				ibExit.setButtonDrawable(result.get(5));
				ibExit.setLayoutParams(new RadioGroup.LayoutParams((int)width, (int)height));
				// Stand-alone asks for confirmation first. Yes launches com.lorrirex.fmt and
				// finishes without ending the process. No just unchecks Exit.
				ibExit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked) {
							final Activity act = getActivity();
							AlertDialog.Builder b = new AlertDialog.Builder(act);
							b.setMessage(getResources().getString(R.string.confirm_exit));
							// Unlike plug-in mode, Yes finishes the activity but leaves the
							// process running.
							b.setPositiveButton(getResources().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(DialogInterface dialog, int which) {
							                        	((RadioButton) buttonView).setChecked(false);
														Activity act = getActivity();
														Intent i  = act.getPackageManager().getLaunchIntentForPackage("com.lorrirex.fmt");
														if(i != null) {
															act.startActivity(i);
															act.finish();
															
														} else {
															Log.e("LOG", "FMT is not installed!");
														}
								                             }
								});
							b.setNegativeButton(getString(R.string.btn_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
									((RadioButton) buttonView).setChecked(false);
								}
							});
							AlertDialog dialog = b.create();
							// No title is requested, so only the confirmation message is shown.
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
							dialog.show();
						}
					}
				});
			
				break;
			default:
				// Other run modes hide the exit button.
				ibExit.setVisibility(View.GONE);
				break;
			}
		}
	}
	

}
