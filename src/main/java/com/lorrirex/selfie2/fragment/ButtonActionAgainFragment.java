/*
 * Shows the action bar that follows a capture: a RadioGroup holding again, upload and exit
 * buttons. onCreateView inflates the group, sends every check change to the host activity, and
 * starts DisplayButtonTask. That task loads the button images in the background, then on the UI
 * thread sizes the buttons and attaches per-button listeners that depend on Setting.RUN_AS. Most
 * handlers confirm with a dialog, and every handler unchecks its button so it can be tapped again.
 * The PLUG_IN upload also prints the stacked photo through a static job counter and bitmap that
 * all instances share. STAND_ALONE instead swaps in loading fragments before the upload.
 */
package com.lorrirex.selfie2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hiti.usb.printer.PrintPara;
import com.hiti.usb.printer.PrinterJob;
import com.hiti.usb.service.Action;
import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.activity.CameraBase;
import com.lorrirex.selfie2.data.SharePhoto;
import com.lorrirex.selfie2.share.UploadPhotoTask;
import com.lorrirex.selfie2.view.AdsViewPager;
import com.lorrirex.selfie2.view.drawable.ButtonStateListDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class ButtonActionAgainFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {	
	private ButtonActionQrCodeFragment buttonActionQrCodeFragment;
	private LoadingUploadFragment loadingUploadFragment;
	private LoadingUploadFooterFragment loadingUploadFooterFragment;
	public LandscapeFramesFragment landscapeFramesFragment;

    /**
     * Set in onAttach. onCreateView asks it for the orientation, so it must be set before the view
     * is built, and every check change on the group is forwarded through it.
     */
    private ButtonActionFragment.ButtonActionListener mCallback;
	
	private RadioGroup rgActions;
	private RadioButton ibAgain, ibUpload, ibExit;
	private CameraApp mApplication;	
	
	private QrCodeFragment qrCodeFragment;
	
	// For printing
	public static Bitmap g_printBmp = null;
	/**
	 * Static, so the count is shared by every instance. hitiPrintPhoto tags a job with the current
	 * value and then adds one: the first job gets 102, the next 103. g_printBmp above is static
	 * too and holds the stacked bitmap that the print thread reads.
	 */
	public static int g_jobid = 102 ;
	
	private ButtonActionAgainFragment fgAgains;

	/**
	 * onAttach casts the activity to ButtonActionFragment's listener type, not to this nested one.
	 */
	public interface ButtonActionListener {
		void onClickMenuButton(int viewId);
		void resetCameraIdleCountdown(int seconds);
        CameraBase.Orientation getOrientation();
        Fragment getFragment(int fragmentId);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Make sure that container activity implement the callback interface
		try {
			// The host activity must implement ButtonActionFragment.ButtonActionListener.
			// Otherwise the cast fails and is rethrown with a message naming the activity.
			mCallback = (ButtonActionFragment.ButtonActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMenuClicked");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rgActions = (RadioGroup) inflater.inflate(R.layout.frag_snap_preview, container, false);
        // The layout root must be a RadioGroup. In portrait it is set horizontal so the buttons
        // sit in a row; otherwise the layout's own orientation stays.
        if (mCallback.getOrientation().equals(CameraBase.Orientation.POTRAIT)) {
            rgActions.setOrientation(LinearLayout.HORIZONTAL);
        }
		ibAgain = (RadioButton) rgActions.findViewById(R.id.ibAgain);
		ibUpload = (RadioButton) rgActions.findViewById(R.id.ibUpload);
		ibExit = (RadioButton) rgActions.findViewById(R.id.ibExit);
		// The listener is registered before the image task runs, so a check reaches the activity
		// even while the buttons still lack their images and sizes.
		rgActions.setOnCheckedChangeListener(this);
		
		// Images load off the UI thread. The buttons get their size, drawables and mode-specific
		// listeners only when this task finishes.
		new DisplayButtonTask().execute();
		
		return rgActions;
	}
	
	/**
	 * Builds the button drawables in doInBackground and applies them in onPostExecute. width and
	 * height are written in the background step and read on the UI thread, and AsyncTask's
	 * ordering makes those writes visible there.
	 */
	class DisplayButtonTask extends AsyncTask<Object, Object, List<ButtonStateListDrawable>> {
		private float width =0, height=0;
		@Override
		protected List<ButtonStateListDrawable> doInBackground(Object... arg0) {
			CameraBase act = (CameraBase) getActivity();
			switch (act.getOrientation()) {
			case POTRAIT:
				// Portrait size scales with Setting.SCALE_FACTOR and keeps a 2:1 ratio. With a
				// factor of 1, PLUG_IN gives 232 by 116, and the other modes give 309 by 154.5,
				// which the int cast later cuts to 154.
				switch (Setting.RUN_AS) {
					case PLUG_IN:
						width = 232*Setting.SCALE_FACTOR;
						break;
					default:
						width = 309*Setting.SCALE_FACTOR;
						break;
				}
				height = width*0.5f;
				break;
			case LANDSCAPE:
				// Landscape uses a fixed 309 by 194 with no scaling. An orientation outside these
				// two cases leaves both values at 0.
				width = 309;
				height = 194;
				break;
			}
			final ImageSize size = new ImageSize((int)width, (int)height);
			final DisplayImageOptions uiloption = Setting.getDisplayImageOptions();
			
			
			final List<ButtonStateListDrawable> drawables = new ArrayList<ButtonStateListDrawable>();
			// Each drawable gets three file URIs under Setting.FOLDER_APP, in the order pressed,
			// selected, normal. List order matters: onPostExecute reads index 0 as again, 1 as
			// upload and 2 as exit.
			drawables.add(new ButtonStateListDrawable(getActivity().getResources(), new String[]{
					"file://"+Setting.FOLDER_APP+Setting.FILE_MENU_AGAIN_PRESSED,
					"file://"+Setting.FOLDER_APP+Setting.FILE_MENU_AGAIN_SELECTED,
					"file://"+Setting.FOLDER_APP+Setting.FILE_MENU_AGAIN_NORMAL},
					size, uiloption));
			
			drawables.add(new ButtonStateListDrawable(getActivity().getResources(), new String[]{
					"file://"+Setting.FOLDER_APP+Setting.FILE_MENU_UPLOAD_PRESSED,
					"file://"+Setting.FOLDER_APP+Setting.FILE_MENU_UPLOAD_SELECTED,
					"file://"+Setting.FOLDER_APP+Setting.FILE_MENU_UPLOAD_NORMAL},
					size, uiloption));
			
			// The exit images are loaded only for PLUG_IN and STAND_ALONE, and both modes use the
			// same files.
			switch (Setting.RUN_AS) {
			case PLUG_IN:
				drawables.add(new ButtonStateListDrawable(getActivity().getResources(), new String[]{
					"file://"+Setting.FOLDER_APP+Setting.FILE_MENU_EXIT_PRESSED,
					"file://"+Setting.FOLDER_APP+Setting.FILE_MENU_EXIT_SELECTED,
					"file://"+Setting.FOLDER_APP+Setting.FILE_MENU_EXIT_NORMAL},
					size, uiloption));
				break;
			case STAND_ALONE:
				drawables.add(new ButtonStateListDrawable(getActivity().getResources(), new String[]{
					"file://"+Setting.FOLDER_APP+Setting.FILE_MENU_EXIT_PRESSED,
					"file://"+Setting.FOLDER_APP+Setting.FILE_MENU_EXIT_SELECTED,
					"file://"+Setting.FOLDER_APP+Setting.FILE_MENU_EXIT_NORMAL},
					size, uiloption));
				break;
			default:
				break;
			}
			
			return drawables;
		}
		
		
		
		/**
		 * Wraps the print data in a job tagged with the next id from the shared counter and hands
		 * it to CameraBase's static service connector. It is called from the plain thread that the
		 * PLUG_IN upload handler starts, not from doInBackground.
		 */
		protected void hitiPrintPhoto(Action action, PrintPara inputData)
		{
			PrinterJob job = new PrinterJob(g_jobid++, action)       // Create a Print Job
				.setJobPara(inputData);  // Set the Print inputData into the Print Job
			CameraBase.serviceConnector.doService(job);
		}
		
		@Override
		protected void onPostExecute(List<ButtonStateListDrawable> result) {
			super.onPostExecute(result);
			
			
			// Sizes and images are set here for every mode. The switch below sets them again and
			// attaches the listeners that depend on Setting.RUN_AS.
			ibAgain.setLayoutParams(new RadioGroup.LayoutParams((int)width, (int)height));
			ibUpload.setLayoutParams(new RadioGroup.LayoutParams((int)width, (int)height));
			ibExit.setLayoutParams(new RadioGroup.LayoutParams((int)width, (int)height));
				
			ibAgain.setButtonDrawable(result.get(0));
			ibUpload.setButtonDrawable(result.get(1));
			ibExit.setButtonDrawable(result.get(2));
			
			switch (Setting.RUN_AS) {
			case PLUG_IN:
				ibAgain.setButtonDrawable(result.get(0));
				ibAgain.setLayoutParams(new RadioGroup.LayoutParams((int)width, (int)height));
				// PLUG_IN again: asks for confirmation. Yes relaunches this app's own package with
				// a verification extra and finishes the current activity; no only closes the
				// dialog. Either answer unchecks the button, because a checked RadioButton ignores
				// further taps and could not be pressed again.
				ibAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked)
				        {
							
							final Activity act = getActivity();
							AlertDialog.Builder b = new AlertDialog.Builder(act);
							b.setMessage(getResources().getString(
									R.string.take_photo_again));
							b.setPositiveButton(
									getResources().getString(R.string.dialog_yes),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											
											((RadioButton) buttonView).setChecked(false);
											// Relaunch this application
													Intent i = act.getPackageManager().getLaunchIntentForPackage("com.lorrirex.selfie2");
													if (i != null)
						                            {
													i.putExtra("verification", "verify");
													// With CLEAR_TOP plus SINGLE_TOP, an existing
													// instance of the target activity in the task is
													// reused and the activities above it are cleared,
													// instead of a new copy being stacked.
													i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
													act.startActivity(i);
													act.finish();
						                            }
						                            else
						                            {
						                                Log.e("LOG", "FMT is not installed!");
						                            }
										}//onClick
									}//onClickListener
							);//setPositiveButton
							b.setNegativeButton(
									getResources().getString(R.string.btn_no),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											((RadioButton) buttonView).setChecked(false);
										}//onClick
									}//onClickListener
							);//setNegativeButton
							AlertDialog dialog = b.create();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
							dialog.getWindow().getAttributes().gravity=Gravity.CENTER;
							dialog.show();						
				        }
					}
				});
				ibUpload.setButtonDrawable(result.get(1));
			ibUpload.setLayoutParams(new RadioGroup.LayoutParams((int)width, (int)height));
			// PLUG_IN upload: after confirmation it shows a loading dialog. Then, when the app
			// holds photos, it both prints the stacked image and uploads it.
			ibUpload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked)
					{
							final Activity act = getActivity();
							
							
							AlertDialog.Builder b = new AlertDialog.Builder(act);
							b.setMessage(getResources().getString(
							R.string.sure_to_upload));
							b.setPositiveButton(
							getResources().getString(R.string.dialog_yes),
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								((RadioButton) buttonView).setChecked(false);
								
								final Activity act = getActivity();
								
				            	
			            		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
					        	alertDialogBuilder.setMessage(getResources().getString(R.string.loading));
					        	final AlertDialog alertDialogLoading = alertDialogBuilder.create();
					        	alertDialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE); 
					        	alertDialogLoading.getWindow().getAttributes().gravity=Gravity.CENTER;
					        	// This loading dialog is dismissed in the upload task's
					        	// onPostExecute, or at once when there are no photos.
					        	alertDialogLoading.show();
					        	
			            mApplication = (CameraApp) act.getApplication();
			            final SharePhoto photo = mApplication.getSharePhoto();										
			            if(mApplication.getPhotos().size()>0) {
				            // The stacked bitmap is stored in the static field so the print thread
				            // below can read it. Printing runs on its own thread so the print call
				            // does not hold up the UI thread.
				            g_printBmp = photo.stackBitmap();
							new Thread(new Runnable()
							{
								@Override
									public void run()
									{
								// Builds print parameters for 6x4 photo paper from the stacked
								// bitmap and submits them with the USB photo-print action.
								PrintPara inputData = PrintPara.getPrintPhotoPara(g_printBmp, (short) 1, (short) 0, (short) 1, PrintPara.PaperSize.PAPER_SIZE_6X4_PHOTO) ;
								Action action = Action.USB_PRINT_PHOTOS;       	        		
								hitiPrintPhoto(action, inputData);															
									}
							}).start();
							
				            // Print and upload start independently. Nothing here waits for the
				            // print job before the upload result is shown.
				            UploadPhotoTask uploadTask = new UploadPhotoTask(act, photo){
	
								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);
					            	
									FragmentTransaction f = act.getFragmentManager().beginTransaction();
									buttonActionQrCodeFragment = new ButtonActionQrCodeFragment();
									qrCodeFragment = new QrCodeFragment();
							        
									ImageView dlBackground = (ImageView) act.findViewById(R.id.ivDownloadBackground);
									AdsViewPager pager = (AdsViewPager) act.findViewById(R.id.pager1);
									
									// The download background is shown and the ad pager hidden
									// only when a network is active or connecting. With no network
									// the background is hidden and the pager keeps its current
									// state.
									ConnectivityManager cm =
									        (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);

									NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
									boolean isConnected = activeNetwork != null &&
									                      activeNetwork.isConnectedOrConnecting();
									
									if(isConnected) {
										dlBackground.setVisibility(View.VISIBLE);
										pager.setVisibility(View.INVISIBLE);
									} else {
										dlBackground.setVisibility(View.INVISIBLE);
									}
									
									// Only the share area is replaced, with the QR code fragment.
									// The action buttons stay where they are.
									f.replace(R.id.rlShareButton, qrCodeFragment);
									f.commit();
									
									alertDialogLoading.dismiss();
								}
				            	
				            };
				            
				            // THREAD_POOL_EXECUTOR lets the upload run alongside other AsyncTasks
				            // instead of waiting in the default serial queue.
				            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							
			            } else {
				            // Nothing to upload, so nothing else would close it.
				            alertDialogLoading.dismiss();
			            }//if
							    
							}//onClick
							}//onClickListener
							)//setPositiveButton						
							.setNegativeButton(
							getResources().getString(R.string.btn_no),
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								((RadioButton) buttonView).setChecked(false);
							}//onClick
							}//onClickListener
							);//setNegativeButton
							AlertDialog dialog = b.create();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
							dialog.getWindow().getAttributes().gravity=Gravity.CENTER;
							dialog.show();								
							}
				}
				});
			ibExit.setButtonDrawable(result.get(2));
			ibExit.setLayoutParams(new RadioGroup.LayoutParams((int)width, (int)height));
			// PLUG_IN exit has no confirmation: it unchecks the button, launches the other
			// package's entry activity and finishes this one. When photos exist, System.exit(0)
			// also ends the whole process right after the launch; without photos only the activity
			// finishes. If the package has no launch intent, only a log line is written.
			ibExit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked)
					{		
						final Activity act = getActivity();
						
						 CameraApp mApplication = (CameraApp) getActivity().getApplication();
						
						if(mApplication.getPhotos().size()>0) {
						((RadioButton) buttonView).setChecked(false);
						
						// Relaunch FMT launcher
								Intent i = act.getPackageManager().getLaunchIntentForPackage("com.lorrirex.fmt");
			                    if (i != null)
			                    {
									act.startActivity(i);
									act.finish();
									System.exit(0);
			                    }
			                    else
			                    {
			                        Log.e("LOG", "FMT is not installed!");
			                    }
							} else {
								((RadioButton) buttonView).setChecked(false);
								Intent i = act.getPackageManager().getLaunchIntentForPackage("com.lorrirex.fmt");
			                    if (i != null)
			                    {
									act.startActivity(i);
									act.finish();
			                    }
			                    else
			                    {
			                        Log.e("LOG", "FMT is not installed!");
			                    }
							}
					}
				}
			});
				break;
			case STAND_ALONE:
				ibAgain.setButtonDrawable(result.get(0));
				ibAgain.setLayoutParams(new RadioGroup.LayoutParams((int)width, (int)height));
				// STAND_ALONE again works like PLUG_IN's, but it relaunches without the CLEAR_TOP
				// and SINGLE_TOP flags. The launch therefore follows the target activity's default
				// launch mode.
				ibAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked)
				        {
							
							final Activity act = getActivity();
							AlertDialog.Builder b = new AlertDialog.Builder(act);
							b.setMessage(getResources().getString(
									R.string.take_photo_again));
							b.setPositiveButton(
									getResources().getString(R.string.dialog_yes),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											
											((RadioButton) buttonView).setChecked(false);
											// Relaunch this application
													Intent i = act.getPackageManager().getLaunchIntentForPackage("com.lorrirex.selfie2");
						                    if (i != null)
						                    {
													i.putExtra("verification", "verify");
													act.startActivity(i);
													act.finish();
						                    }
						                    else
						                    {
						                        Log.e("LOG", "FMT is not installed!");
						                    }
										}//onClick
									}//onClickListener
							);//setPositiveButton
							b.setNegativeButton(
									getResources().getString(R.string.btn_no),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											((RadioButton) buttonView).setChecked(false);
										}//onClick
									}//onClickListener
							);//setNegativeButton
							AlertDialog dialog = b.create();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
							dialog.getWindow().getAttributes().gravity=Gravity.CENTER;
							dialog.show();						
				        }
					}
				});
			ibUpload.setButtonDrawable(result.get(1));
			ibUpload.setLayoutParams(new RadioGroup.LayoutParams((int)width, (int)height));
			// STAND_ALONE upload: after confirmation it swaps in loading fragments and uploads.
			// There is no loading dialog and no printing.
			ibUpload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked)
					{
							final Activity act = getActivity();
							
							
							AlertDialog.Builder b = new AlertDialog.Builder(act);
							b.setMessage(getResources().getString(
							R.string.sure_to_upload));
							b.setPositiveButton(
							getResources().getString(R.string.dialog_yes),
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								((RadioButton) buttonView).setChecked(false);
								
								final Activity act = getActivity();
								
					        	// STAND_ALONE swaps the action and share areas for loading views
					        	// before the upload starts, when there is a photo to upload.
					        	FragmentTransaction ft = act.getFragmentManager()
										.beginTransaction();
							loadingUploadFragment = new LoadingUploadFragment();
							loadingUploadFooterFragment = new LoadingUploadFooterFragment();
							landscapeFramesFragment = new LandscapeFramesFragment();

							
							// One transaction gives loading fragments to the action and share
							// areas. It also gives rlFrame a new frames fragment that the next
							// step removes, so the net effect is that rlFrame loses its previous
							// fragment.
							ft.replace(R.id.rlActionButton, loadingUploadFragment);
							ft.replace(R.id.rlShareButton, loadingUploadFooterFragment);
							ft.replace(R.id.rlFrame, landscapeFramesFragment);
							ft.remove(landscapeFramesFragment);
							
			            mApplication = (CameraApp) act.getApplication();
			            final SharePhoto photo = mApplication.getSharePhoto();										
			            // With no photos no upload runs, and the buttons stay in place.
			            if(mApplication.getPhotos().size()>0) {
				            // The transaction is committed only here. With no photos, the
				            // transaction built above is simply dropped.
				            ft.commit();
				            
				            UploadPhotoTask uploadTask = new UploadPhotoTask(act, photo){
	
								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);
					            	
									FragmentTransaction f = act.getFragmentManager().beginTransaction();
									buttonActionQrCodeFragment = new ButtonActionQrCodeFragment();
									qrCodeFragment = new QrCodeFragment();
							        
									// When the upload completes, QR code fragments take both
									// areas, replacing the loading fragments.
									f.replace(R.id.rlActionButton, buttonActionQrCodeFragment);
									f.replace(R.id.rlShareButton, qrCodeFragment);
									f.commit();
								}
				            	
				            };
				            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			            }//if
							    
							}//onClick
							}//onClickListener
							)//setPositiveButton						
							.setNegativeButton(
							getResources().getString(R.string.btn_no),
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								((RadioButton) buttonView).setChecked(false);
							}//onClick
							}//onClickListener
							);//setNegativeButton
							AlertDialog dialog = b.create();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
							dialog.getWindow().getAttributes().gravity=Gravity.CENTER;
							dialog.show();								
							}
				}
				});
			ibExit.setButtonDrawable(result.get(2));
			ibExit.setLayoutParams(new RadioGroup.LayoutParams((int)width, (int)height));
			// STAND_ALONE exit asks first. Yes launches the other package's entry activity and
			// finishes this one, without ending the process.
			ibExit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked)
					{		
						final Activity act = getActivity();						
						
						AlertDialog.Builder b = new AlertDialog.Builder(act);
						b.setMessage(getResources().getString(
								R.string.confirm_exit));
						b.setPositiveButton(
								getResources().getString(R.string.dialog_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										
										((RadioButton) buttonView).setChecked(false);
										
										final Activity act = getActivity();
										
										// Relaunch FMT launcher
												Intent i = act.getPackageManager().getLaunchIntentForPackage("com.lorrirex.fmt");
						                    if (i != null)
						                    {
												act.startActivity(i);
												act.finish();
						                    }
						                    else
						                    {
						                        Log.e("LOG", "FMT is not installed!");
						                    }
									}//onClick
								}//onClickListener
						);//setPositiveButton
						b.setNegativeButton(
								getResources().getString(R.string.btn_no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										((RadioButton) buttonView).setChecked(false);
									}//onClick
								}//onClickListener
						);//setNegativeButton
						AlertDialog dialog = b.create();
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
						dialog.getWindow().getAttributes().gravity=Gravity.CENTER;
						dialog.show();						
					}
				}
			});
				break;
			default:
				// In any other mode no per-button listeners are attached and the exit button is
				// hidden.
				ibExit.setVisibility(View.GONE);
				break;
			}
			
			
		}
	}
	
	/**
	 * Only the again and upload buttons can be enabled by id. Any other id, including the exit
	 * button's, is ignored.
	 */
	public void setButtonActive(int viewId) {
		switch (viewId) {
		case R.id.ibAgain:
			ibAgain.setEnabled(true);
			break;
		case R.id.ibUpload:
			ibUpload.setEnabled(true);
			break;
		}
	}
	
	/**
	 * Mirrors setButtonActive. A disabled button takes no taps, so its dialog cannot open.
	 */
	public void setButtonInactive(int viewId) {
		switch (viewId) {
		case R.id.ibAgain:
			ibAgain.setEnabled(false);
			break;
		case R.id.ibUpload:
			ibUpload.setEnabled(false);
			break;
		}
		
	}
	
	/**
	 * Unchecking fires the per-button listeners with isChecked false, which they ignore, so no
	 * dialog appears.
	 */
	public void setUncheckAll() {
		ibAgain.setChecked(false);
		ibUpload.setChecked(false);
		ibExit.setChecked(false);
	}
	
	/**
	 * Checking in code fires the same listeners as a tap. The group listener reports the id to the
	 * activity, and once the task has attached them, the per-button listener opens its dialog or,
	 * for PLUG_IN exit, launches at once.
	 */
	public void setButtonChecked(int viewId) {
		switch (viewId) {
		case R.id.ibAgain:
			ibAgain.setChecked(true);
			break;
		case R.id.ibUpload:
			ibUpload.setChecked(true);
			break;
		case R.id.ibExit:
			ibExit.setChecked(true);
			break;
		}
	}
	
	/**
	 * Every check change on the group first restarts the camera idle countdown at
	 * Setting.COUNTDOWN_ONTOUCH_RESET, then reports the new checked id to the activity.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mCallback.resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
		mCallback.onClickMenuButton(checkedId);
	}
	
	/**
	 * With nothing checked, getCheckedRadioButtonId returns -1, and the lookup is made with that
	 * id.
	 */
	public RadioButton getCheckedButton() {
		return (RadioButton) rgActions.findViewById(rgActions.getCheckedRadioButtonId());
	}
	
}
