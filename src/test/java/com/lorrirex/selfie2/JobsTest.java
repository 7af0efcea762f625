/*
 * Robolectric tests that each walk the kiosk app through one job, from boot and provisioning to
 * snapping, uploading, printing, handing over to FMT, and the idle and ad timers. Tests start
 * activities and answer dialogs through inherited helpers such as launch, toCamera, snap, alert
 * and yes. They then check started intents, files under Setting's folders, fragments in the button
 * areas, view state and printer log lines. advance moves time in steps that match seconds in the
 * test names (24 plus 6 for the 30 s ads screen, 300 for five minutes), and waitFor polls a
 * condition while background work finishes.
 */
package com.lorrirex.selfie2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrirex.selfie2.activity.CameraAds;
import com.lorrirex.selfie2.activity.CameraBase;
import com.lorrirex.selfie2.activity.CameraLauncher;
import com.lorrirex.selfie2.activity.CameraPotrait;
import com.lorrirex.selfie2.data.Content;
import com.lorrirex.selfie2.dialog.ReturnToFmt;
import com.lorrirex.selfie2.dialog.SettingDialog;
import com.lorrirex.selfie2.fragment.ButtonActionQrCodeFragment;
import com.lorrirex.selfie2.fragment.LoadingUploadFooterFragment;
import com.lorrirex.selfie2.fragment.LoadingUploadFragment;
import com.lorrirex.selfie2.fragment.QrCodeFragment;
import com.lorrirex.selfie2.util.FileIO;
import com.lorrirex.selfie2.view.AdsViewPager;
import com.orm.SugarRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.Kiosk;

public class JobsTest extends KioskTestBase {

    @Test
    public void job01_bootRelaunchesTheLauncherInStandAloneModeOnly() throws Exception {
        // RUN_AS in the shared preferences decides the boot action; with PLUG_IN nothing is
        // started even 30 s after boot.
        Context c = app();
        c.getSharedPreferences(Setting.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("RUN_AS", "PLUG_IN").commit();
        new OnReboot().onReceive(c, new Intent(Intent.ACTION_BOOT_COMPLETED));
        advance(30);
        assertNull(shadowOf(app()).getNextStartedActivity());

        c.getSharedPreferences(Setting.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("RUN_AS", "STAND_ALONE").commit();
        new OnReboot().onReceive(c, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // In STAND_ALONE the launcher has not started after 9 s but has after 10 s, which pins the
        // boot delay between the two.
        advance(9);
        assertNull(shadowOf(app()).getNextStartedActivity());
        advance(1);
        assertEquals(CameraLauncher.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job02_firstStartProvisionsTheAppFolderFromTheHotFolder() throws Exception {
        // The hot folder carries the CMS host; deleting the app camera folder makes the next
        // Setting write settings.json afresh from it.
        Kiosk.layHotFolder(app(), "http://cms.test");
        Kiosk.deleteRecursive(new File(Setting.FOLDER_APP_CAMERA));
        new Setting(app());
        JSONObject written = new JSONObject(FileIO.read(Setting.FOLDER_APP_CAMERA + "/settings.json"));
        assertEquals("demo", written.getString("CLIENT_CODE"));
        // Both URLs are built from the host, with the client code demo inserted into the path.
        assertEquals("http://cms.test/camera_app/api/camera_app_demo/", written.getString("API_URL"));
        assertEquals("http://cms.test/camera_app/cms/demo/", written.getString("CMS_URL"));
        assertTrue(new File(Setting.FOLDER_APP_CAMERA, "photos").isDirectory());
        // A fresh provisioning runs as PLUG_IN.
        assertEquals(Setting.RunAs.PLUG_IN, Setting.RUN_AS);

        // A second Setting must pick up an edited root settings.json and the client folder's
        // demo/settings.json, whose scroll-text-color sets COLOR_SCROLL_TEXT.
        written.put("RUN_AS", "STAND_ALONE").put("ORIENTATION", "LANDSCAPE");
        FileIO.write(Setting.FOLDER_APP_CAMERA, "settings.json", written.toString());
        FileIO.write(Setting.FOLDER_APP_CAMERA + "/demo", "settings.json", "{\"scroll-text-color\":\"#00ff00\"}");
        new Setting(app());
        assertEquals(Setting.RunAs.STAND_ALONE, Setting.RUN_AS);
        assertEquals("LANDSCAPE", Setting.ORIENTATION);
        assertEquals("#00ff00", Setting.COLOR_SCROLL_TEXT);
        // Setting's fields are static and outlive this test, so the two values it changed are set
        // back.
        Setting.ORIENTATION = "VERTICAL";
        Setting.COLOR_SCROLL_TEXT = "#c0190f";
    }

    @Test
    public void job03_setupDialogStoresTheSettingsAndRelaunches() throws Exception {
        // With no client code, a launch carrying verification=verify shows SettingDialog.
        Setting.CLIENT_CODE = null;
        CameraLauncher launcher = launch(new Intent().putExtra("verification", "verify"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SettingDialog);
        ((EditText) d.findViewById(R.id.etClientCode)).setText("demo");
        ((EditText) d.findViewById(R.id.etPrinterIp)).setText("printer.local");
        d.findViewById(R.id.rbStandAlone).performClick();
        // OK must save all three entries to preferences, finish this launcher and start a new one.
        d.findViewById(R.id.btnOK).performClick();
        android.content.SharedPreferences prefs = app().getSharedPreferences(Setting.PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals("demo", prefs.getString("CLIENT_CODE", null));
        assertEquals("printer.local", prefs.getString("PRINTER_IP", null));
        assertEquals("STAND_ALONE", prefs.getString("RUN_AS", null));
        assertTrue(launcher.isFinishing());
        assertEquals(CameraLauncher.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job04_launchSyncsContentAndOpensTheCameraScreen() throws Exception {
        // Against the test backend in PLUG_IN mode, a normal launch caches content and then opens
        // CameraPotrait.
        Kiosk.provision(app(), backend.url(), Setting.RunAs.PLUG_IN);
        CameraLauncher launcher = launch(new Intent(Intent.ACTION_MAIN));
        final Activity[] next = new Activity[1];
        // A one-element array lets the lambda hand back the activity it found.
        waitFor(() -> (next[0] = Kiosk.next(launcher)) != null);
        assertTrue(next[0] instanceof CameraPotrait);
        assertTrue(new File(Setting.FOLDER_APP, "data.json").isFile());
        assertTrue(new File(Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND, "header.png").isFile());
        assertTrue(new File(Setting.FOLDER_APP + Setting.FOLDER_MENU, "menu_snap_normal.png").isFile());
        assertTrue(new File(Setting.FOLDER_APP + Setting.FOLDER_SHUTTER, "05.png").isFile());
        assertTrue(new File(Setting.FOLDER_APP + Setting.FOLDER_ADS, "ad_sale.png").isFile());
        // Frames keep the backend's order, with EMPTY_FRAME as the third entry after the two
        // downloaded frames.
        assertEquals("frame_red.png", app().getPhotoFrames().get(0).fileName);
        assertEquals("frame_green.png", app().getPhotoFrames().get(1).fileName);
        assertEquals(Setting.EMPTY_FRAME, app().getPhotoFrames().get(2).fileName);
        assertEquals(2, SugarRecord.count(Content.class));
        // The launcher's message still shows the caching text once the camera screen has opened.
        assertEquals("Cache new data. Please wait..", ((TextView) launcher.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void job05_productKeyRefusedShowsPermissionDenied() throws Exception {
        Kiosk.provision(app(), backend.url(), Setting.RunAs.PLUG_IN);
        // These extras come as from FMT; with this product key the check is refused, and the
        // permission-denied alert appears.
        Intent fromFmt = new Intent().putExtra("PRODUCT_KEY", "AB12-CD34").putExtra("CLIENT_CODE", "demo")
                .putExtra("PLUGIN_ID", "7").putExtra("API_PATH", Setting.FMT_HOST + "/" + Setting.FMT_CMP_API_PATH + "/");
        CameraLauncher launcher = launch(fromFmt);
        String denied = app().getString(R.string.permission_denied);
        waitFor(() -> alert() != null && denied.equals(shadowOf(alert()).getTitle()));
        // Every start is read, since the relaunch and a sync's camera screen may come in either order.
        List<ComponentName> started = new ArrayList<>();
        // Drains every started intent into started and is true once a CameraPotrait start has been
        // collected, removing it so a later wait needs a new one.
        BooleanSupplier syncDone = () -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                started.add(i.getComponent());
            }
            return started.remove(new ComponentName(app(), CameraPotrait.class));
        };
        waitFor(syncDone);

        // An API path on another host leaves no settings.json in the camera folder, while a sync
        // still reaches the camera screen and a CameraLauncher start appears among those
        // collected.
        launch(fromFmt.putExtra("API_PATH", "http://elsewhere/api/"));
        assertFalse(new File(Setting.FOLDER_APP_CAMERA, "settings.json").exists());
        waitFor(syncDone);
        assertTrue(started.contains(new ComponentName(app(), CameraLauncher.class)));
    }

    @Test
    public void job06_cameraScreenShowsContentAdsTickerFramesAndPreview() throws Exception {
        // STAND_ALONE, with two ad images copied in so the pager gets exactly two pages.
        Kiosk.provision(app(), backend.url(), Setting.RunAs.STAND_ALONE);
        for (String ad : new String[]{"ad_sale.png", "ad_coffee.png"}) {
            FileIO.CopyStream("stubs/backend/demo/cms/files/advertisement/" + ad, mkdirs(Setting.FOLDER_APP + Setting.FOLDER_ADS) + ad);
        }
        CameraBase screen = openCamera();
        waitFor(() -> ((ImageView) screen.findViewById(R.id.ivHeader)).getDrawable() != null
                && ((ImageView) screen.findViewById(R.id.ivBackground)).getDrawable() != null);
        assertTrue(((TextView) screen.findViewById(R.id.tvTicker)).getText().toString().startsWith("Welcome"));
        // One strip row per frame: the two downloaded frames plus EMPTY_FRAME.
        assertEquals(3, strip(screen).getChildCount());
        assertNotNull(((android.widget.RadioButton) screen.findViewById(R.id.ibSnap)).getButtonDrawable());
        assertTrue(shadowOf(android.hardware.Camera.open(0)) != null);
        AdsViewPager pager = screen.findViewById(R.id.pager1);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The first page turns after 1 s; 5 s later move's modulo has wrapped from page 1 to (1 +
        // 1) % 2 = 0.
        advance(1);
        assertEquals(1, pager.getCurrentItem());
        advance(5);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void job07_tappedFrameOverlaysThePreview() throws Exception {
        CameraBase screen = toCamera(Setting.RunAs.PLUG_IN);
        ViewGroup strip = strip(screen);
        // Rows are tapped as 2, 0, 1, with the main looper idled after each, so only the last tap,
        // the green frame in row 1, should remain selected.
        for (int row : new int[]{2, 0, 1}) {
            strip.getChildAt(row).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("frame_green.png", app().getSelectedFrame().fileName);
        for (int row = 0; row < strip.getChildCount(); row++) {
            // Exactly the selected row is yellow; all others must not be.
            assertEquals(row == 1, ((ColorDrawable) strip.getChildAt(row).getBackground()).getColor() == Color.YELLOW);
        }
        // The overlay is recognised by its top-left pixel, which matches once the green frame's
        // bitmap is shown.
        waitFor(() -> border(screen.findViewById(R.id.ivFramePreview)) == GREEN_FRAME);
    }

    @Test
    public void job08_snapCountsDownCapturesAndPreviewsThePhoto() throws Exception {
        CameraBase screen = toCamera(Setting.RunAs.PLUG_IN);
        pastDisclaimer();
        strip(screen).getChildAt(1).performClick();
        // Snap starts a countdown, so no photo exists right after the tap; capture finishes the
        // shot.
        click(screen, R.id.ibSnap);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, app().getPhotos().size());
        capture(screen);
        File photo = app().getPhotos().get(0).getFile();
        // Canonical paths are compared, so different spellings of the same photos folder still
        // match.
        assertEquals(new File(Setting.FOLDER_APP, "photos").getCanonicalPath(), photo.getParentFile().getCanonicalPath());
        waitFor(photo::isFile);
        advance(1);
        ViewGroup item = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.lvPreview)).getChildAt(0);
        ImageView frame = item.findViewById(R.id.ivFrame);
        // The first preview row must show the green frame chosen above, the photo and a watermark.
        waitFor(() -> border(frame) == GREEN_FRAME);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertNotNull(((ImageView) item.findViewById(R.id.ivPreview)).getDrawable());
        assertNotNull(((ImageView) item.findViewById(R.id.ivWatermark)).getDrawable());

        // Snapping again while a photo is shown asks first, with the snap-again message.
        screen.onClickMenuButton(R.id.ibSnap);
        assertEquals(app().getString(R.string.dialog_snap_your_photo_again), shadowOf(alert()).getMessage());
    }

    @Test
    public void job09_takeAgainRelaunchesWithVerification() throws Exception {
        CameraBase screen = toCamera(Setting.RunAs.STAND_ALONE);
        snap(screen);
        // Take again, once confirmed, relaunches CameraLauncher with verification=verify and
        // finishes the camera screen.
        click(screen, R.id.ibAgain);
        yes();
        Intent i = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraLauncher.class.getName(), i.getComponent().getClassName());
        assertEquals("verify", i.getStringExtra("verification"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void job10_plugInUploadPrintsUploadsAndShowsTheQrCode() throws Exception {
        CameraBase screen = toCamera(Setting.RunAs.PLUG_IN);
        pastDisclaimer();
        snap(screen);
        click(screen, R.id.ibUpload);
        yes();
        // A PLUG_IN upload shows the QR code, puts the file under uploads/demo with a name ending
        // in _F0.jpg, and leads to a printer log line for job 102.
        waitFor(() -> screen.findViewById(R.id.qr) != null && ((ImageView) screen.findViewById(R.id.qr)).getDrawable() != null);
        String name = app().getSharePhoto().getFile().getName();
        waitFor(() -> new File(uploads, "demo/" + name).isFile());
        assertTrue(name.endsWith("_F0.jpg"));
        waitFor(() -> ShadowLog.getLogsForTag("HiTiPrinter").stream().anyMatch(l -> l.msg.equals(
                "job 102 USB_PRINT_PHOTOS 1920x1080 x1 on PAPER_SIZE_6X4_PHOTO")));

        ((QrCodeFragment) screen.getFragmentManager().findFragmentById(R.id.rlShareButton)).startCountdownToFmt();
        // The countdown to FMT opens ReturnToFmt after 60 s.
        advance(60);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReturnToFmt);
    }

    @Test
    public void job11_standAloneUploadShowsLoadingThenTheQrStage() throws Exception {
        CameraBase screen = toCamera(Setting.RunAs.STAND_ALONE);
        snap(screen);
        click(screen, R.id.ibUpload);
        // The positive button is pressed directly, leaving the posted work queued so the loop
        // below can run it task by task.
        alert().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // one task at a time: the upload's end must not be run before the loading views are seen
        for (int i = 0; i < 50 && !(screen.getFragmentManager().findFragmentById(R.id.rlActionButton) instanceof LoadingUploadFragment); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            screen.getFragmentManager().executePendingTransactions();
        }
        // Both loading fragments fill the action and share areas before the QR stage replaces
        // them.
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.rlActionButton) instanceof LoadingUploadFragment);
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.rlShareButton) instanceof LoadingUploadFooterFragment);
        waitFor(() -> screen.getFragmentManager().findFragmentById(R.id.rlActionButton) instanceof ButtonActionQrCodeFragment
                && ((ImageView) screen.findViewById(R.id.qr)).getDrawable() != null);
        String name = app().getSharePhoto().getFile().getName();
        waitFor(() -> new File(uploads, "demo/" + name).isFile());
    }

    @Test
    public void job12_exitHandsOverToFmtFromEachButtonBar() throws Exception {
        installFmt();
        CameraBase screen = toCamera(Setting.RunAs.STAND_ALONE);
        click(screen, R.id.ibExit);
        yes();
        // Exit from the camera bar hands over to the FMT package with null as the second part.
        assertEquals("com.lorrirex.fmt null", startedFrom(screen));

        screen = toCamera(Setting.RunAs.STAND_ALONE);
        // The same holds for the bar shown after a snap.
        snap(screen);
        click(screen, R.id.ibExit);
        yes();
        assertEquals("com.lorrirex.fmt null", startedFrom(screen));

        screen = toCamera(Setting.RunAs.STAND_ALONE);
        snap(screen);
        click(screen, R.id.ibUpload);
        yes();
        final CameraBase s = screen;
        // After an upload, the exit button of the QR stage is used once it is ready, and the
        // handover then carries p42.
        waitFor(() -> s.getFragmentManager().findFragmentById(R.id.rlActionButton) instanceof ButtonActionQrCodeFragment
                && ready(s, R.id.ibExit));
        click(screen, R.id.ibExit);
        yes();
        assertEquals("com.lorrirex.fmt p42", startedFrom(screen));
    }

    @Test
    public void job13_idleCountsDownAndClearsTheSession() throws Exception {
        CameraBase screen = toCamera(Setting.RunAs.PLUG_IN);
        pastDisclaimer();
        snap(screen);
        // At 174 s the idle alert is up with the photo still held; 5 s later the session is
        // cleared, the preview list is removed and the camera surface is back.
        advance(174);
        assertEquals(app().getString(R.string.device_idle), shadowOf(alert()).getTitle());
        assertEquals(1, app().getPhotos().size());
        advance(5);
        assertEquals(0, app().getPhotos().size());
        assertNull(screen.findViewById(R.id.lvPreview));
        assertNotNull(screen.findViewById(R.id.svCameraPreview));
    }

    @Test
    public void job14_adsScreenOpensAfter30sAndCloses() throws Exception {
        CameraBase screen = toCamera(Setting.RunAs.STAND_ALONE);
        // The ads screen is not started by 24 s but is by 30 s.
        advance(24);
        assertNull(shadowOf(screen).getNextStartedActivity());
        advance(6);
        Intent i = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraAds.class.getName(), i.getComponent().getClassName());
        // Built separately from the intent, since Robolectric only records the start.
        CameraAds ads = Robolectric.buildActivity(CameraAds.class, i).setup().get();
        AdsViewPager pager = ads.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // A touch down on the pager finishes the ads activity.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(ads.isFinishing());
    }

    @Test
    public void job15_returnToFmtAfterFiveMinutes() throws Exception {
        installFmt();
        CameraBase screen = toCamera(Setting.RunAs.PLUG_IN);
        // 300 s after opening, ReturnToFmt is showing.
        advance(300);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ReturnToFmt && d.isShowing());
        // The counter lives in an array so the lambda can change it.
        int[] continued = {0};
        ((ReturnToFmt) d).setOnClickContinue(() -> continued[0]++);
        // Continue closes the dialog, runs the callback once and starts nothing.
        d.findViewById(R.id.btnContinue).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, continued[0]);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Another 300 s brings the dialog back.
        advance(300);
        d = ShadowDialog.getLatestDialog();
        ((ReturnToFmt) d).setOnClickContinue(() -> continued[0]++);
        // 3 s on, the Home label is no longer Home(10), so its text changes as time passes.
        advance(3);
        assertNotEquals("Home(10)", ((Button) d.findViewById(R.id.btnHome)).getText().toString());
        // Home hands over with p42 and finishes the screen without running the continue callback.
        d.findViewById(R.id.btnHome).performClick();
        assertEquals("com.lorrirex.fmt p42", startedFrom(screen));
        assertEquals(1, continued[0]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void job16_disclaimerFollowsTheWaitDialogAndResumesThePrinter() throws Exception {
        toCamera(Setting.RunAs.PLUG_IN);
        // The initialize-camera wait dialog shows first; the disclaimer follows 6 s later.
        assertNotNull(showing(R.string.initialize_camera, ""));
        advance(6);
        assertEquals("Photos taken here are uploaded so that you can download them.", shadowOf(disclaimer()).getMessage());
        // Accepting the disclaimer must send the printer's resume command, logged as job 101.
        yes(disclaimer());
        waitFor(() -> ShadowLog.getLogsForTag("HiTiPrinter").stream().anyMatch(l -> l.msg.equals("job 101 USB_COMMAND_RESUME_JOB")));
    }

    /** The frame strip: one row per frame. */
    static ViewGroup strip(Activity screen) {
        // The strip is the first child of the rlFrame layout.
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.rlFrame)).getChildAt(0);
    }

    /** frame_green.png's border, at the top left of the image. */
    static final int GREEN_FRAME = 0xff2e7d32;

    /**
     * Reads pixel (4, 4) of the shown bitmap; anything other than a BitmapDrawable gives 0, so
     * waitFor keeps polling until the framed bitmap is set.
     */
    static int border(ImageView v) {
        Bitmap shown = v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
        return shown == null ? 0 : shown.getPixel(4, 4);
    }

    /**
     * Returns the folder, so the directory can be created inside the expression that builds the
     * copy target, as job06 does.
     */
    static String mkdirs(String folder) {
        new File(folder).mkdirs();
        return folder;
    }
}
