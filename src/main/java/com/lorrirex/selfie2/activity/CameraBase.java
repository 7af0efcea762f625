/*
 * Main camera screen: it shows a header, a background, an ad carousel, a frame list and action
 * buttons, and swaps the centre area between a live camera preview and a preview of the captured
 * photo. A subclass must set mainLayoutId and orientationId before calling onCreate, which
 * inflates that layout. Button presses go through onClickMenuButton to the camera fragment, which
 * calls onPhotoCaptureFinished to switch to photo preview. An idle countdown, a delayed ads screen
 * or FMT prompt, and a ten-minute data refresh run on timers and two Handlers; pause cancels the
 * ads and FMT timers, and destroy cancels the rest. The selected frame and the session photos are
 * shared with the fragments through the application object.
 */
package com.lorrirex.selfie2.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.hiti.usb.service.ServiceConnector;
import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.camera.ResetCameraIdleCountdown;
import com.lorrirex.selfie2.data.Advertisementmain;
import com.lorrirex.selfie2.data.DataApi;
import com.lorrirex.selfie2.data.DataApiTask;
import com.lorrirex.selfie2.data.PhotoFrame;
import com.lorrirex.selfie2.dialog.ReturnToFmt;
import com.lorrirex.selfie2.fragment.ButtonActionAgainFragment;
import com.lorrirex.selfie2.fragment.ButtonActionFragment;
import com.lorrirex.selfie2.fragment.CameraPhotoPreviewFragment;
import com.lorrirex.selfie2.fragment.CameraPreviewFragment;
import com.lorrirex.selfie2.fragment.LandscapeFramesFragment;
import com.lorrirex.selfie2.scrolltext.DisplayScrollTextTask;
import com.lorrirex.selfie2.share.facebook.FacebookAuthAndPostWebView;
import com.lorrirex.selfie2.view.AdsMainPagerAdapter;
import com.lorrirex.selfie2.view.AdsViewPager;
import com.lorrirex.selfie2.view.AdvertisementMainVideoPagerListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class CameraBase extends Activity implements
        ResetCameraIdleCountdown.ReachIdleStates,
        ButtonActionFragment.ButtonActionListener,
        CameraPreviewFragment.CameraPreviewCallback,
        CameraPhotoPreviewFragment.PhotoPreviewCallback,
        LandscapeFramesFragment.FrameSelectedListener,
        FacebookAuthAndPostWebView.FacebookShareListener {
    private static final String TAG = "CameraLandscape";
    /**
     * Static, so one idle countdown is shared by all instances; resetCameraIdleCountdown cancels
     * the old one before starting a new one.
     */
    private static ResetCameraIdleCountdown resetCameraIdleCountdown;
    private AdsMainPagerAdapter adapter;
    private AdsViewPager pager; // for ads
    private AdvertisementMainVideoPagerListener videoPagerListener;
    private SparseArray<Advertisementmain> advertisementmain;
    /**
     * Registered and started in onCreate of each instance; public and static so other classes can
     * reach it without a reference to this activity.
     */
    public static ServiceConnector serviceConnector = null;
    public enum Orientation {
        POTRAIT, LANDSCAPE
    };
    protected CameraApp mApplication;
    /**
     * Layout resource inflated by onCreate; the subclass must set it before calling
     * super.onCreate, as CameraLandscape does.
     */
    protected int mainLayoutId;
    protected Orientation orientationId;
    private CameraPreviewFragment fgCameraPreview;
    private CameraPhotoPreviewFragment fgPhotoPreview;
    private ButtonActionFragment fgActions;
    private ButtonActionAgainFragment fgAgains;
    private LandscapeFramesFragment fgFrames;
    /**
     * Runs the first preview switch, the delayed photo capture, and the ads and FMT timers;
     * onDestroy clears all of its callbacks.
     */
    private Handler handler;
    /**
     * Only drives the periodic syncData refresh.
     */
    private Handler h;
    private Dialog currentDialog;

    private boolean isCapturing;
    /**
     * True between onResume and onPause; setModeCameraPreview commits its fragment transaction
     * only while this is set.
     */
    private boolean isActive;

    int height;
    int width;

    /**
     * Fetches fresh data in the background, then shows the header and background again and
     * refreshes the frame list. It posts itself again 600000 ms (ten minutes) later only after
     * each task finishes, so at most one refresh is pending at a time.
     */
    private Runnable syncData = new Runnable() {

        @Override
        public void run() {
            DataApiTask t = new DataApiTask(mApplication, CameraBase.this) {

                @Override
                protected void onPostExecute(DataApi data) {
                    super.onPostExecute(data);
                    File fileHeader;
                    String pathHeader;
                    // Uses the downloaded header if it exists as a regular file, else the default
                    // header path; the background below follows the same rule.
                    fileHeader = new File(Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND, data.getHeader());
                    if (fileHeader.isFile()) {
                        pathHeader = fileHeader.getAbsolutePath();
                    }
                    else {
                        pathHeader = Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND + Setting.FILE_HEADER;
                    }
                    File fileBackground = new File(Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND, data.getBackground());

                    String pathBackground;
                    if (fileBackground.isFile()) {
                        pathBackground = fileBackground.getAbsolutePath();
                    }
                    else {
                        pathBackground = Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND + Setting.FILE_BACKGROUND;
                    }
                    ImageLoader uil = ImageLoader.getInstance();
                    DisplayImageOptions uilSettings = Setting.getDisplayImageOptions();
                    uil.displayImage("file://" + pathHeader, (ImageView) findViewById(R.id.ivHeader), uilSettings);
                    uil.displayImage("file://" + pathBackground, (ImageView) findViewById(R.id.ivBackground), uilSettings);
                    fgFrames.refreshData(mApplication.getPhotoFrames());
                    h.postDelayed(syncData, 600000);
                }
            };
            t.execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mainLayoutId must already hold the subclass layout here.
        setContentView(mainLayoutId);

        mApplication = (CameraApp) getApplication();
        DisplayScrollTextTask scrollTextTask = new DisplayScrollTextTask(this);
        scrollTextTask.execute();

        pager = (AdsViewPager) findViewById(R.id.pager1);

        adapter = new AdsMainPagerAdapter(this, pager);
        videoPagerListener = new AdvertisementMainVideoPagerListener(pager, 928, 600);
        pager.setOnPageChangeListener(videoPagerListener);
        pager.setAdapter(adapter);

        advertisementmain = mApplication.getData().getAdvertisementMain();
        adapter.setData(advertisementmain);
        // Same start-up as the ads screen: show page 0 and, after 100 ms, start its video by
        // calling the listener directly, since staying on page 0 is not a page change.
        if (adapter.getCount() > 0) {
            pager.setCurrentItem(0, false);
            pager.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Advertisementmain ads = adapter.getItem(pager.getCurrentItem());
                    if (ads.content_type == Advertisementmain.ContentType.VIDEO) {
                        videoPagerListener.onPageSelected(pager.getCurrentItem());
                    }
                }
            }, 100);
        }
        // Auto-scroll is only turned on when there are at least two ads.
        if (adapter.getCount() > 1) {
            pager.setAutoScroll();
        }

        h = new Handler();
        // First refresh comes in ten minutes; after that syncData reschedules itself.
        h.postDelayed(syncData, 600000);

        View decorView = getWindow().getDecorView();
        // Hides the status bar; the action bar is hidden next if there is one.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.hide();
        File fileHeader;
        String pathHeader;

        ImageLoader uil = ImageLoader.getInstance();
        DisplayImageOptions uilSettings = Setting.getDisplayImageOptions();
        DataApi data = mApplication.getData();
        // Any failure while resolving the content files, for example a null file name passed to
        // the File constructor, shows the notValid dialog instead of the images.
        try {
            fileHeader = new File(Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND, data.getHeader());
            if (fileHeader.isFile()) {
                pathHeader = fileHeader.getAbsolutePath();
            }
            else {
                pathHeader = Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND + Setting.FILE_HEADER;
            }

            File fileBackground = new File(Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND, data.getBackground());
            String pathBackground;
            if (fileBackground.isFile()) {
                pathBackground = fileBackground.getAbsolutePath();
            }
            else {
                pathBackground = Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND + Setting.FILE_BACKGROUND;
            }

            // The download background has no default file: when its file is missing, the path
            // stays empty.
            String pathDownloadBackground = new String();
            File fileDownloadBackground = new File(Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND, data.getDownloadBackground());
            if (fileDownloadBackground.isFile()) {
                pathDownloadBackground = fileDownloadBackground.getAbsolutePath();
            }
            uil.displayImage("file://" + pathHeader, (ImageView) findViewById(R.id.ivHeader), uilSettings);
            uil.displayImage("file://" + pathBackground, (ImageView) findViewById(R.id.ivBackground), uilSettings);
            uil.displayImage("file://" + pathDownloadBackground, (ImageView) findViewById(R.id.ivDownloadBackground), uilSettings);
        }
        catch (Exception e) {
            notValid();
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.rlFrame, fgFrames = new LandscapeFramesFragment());
        ft.replace(R.id.rlActionButton, fgActions = new ButtonActionFragment());
        (findViewById(R.id.ivDownloadBackground)).setVisibility(View.INVISIBLE);
        ft.commit();

        // Both preview fragments exist from the start; setModeCameraPreview reuses the camera one,
        // and each capture replaces the photo one.
        fgCameraPreview = new CameraPreviewFragment();
        fgPhotoPreview = new CameraPhotoPreviewFragment();

        handler = new Handler();
        // The camera preview is attached 3000 ms after creation rather than in the first
        // transaction.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setModeCameraPreview();
            }
        }, 3000);

        // Overwrites the static connector with one bound to this instance.
        serviceConnector = ServiceConnector.register(this, null);
        serviceConnector.StartService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void resetCameraIdleCountdown(int newCountdownValue) {
        Log.d(TAG, "Countdown reset to " + newCountdownValue);
        if (resetCameraIdleCountdown != null)
            resetCameraIdleCountdown.cancel();

        resetCameraIdleCountdown = new ResetCameraIdleCountdown(
                this,
                1000 * newCountdownValue,
                10 * 1000);
        resetCameraIdleCountdown.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // PLUG_IN mode schedules the FMT return prompt; every other mode schedules the ads screen,
        // but only when at least one ad exists.
        switch (Setting.RUN_AS) {
            case PLUG_IN:
                startCountdownToFmt();
                int num = mApplication.getData().getAdvertisement().size();
                break;

            default:
                if (mApplication.getData().getAdvertisement().size() > 0)
                    startCountdownToAds();
                break;
        }
    }

    private CountDownTimer idleTimer;

    @Override
    public void onReachIdle() {
        Log.d(TAG, "onReachIdle() triggered");
        fgActions.setUncheckAll();
        fgFrames.setPreviewBackground(null);
        fgFrames.reset();
        if (mApplication.getPhotos().size() != 0) {
            // The %s placeholder takes the seconds left, starting at 5.
            final String idleMessage = getString(R.string.device_idle_msg)
                    + " %s...";

            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(getString(R.string.device_idle));
            b.setMessage(String.format(idleMessage, 5));
            b.setPositiveButton(getString(R.string.continue_msg),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            // Continue restarts the idle countdown and stops the five-second
                            // timer, so that timer's finish handler cannot switch modes.
                            resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
                            if (idleTimer != null)
                                idleTimer.cancel();
                        }
                    });

            final AlertDialog ad = b.create();
            ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ad.getWindow().getAttributes().gravity = Gravity.CENTER;
            ad.show();
            // Ticks once a second for five seconds; millisUntilFinished / 1000 truncates, so a
            // tick at 3999 ms shows 3.
            idleTimer = new CountDownTimer(5 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    ad.setMessage(String.format(idleMessage,
                            millisUntilFinished / 1000));
                }

                public void onFinish() {
                    // Returns to the live preview only while a photo preview fragment is held.
                    ad.dismiss();
                    if (fgPhotoPreview != null)
                        setModeCameraPreview();
                }
            }.start();
        }
        else {
            handler.post(onReachIdle);
        }
        // In PLUG_IN mode the FMT prompt is scheduled again; other modes schedule nothing here.
        switch (Setting.RUN_AS) {
            case PLUG_IN:
                startCountdownToFmt();
                break;

            default:
                int num = mApplication.getData().getAdvertisementFromApi().size();
                break;
        }
    }

    private Runnable onReachIdle = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Shows the ReturnToFmt dialog. Continue does nothing more; Home launches the FMT package with
     * this page id, or only logs when that package has no launch intent.
     */
    private Runnable launchFmt = new Runnable() {

        @Override
        public void run() {
            Log.d(TAG, "Launching FMT");
            ReturnToFmt dialog = new ReturnToFmt(CameraBase.this);
            dialog.setOnClickContinue(new Runnable() {

                @Override
                public void run() {
                }
            });
            dialog.setOnClickHome(new Runnable() {

                @Override
                public void run() {
                    PackageManager pm = getPackageManager();
                    Intent i = pm.getLaunchIntentForPackage("com.lorrirex.fmt");
                    if (i != null) {
                        // The page id comes from CameraLauncher and is passed as the PAGE_ID
                        // extra.
                        String page_id = CameraLauncher.getPage_id();
                        Log.d("PAGE_ID", "" + page_id);
                        i.putExtra("PAGE_ID", page_id);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    // make sure it does NOT open in the stack of your activity
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);    // clear out any previous instances
                        // This screen finishes before the other app starts, so it is not left
                        // underneath.
                        finish();
                        startActivity(i);
                    }
                    else {
                        Log.e("LOG", "FMT is not installed!");
                    }
                }
            });
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.show();
        }
    };

    /**
     * Opens the full-screen ads activity, whose pager finishes it on any touch.
     */
    private Runnable launchAds = new Runnable() {

        @Override
        public void run() {
            Log.d(TAG, "Launching ads");
            startActivity(new Intent(CameraBase.this, CameraAds.class));
        }
    };

    private void startCountdownToAds() {
        Log.d(TAG, "Schedule to launch ads");
        // 1 * 30 * 1000 = 30000 ms, which is thirty seconds.
        handler.postDelayed(launchAds, 1 * 30 * 1000);
    }

    private void cancelCountdownToAds() {
        Log.d(TAG, "Schedule to launch ads cancelled");
        handler.removeCallbacks(launchAds);
    }

    private void startCountdownToFmt() {
        Log.d(TAG, "Schedule to back to FMT");
        // 1 * 5 * 60 * 1000 = 300000 ms, which is five minutes.
        handler.postDelayed(launchFmt, 1 * 5 * 60 * 1000);
    }

    private void cancelCountdownToFmt() {
        Log.d(TAG, "Schedule to back to FMT cancelled");
        handler.removeCallbacks(launchFmt);
    }

    /**
     * setModeCameraPreview reads this to decide whether it may commit.
     */
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void onClickMenuButton(int id) {
        // Presses are ignored while a capture is running; otherwise any press cancels the pending
        // ads screen or FMT prompt for the current mode.
        if (fgCameraPreview.isCapturing())
            return;

        switch (Setting.RUN_AS) {
            case PLUG_IN:
                cancelCountdownToFmt();
                break;

            default:
                handler.removeCallbacks(launchAds);
                break;
        }

        FragmentTransaction f = getFragmentManager().beginTransaction();
        switch (id) {
            case R.id.ibSnap:
                // take photo
                try {
                    // With an empty session the capture starts at once; with stored photos the
                    // user must first confirm taking a new shot.
                    if (mApplication.getPhotos().size() == 0) {
                        // Switches to the live preview, then waits 200 ms so the fragment
                        // transaction, which commit only schedules, is applied before takePhoto
                        // runs.
                        setModeCameraPreview();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fgCameraPreview.takePhoto();
                            }
                        }, 200);
                    }
                    else {
                        AlertDialog.Builder b = new AlertDialog.Builder(this);
                        b.setCancelable(false);
                        b.setTitle(getResources().getString(R.string.dialog_photo_share));
                        b.setMessage(getResources().getString(R.string.dialog_snap_your_photo_again));
                        b.setPositiveButton(getResources().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setModeCameraPreview();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fgCameraPreview.takePhoto();
                                    }
                                }, 200);
                            }
                        });
                        b.setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only clears the button selection and keeps the current
                                // photo.
                                fgActions.setUncheckAll();
                            }
                        });
                        AlertDialog dialog = b.create();
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                        dialog.show();
                        break;
                    }
                }
                catch (Exception e) {
                    // Any failure while starting a capture is reported as a toast.
                    Toast.makeText(this, "take photo error", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
        f.commit();
    }

    @Override
    public void onPhotoCaptureFinished() {
        // The camera fragment calls this once a capture completes.
        setModePhotoPreview();
    }

    public void setModePhotoPreview() {
        // Each capture gets a new photo preview fragment, and the action buttons are swapped for
        // the again set.
        fgPhotoPreview = null;
        fgPhotoPreview = new CameraPhotoPreviewFragment();

        FragmentTransaction f = getFragmentManager().beginTransaction();
        f.replace(R.id.flPreview, fgPhotoPreview, "fgPhotoPreview");
        f.replace(R.id.rlActionButton, fgAgains = new ButtonActionAgainFragment());
        f.show(fgPhotoPreview);
        f.commit();
    }

    public void setModeCameraPreview() {
        // Leaving photo preview ends the session: the frame preview is reset, a frame is
        // auto-selected, and both the fragment's data and the application's session data are
        // cleared.
        if (fgPhotoPreview != null) {
            fgFrames.setPreviewBackground(null);
            fgFrames.autoSelect();
            fgPhotoPreview.clearData();
            fgPhotoPreview = null;
            mApplication.clearSessionData();
        }
        if (fgCameraPreview == null)
            fgCameraPreview = new CameraPreviewFragment();

        FragmentTransaction f = getFragmentManager().beginTransaction();
        f.replace(R.id.flPreview, fgCameraPreview, "fgCameraPreview");
        // The commit is skipped while paused, because committing after the activity state has been
        // saved throws; the delayed call from onCreate can arrive then.
        if (isActive())
            f.commit();
        // The snap button is marked active even when the commit was skipped.
        fgActions.setButtonActive(R.id.ibSnap);
    }

    @Override
    public void onSelectFrame(PhotoFrame photoFrame) {
        // Stores the choice in the application, then updates the overlay on each preview fragment
        // currently held.
        mApplication.setSelectedFrame(photoFrame);

		/*
         * Update camera preview overlay
		 */
        if (fgPhotoPreview != null)
            fgPhotoPreview.setCurrentFrame(photoFrame);
        if (fgCameraPreview != null)
            fgCameraPreview.setCurrentFrame(photoFrame);
    }

    public void setActiveDialog(Dialog dialog) {
        currentDialog = dialog;
    }

    @Override
    public void onPhotoSelected(int position) {
        // Passes the chosen photo index to the frame list as its preview background.
        fgFrames.setPreviewBackground(position);
    }

    @Override
    public Orientation getOrientation() {
        return orientationId;
    }

    @Override
    public boolean isCapturing() {

        // fgCameraPreview is set in onCreate and never cleared, so this delegates straight to it.
        return fgCameraPreview.isCapturing();
    }

    @Override
    public Fragment getFragment(int position) {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        // Frees the camera whenever the screen leaves the foreground.
        fgCameraPreview.releaseCamera();
        // onResume schedules them again.
        cancelCountdownToAds();
        cancelCountdownToFmt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing pending may run against this screen once it is gone.
        h.removeCallbacks(syncData);
        // Passing null removes every callback and message on this handler, including the delayed
        // capture and the delayed preview switch.
        handler.removeCallbacksAndMessages(null);
        if (idleTimer != null)
            idleTimer.cancel();
        if (resetCameraIdleCountdown != null)
            resetCameraIdleCountdown.cancel();
    }

    /**
     * Shown when the header, background or download-background content cannot be resolved. Exit
     * goes back to the launcher and finishes this activity.
     */
    public void notValid()  {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(getString(R.string.content_not_complete));
        b.setMessage(getString(R.string.please_upload_content));
        final CameraBase base = this;
        b.setPositiveButton(getString(R.string.btn_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(base, CameraLauncher.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing launcher back to the top and closes
                // the activities above it, instead of stacking a new launcher.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                base.startActivity(i);
                base.finish();
            }
        });
        final AlertDialog dialog = b.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
    }
}
