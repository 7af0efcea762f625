/*
 * The host's part of a run, shared by the start and the tests: lays the FMT hot folder that points
 * the app at the back-end stand-in, lets Setting provision from it, and answers the permission
 * prompt as the kiosk's user does.
 */
package standin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.activity.CameraLauncher;
import com.lorrirex.selfie2.util.FileIO;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;

public class Kiosk {
    public static final String CLIENT = "demo";
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Writes i3D/settings.json into the app's files dir, where Setting looks first. */
    public static void layHotFolder(Application app, String host) throws JSONException {
        JSONObject hot = new JSONObject().put("client_code", CLIENT).put("host", host)
                .put("fmt_code", "FMT01").put("cms_path", "camera_app/cms").put("api_path", "camera_app/api");
        FileIO.write(new File(app.getFilesDir(), Setting.FOLDER_FMT).getPath(), "settings.json", hot.toString());
    }

    /**
     * Lays the hot folder, provisions the app folder from it as on a first start, then sets the
     * run mode and the QR code address in CameraApp/settings.json, as the kiosk's technician does.
     */
    public static void provision(Application app, String host, Setting.RunAs runAs) throws JSONException {
        layHotFolder(app, host);
        deleteRecursive(new File(Setting.FOLDER_APP_CAMERA));
        ((CameraApp) app).setSetting(new Setting(app));
        JSONObject settings = new JSONObject(FileIO.read(Setting.FOLDER_APP_CAMERA + "/settings.json"));
        settings.put("RUN_AS", runAs.toString()).put("QRCODE_URL", host + "/qrcode.php?i=");
        FileIO.write(Setting.FOLDER_APP_CAMERA, "settings.json", settings.toString());
        ((CameraApp) app).setSetting(new Setting(app));
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** Grants what the launcher asked for, if it asked, and hands the answer back to it. */
    public static void answerPermissions(CameraLauncher launcher) {
        if (Shadows.shadowOf(launcher).getLastRequestedPermission() == null) {
            return;
        }
        Shadows.shadowOf(launcher.getApplication()).grantPermissions(PERMISSIONS);
        launcher.onRequestPermissionsResult(CameraLauncher.REQUEST_ID_MULTIPLE_PERMISSIONS, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** Runs the main looper, letting background work go on, until done is true (or 60 s pass). */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * The activity started last and not yet taken (Robolectric hands out the newest first), created
     * and resumed; null when none is left, or when that last one names no component (it is taken all the same).
     */
    public static Activity next(Activity from) {
        android.content.Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        if (i == null || i.getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            return org.robolectric.Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
