/*
 * Shows a live camera preview with a frame overlay and takes a timed photo burst. takePhoto starts
 * the sequence: cameraCaptureRunnable plays the countdown animation, waits, and calls takePicture.
 * jpegCallback may reopen the camera, then hands the JPEG bytes to a background thread that builds
 * and saves a PhotoCaptured. It then either schedules the next shot or polls until the
 * application's photo list has caught up, and notifies the host activity. The camera field is
 * opened in onResume and reInitCamera and freed by releaseCamera, which the pause, error and
 * uncaught-exception paths share; isCapturing blocks a second takePhoto until the burst ends.
 */
package com.lorrirex.selfie2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.camera.CameraPreview;
import com.lorrirex.selfie2.data.PhotoCaptured;
import com.lorrirex.selfie2.data.PhotoFrame;
import com.lorrirex.selfie2.util.CameraProps;
import com.lorrirex.selfie2.view.drawable.ListAnimationDrawableTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraPreviewFragment extends Fragment {

	private static final String TAG = "CameraPreviewFragment";

	/**
	 * Implemented by the host activity, which onAttach casts to this type; onPhotoCaptureFinished
	 * is called once the last shot of a burst is in the application's photo list.
	 */
	public interface CameraPreviewCallback {
		void onPhotoCaptureFinished();
	}

	private CameraApp mApplication;
	private CameraPreviewCallback mActivity;
	private Camera camera;
	private CameraPreview svCameraPreview;
	private RelativeLayout content;
	private ImageView ivCameraShutter, ivFramePreview, ivCameraGuide, ivCameraCoverTop, ivCameraCoverBot;
	private AnimationDrawable shutterAnimation;
	/**
	 * Set by takePhoto and cleared by jpegCallback after the last shot, so a burst cannot be
	 * restarted while one is running.
	 */
	private boolean isCapturing = false;
	/**
	 * Sequences the countdown, the shots and the finish poll; takePhoto replaces it, and so does
	 * jpegCallback for each further shot.
	 */
	private Handler handler;
	/**
	 * Shots taken in the current burst: reset to 0 by takePhoto and raised in jpegCallback. It
	 * serves both as the file suffix and as the target size of the finish poll.
	 */
	private int captureCount;
	/**
	 * Folder plus timestamp prefix set by takePhoto; each shot appends "_" and its count, so the
	 * first is saved as base + "_1.jpg".
	 */
	private String baseFileName;

	private Runnable rebootDevice = new Runnable() {
		@Override
		public void run() {
			PowerManager pm = (PowerManager)((Activity)mActivity).getSystemService(Context.POWER_SERVICE);
			pm.reboot(null);
		}
	};

	/**
	 * Wraps the current thread's uncaught-exception handler, so a crash between takePicture and
	 * its JPEG callback releases the camera before the previous handler runs. init and fini must
	 * pair: init stores the previous handler, and fini restores it and clears both fields, so fini
	 * without a prior init would dereference a null thread.
	 */
	private class UnexpectedTerminationHelper {
		private Thread.UncaughtExceptionHandler mOldUncaughtExceptionHandler = null;
		private Thread mThread;
		private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException (Thread thread, Throwable ex) {
				// Frees the camera first, then passes the exception on so the usual crash handling
				// still happens.
				releaseCamera();
				if (mOldUncaughtExceptionHandler != null) {
					// Run the old handler.
					mOldUncaughtExceptionHandler.uncaughtException(thread, ex);
				}
			}
		};

		void init() {
			mThread = Thread.currentThread();
			mOldUncaughtExceptionHandler = mThread.getUncaughtExceptionHandler();
			mThread.setUncaughtExceptionHandler(mUncaughtExceptionHandler);
		}

		void fini() {
			mThread.setUncaughtExceptionHandler(mOldUncaughtExceptionHandler);
			mOldUncaughtExceptionHandler = null;
			mThread = null;
		}
	};

	private UnexpectedTerminationHelper mUnexpectedTerminationHelper = new UnexpectedTerminationHelper();

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback()
	{
		public void onShutter()
		{
		}
	};

	Camera.PictureCallback rawCallback = new Camera.PictureCallback()
	{
		public void onPictureTaken(byte[] data, Camera camera)
		{
			Log.d(TAG, "onPictureTaken - raw");

			if (data == null) {
				Log.d(TAG, "onPictureTaken - raw is null");
			}
		}
	};

	/**
	 * Registered only in onResume. Logs the error code, then offers a dialog whose OK button
	 * relaunches the app; building the dialog needs an attached activity and resources, so any
	 * exception there is logged instead of thrown.
	 */
	Camera.ErrorCallback cameraErrorCallback = new Camera.ErrorCallback(){
		public void onError(int error, Camera camera){
			if(error==Camera.CAMERA_ERROR_SERVER_DIED){
				Log.e("Camera", "CAMERA_ERROR_SERVER_DIED ");
			}else{
				Log.e("Camera", "CAMERA_ERROR "+ error);
			}
			final Activity activity = getActivity();

			try {
				AlertDialog.Builder b = new AlertDialog.Builder(activity);
				b.setTitle(getResources().getString(R.string.camera_error));
				b.setMessage(getResources().getString(R.string.restart_camera_error));
				b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// The package's launch intent with NEW_TASK and CLEAR_TASK restarts the
						// app from its entry activity; the camera is released before finishing so
						// the new instance can open it.
						Intent i = activity.getPackageManager().getLaunchIntentForPackage(
								activity.getPackageName());
						if (i != null) {
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							releaseCamera();
							activity.finish();
							startActivity(i);
						}
					}
				});	final AlertDialog dialog = b.create();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
				dialog.show();
				Toast.makeText(getActivity(), getResources().getString(R.string.camera_error)
						+" ["+error+"]."
						+getResources().getString(R.string.retrying), Toast.LENGTH_LONG).show();
			}catch(Exception e){
				Log.e("Camera", "Unable to pop up dialog!");
			}



		}
	};

	Camera.PictureCallback jpegCallback = new Camera.PictureCallback()
	{
		public void onPictureTaken(final byte[] data, Camera camera)
		{
			// Compares the count before this shot's increment: with maxBurst 1, captureCount is 0
			// here, so the camera is reopened once after the only shot.
			if (captureCount < maxBurst) {
				reInitCamera();
			}

			Log.d("Profiler", "onPictureTaken()");
			// takePicture has delivered its JPEG, so the crash handler installed just before it is
			// removed.
			mUnexpectedTerminationHelper.fini();
			captureCount++;

			// Decoding, the orientation fix and the JPEG write run off the calling thread. The
			// photo is added to the application list before the fix and the save, so the finish
			// poll below waits only for that add.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					PhotoCaptured photo = new PhotoCaptured();
					photo.fromCamera(data, captureCount,
							new File(baseFileName + "_" + captureCount + ".jpg"));

					mApplication.addPhoto(photo);
					// Only on API levels 24 and 25 is the image flipped, and for a 90 or 270
					// camera orientation also resized.
					if(Build.VERSION.SDK_INT > 23 && Build.VERSION.SDK_INT < 26) {
						photo.flip();
						if ((Integer.parseInt(Setting.CAMERA_ORIENTATION) == 90)
								|| Integer.parseInt(Setting.CAMERA_ORIENTATION) == 270) {
							photo.resize();
						}
					}

					Log.d("Profiler", "before saveJpeg()");
					photo.saveJpeg();
				}
			});

			t.start();

			// With maxBurst 1, captureCount is now 1, so this takes the else branch.
			if (captureCount < maxBurst) {
				handler = new Handler();
				handler.post(cameraCaptureRunnable);
			} else {
				isCapturing = false;
				// The 100 ms delay puts the finish callback after this callback returns. It waits
				// on, 100 ms at a time, until the decoding thread has added the burst's photos.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mApplication.getPhotos().size() < captureCount) {
							handler.postDelayed(this, 100);
							return;
						}
						mActivity.onPhotoCaptureFinished();
					}
				}, 100);
			}
		}
	};

	/**
	 * Runs once per shot. The first shot shows the countdown animation and waits 5000 ms; later
	 * shots restart the preview, which takePicture leaves stopped, and wait 300 ms.
	 */
	Runnable cameraCaptureRunnable = new Runnable() {

		@Override
		public void run() {
			if (captureCount == 0) {
				ivCameraShutter.setVisibility(View.VISIBLE);
				shutterAnimation = (AnimationDrawable) ivCameraShutter.getBackground();
				shutterAnimation.start();
			} else {
				camera.startPreview();
			}

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The camera may have been released during the wait, for example by onPause;
					// the app is then relaunched instead of shooting.
					if (camera == null){
						final Activity activity = getActivity();
						Toast.makeText(activity, getResources().getString(R.string.camera_error_2),
								Toast.LENGTH_LONG).show();

						Intent i = activity.getPackageManager().getLaunchIntentForPackage(
								activity.getPackageName());
						if (i != null) {
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

							activity.finish();
							startActivity(i);
						}
						return;
					}

					// Installed just before takePicture and removed in jpegCallback, covering the
					// span in which the camera is shooting.
					mUnexpectedTerminationHelper.init();

					ivCameraShutter.setVisibility(View.GONE);
					Log.d("Profiler", "camera.takePicture()");
					try {
						// Only the JPEG callback is passed; the raw and postview callbacks are
						// null.
						camera.takePicture(shutterCallback, null, null, jpegCallback);
					}catch(Exception e){

						// A failed takePicture releases the camera and relaunches the app like the
						// error dialog does, adding a "verification" extra to the launch intent.
						final Activity activity = getActivity();
						e.printStackTrace();
						Toast.makeText(getActivity(), "takePicture() failed", Toast.LENGTH_LONG).show();

						Intent i = activity.getPackageManager().getLaunchIntentForPackage(
								activity.getPackageName());
						if (i != null) {
							i.putExtra("verification","verify");
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							releaseCamera();
							activity.finish();
							startActivity(i);
						}

					}

				}

			}, captureCount > 0 ? 300 : 5000);
		}
	};
	/**
	 * Shots per burst; jpegCallback reads it to choose between another shot and the finish poll.
	 */
	int maxBurst = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Must come before any capture: jpegCallback and cameraCaptureRunnable call this helper
		// unguarded.
		mUnexpectedTerminationHelper = new UnexpectedTerminationHelper();
		content = (RelativeLayout)inflater.inflate(R.layout.frag_camera_preview, container, false);
		
		svCameraPreview = new CameraPreview(getActivity(), (SurfaceView)content.findViewById(R.id.svCameraPreview));
		
		ivCameraGuide = ((ImageView)content.findViewById(R.id.ivCameraGuide));
		ivFramePreview = ((ImageView)content.findViewById(R.id.ivFramePreview));

		ivCameraShutter = (ImageView)content.findViewById(R.id.ivCameraShutter);
		ivCameraShutter.setVisibility(View.GONE);

		ImageLoader.getInstance().displayImage("drawable://"+R.drawable.frame_backdrop, 
				ivCameraGuide, Setting.getDisplayImageOptions());

		// The countdown images are decoded on the thread pool at 296 times SCALE_FACTOR, rounded
		// down, e.g. 444 x 444 for a factor of 1.5, and passed in order from 05 down to 01.
		ListAnimationDrawableTask ladt = new ListAnimationDrawableTask(
				getActivity().getApplicationContext(),
				ivCameraShutter,
				new ImageSize(
						(int) Math.floor(296 * Setting.SCALE_FACTOR),
						(int) Math.floor(296 * Setting.SCALE_FACTOR)
				)
		);

		ladt.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				"file://" + Setting.FOLDER_APP + Setting.FILE_SHUTTER_COUNTDOWN_05,
				"file://" + Setting.FOLDER_APP + Setting.FILE_SHUTTER_COUNTDOWN_04,
				"file://" + Setting.FOLDER_APP + Setting.FILE_SHUTTER_COUNTDOWN_03,
				"file://" + Setting.FOLDER_APP + Setting.FILE_SHUTTER_COUNTDOWN_02,
				"file://" + Setting.FOLDER_APP + Setting.FILE_SHUTTER_COUNTDOWN_01
		);

		// Shows the first frame as the initial overlay. mApplication is set in onAttach, which
		// runs before this; an empty frame list makes get(0) throw.
		ImageLoader.getInstance()
		.displayImage("file://" + Setting.FOLDER_APP + Setting.FOLDER_FRAME 
				+ mApplication.getPhotoFrames().get(0).fileName, 
				 ivFramePreview, Setting.getDisplayImageOptions());

		return content;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Throws ClassCastException if the host activity does not implement CameraPreviewCallback.
		mActivity = (CameraPreviewCallback) activity;
		mApplication = (CameraApp)getActivity().getApplication();
	}

	/**
	 * Releases and reopens camera 0 with the same settings as onResume, but also sets the JPEG
	 * rotation and registers no error callback. A failure at any step, such as setParameters
	 * rejecting the 1920 x 1080 preview size, is caught and shown as a toast plus a dialog.
	 */
	public void reInitCamera() {
		releaseCamera();

		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(0, info);
			camera = Camera.open(0);

			if(camera != null){
				Camera.Parameters parameters = camera.getParameters();
				CameraProps cp = new CameraProps(parameters);
				Log.d(TAG, "Camera Props: \n" + cp.toString());

				parameters.setPreviewSize(1920, 1080);
				parameters.setPictureSize(Setting.CAPTURE_WIDTH, Setting.CAPTURE_HEIGHT);
				parameters.setJpegQuality(85);
				// Rotation applies to the saved JPEG, while setDisplayOrientation below turns only
				// the on-screen preview.
				parameters.setRotation(Integer.parseInt(Setting.CAMERA_ORIENTATION));

				parameters.setPictureFormat(ImageFormat.JPEG);

				camera.setParameters(parameters);
				camera.setDisplayOrientation(Integer.parseInt(Setting.CAMERA_ORIENTATION));
				camera.startPreview();

				svCameraPreview.setCamera(camera);
				camera.setPreviewCallback(null); 
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), getResources().getString(R.string.unable_engage_camera), Toast.LENGTH_LONG).show();
			AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
			b.setTitle(getResources().getString(R.string.camera_input_not_available));
			b.setMessage(getResources().getString(R.string.camera_input_not_available_msg));
			final AlertDialog dialog = b.create();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			dialog.show();
		}
	}

	/**
	 * Reopens camera 0 on every resume, since onPause releases it; the error callback is attached
	 * only here. A null camera and an exception each show a centred dialog without a title.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(0, info);
			camera = Camera.open(0);

			if(camera != null){
				Camera.Parameters parameters = camera.getParameters();
				CameraProps cp = new CameraProps(parameters);
				Log.d(TAG, "Camera Props: \n" + cp.toString());

				parameters.setPreviewSize(1920, 1080);
				parameters.setPictureSize(Setting.CAPTURE_WIDTH, Setting.CAPTURE_HEIGHT);
				parameters.setJpegQuality(85);
				parameters.setPictureFormat(ImageFormat.JPEG);

				camera.setParameters(parameters);
				camera.setDisplayOrientation(Integer.parseInt(Setting.CAMERA_ORIENTATION));
				camera.startPreview();

				svCameraPreview.setCamera(camera);
				camera.setPreviewCallback(null); 
				camera.setErrorCallback(cameraErrorCallback);
			} else {
				AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
				b.setTitle(getResources().getString(R.string.camera_input_not_available));
				b.setMessage(getResources().getString(R.string.camera_not_available_msg));

				final AlertDialog dialog = b.create();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
				wmlp.gravity = Gravity.CENTER;
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
			b.setTitle(getResources().getString(R.string.camera_input_not_available));
			b.setMessage(getResources().getString(R.string.camera_input_not_available_msg));
			final AlertDialog dialog = b.create();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
			wmlp.gravity = Gravity.CENTER;
			dialog.show();
		}
	}
	
	/**
	 * Ignored while a burst runs. Resets the count and builds the timestamped base name with a US
	 * locale, so the digits stay ASCII, then starts the first shot 100 ms later on a new handler.
	 */
	public void takePhoto() {
		if (isCapturing) {
			return;
		}
		isCapturing = true;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH.mm.ss", Locale.US);
		String currentTimeStamp = dateFormat.format(new Date());
		baseFileName = Setting.FOLDER_APP + "photos/" + currentTimeStamp;
		
		captureCount = 0;

		handler = new Handler();
		handler.postDelayed(cameraCaptureRunnable, 100);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		releaseCamera();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A countdown or shot still pending would run without camera or activity.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Can be called repeatedly, because the null checks skip what is already released. Also clears
	 * the camera reference held by the preview.
	 */
	public void releaseCamera() {
		if(camera != null){
			camera.stopPreview();
			camera.release();
			camera = null;
		}

		if(svCameraPreview != null) {
			svCameraPreview.destroyDrawingCache();
			svCameraPreview.mCamera = null;
		}
	}

	/**
	 * ivFramePreview is null before onCreateView, so an early call does nothing.
	 */
	public void setCurrentFrame(PhotoFrame photoFrame) {

		if(ivFramePreview != null) {
			ImageLoader.getInstance()
					.displayImage("file://" + Setting.FOLDER_APP + Setting.FOLDER_FRAME
							+ photoFrame.fileName, ivFramePreview, Setting.getDisplayImageOptions());
		}
	}
	
	/**
	 * True from takePhoto until the JPEG callback of the burst's last shot.
	 */
	public boolean isCapturing() {
		return isCapturing;
	}
}
