package com.lorrirex.selfie2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.lorrirex.selfie2.activity.CameraBase;
import com.lorrirex.selfie2.activity.CameraLauncher;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;
import standin.CameraStandIn;
import standin.Kiosk;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-port-mdpi", shadows = CameraStandIn.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class KioskTestBase {
    protected static Backend backend;
    protected static File uploads;

    /** ACRA would end the test JVM on a crash in a background thread: print it instead. */
    @Before
    public void printBackgroundCrashes() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
    }

    /**
     * No test ends while work it started still runs: a pool thread at a task, a thread running the
     * app's code, or a task due on the main looper (checked twice in a row).
     */
    @After
    public void awaitStartedWork() throws InterruptedException {
        int[] quiet = {0};
        waitFor(() -> (quiet[0] = quiet() ? quiet[0] + 1 : 0) == 2);
    }

    private static boolean quiet() {
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            return false;
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean works = false;
            boolean waitsForTask = false;
            for (StackTraceElement frame : thread.getValue()) {
                works |= frame.getMethodName().equals("runWorker") || frame.getClassName().startsWith("com.lorrirex.");
                waitsForTask |= frame.getMethodName().equals("getTask");
            }
            if (works && !waitsForTask && !thread.getKey().isDaemon() && thread.getKey() != Thread.currentThread()) {
                return false;
            }
        }
        return true;
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        uploads = Files.createTempDirectory("uploads").toFile();
        backend = new Backend(new File("stubs/backend"), uploads, 0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    protected static CameraApp app() {
        return (CameraApp) RuntimeEnvironment.getApplication();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue(Kiosk.runUntil(done));
    }

    protected static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Launches CameraLauncher with the given intent and answers the permission prompt. */
    protected static CameraLauncher launch(Intent intent) throws Exception {
        CameraLauncher launcher = Robolectric.buildActivity(CameraLauncher.class, intent).setup().get();
        Kiosk.answerPermissions(launcher);
        return launcher;
    }

    /**
     * Runs the launcher, started by the FMT app with a page id only, into the camera screen, with
     * its images and camera preview up. The licence check refuses, the sync goes on as the code has it.
     */
    protected static CameraBase toCamera(Setting.RunAs runAs) throws Exception {
        Kiosk.provision(app(), backend.url(), runAs);
        return openCamera();
    }

    protected static CameraBase openCamera() throws Exception {
        CameraLauncher launcher = launch(new Intent().putExtra("PAGE_ID", "p42"));
        final Activity[] camera = new Activity[1];
        waitFor(() -> (camera[0] = Kiosk.next(launcher)) != null);
        final CameraBase screen = (CameraBase) camera[0];
        advance(4);
        waitFor(() -> screen.findViewById(R.id.ivCameraShutter) != null
                && screen.findViewById(R.id.ivCameraShutter).getBackground() != null && ready(screen, R.id.ibSnap));
        return screen;
    }

    /** Presses a bar's button once the bar's images have loaded. */
    protected static void click(Activity a, int id) throws InterruptedException {
        waitFor(() -> ready(a, id));
        ((RadioButton) a.findViewById(id)).setChecked(true);
    }

    protected static AlertDialog alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /** The showing alert with this title, or null. */
    protected static AlertDialog showing(int title, String suffix) {
        String text = app().getString(title) + suffix;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    protected static void yes() {
        yes(alert());
    }

    protected static void yes(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The plug-in disclaimer, if it shows. */
    protected static AlertDialog disclaimer() {
        return showing(R.string.welcome_to, " i3D Selfie");
    }

    /** Snaps a photo: countdown, capture, photo preview. */
    protected static void snap(CameraBase screen) throws Exception {
        click(screen, R.id.ibSnap);
        capture(screen);
    }

    /** Runs the countdown to the picture, lets the photo be decoded, then the photo preview open. */
    protected static void capture(CameraBase screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5350));
        waitFor(() -> app().getPhotos().size() == 1);
        advance(1);
        waitFor(() -> screen.findViewById(R.id.lvPreview) != null && ready(screen, R.id.ibUpload));
    }

    /** The button's images and actions are set once its bar's images have loaded. */
    protected static boolean ready(Activity screen, int id) {
        View v = screen.findViewById(id);
        return v != null && ((RadioButton) v).getButtonDrawable() != null;
    }

    /** Plug-in: the wait dialog, started when the Snap bar's images loaded, then the disclaimer, answered OK. */
    protected static void pastDisclaimer() throws InterruptedException {
        advance(6);
        waitFor(() -> disclaimer() != null);
        yes(disclaimer());
    }

    protected static void installFmt() {
        ComponentName fmt = new ComponentName("com.lorrirex.fmt", "com.lorrirex.fmt.Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(fmt);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(fmt, filter);
    }

    /** The FMT app's start, with its PAGE_ID, else the package of the activity started last. */
    protected static String startedFrom(Activity a) {
        Intent last = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (last == null || !"com.lorrirex.fmt".equals(last.getPackage())) {
                last = i;
            }
        }
        return last == null ? null : last.getComponent().getPackageName() + " " + last.getStringExtra("PAGE_ID");
    }
}
