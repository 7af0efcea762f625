/*
 * Checks, one rule per test, how the camera app derives its settings, finds and downloads files,
 * pages ads, and reacts to an offline first start, a refused upload, a recreated screen and taps
 * during capture. Most tests first provision the app through Kiosk against the backend that
 * KioskTestBase starts for the class. They then drive screens with the base's helpers on
 * Robolectric's main looper, where advance(n) moves time n seconds. Some tests write Setting's
 * static fields directly (API_BASE_URL, ORIENTATION) after provisioning, so the screens built
 * afterwards read the changed values.
 */
package com.lorrirex.selfie2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorrirex.selfie2.activity.CameraBase;
import com.lorrirex.selfie2.activity.CameraLauncher;
import com.lorrirex.selfie2.fragment.ButtonActionQrCodeFragment;
import com.lorrirex.selfie2.util.DownloadClient;
import com.lorrirex.selfie2.util.FileIO;
import com.lorrirex.selfie2.view.AdsViewPager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.Kiosk;

public class RulesTest extends KioskTestBase {

    @Test
    public void settingDerivesUrlsAndFoldersPerClient() throws Exception {
        Kiosk.provision(app(), "http://cms.test", Setting.RunAs.PLUG_IN);
        // The double slash shows the folder path holding an empty segment between CameraApp and
        // the client folder "demo".
        assertTrue(Setting.FOLDER_APP.endsWith("/CameraApp//demo/"));
        // The upload URL joins the host given to provision with camera_app/api/camera_app_ plus
        // the client name, here demo, then uploads/.
        assertEquals("http://cms.test/camera_app/api/camera_app_demo/uploads/", Setting.PHOTO_UPLOADED_URL);
        assertEquals("http://cms.test/camera_app/cms/demo/files/advertisement/", Setting.CMS_ADS_URL);
        assertEquals("http://cms.test/qrcode.php?i=", Setting.QRCODE_URL);
    }

    @Test
    public void hotFolderSearchPrefersTheFilesDirAndTheShallowestMatch() {
        File files = app().getFilesDir();
        FileIO.write(files + "/deep/i3D", "settings.json", "{}");
        // Only the nested files/deep/i3D holds settings.json at this point, so the search finds it
        // although it is two levels down.
        assertEquals(new File(files, "deep/i3D").getAbsolutePath(), Setting.scanFoldersForPath(app(), "i3D", "settings.json"));
        FileIO.write(files + "/i3D", "settings.json", "{}");
        // Once files/i3D also holds the file, the shallower match wins over deep/i3D.
        assertEquals(new File(files, "i3D").getAbsolutePath(), Setting.scanFoldersForPath(app(), "i3D", "settings.json"));
        // No folder holding the file gives an empty string, not null.
        assertEquals("", Setting.scanFoldersForPath(app(), "i3D", "missing.json"));
    }

    @Test
    public void downloadSkipsExistingFilesResumesPartialOnesAndIgnoresMissingOnes() throws Exception {
        Kiosk.provision(app(), backend.url(), Setting.RunAs.PLUG_IN);
        String folder = Setting.FOLDER_APP + "dl/";
        String cms = Setting.CMS_CONTENT_URL;
        byte[] header = Files.readAllBytes(new File("stubs/backend/demo/cms/uploads/contents/header.png").toPath());

        // A 1000-byte prefix of the backend's header.png is put at .CameraApp/header.png under
        // external storage as a partial download; the finished file in folder must then equal the
        // whole of header.png byte for byte.
        File temp = new File(android.os.Environment.getExternalStorageDirectory(), ".CameraApp/header.png");
        temp.getParentFile().mkdirs();
        Files.write(temp.toPath(), Arrays.copyOf(header, 1000));
        new DownloadClient(cms + "header.png", folder, "header.png").start();
        assertArrayEquals(header, Files.readAllBytes(new File(folder, "header.png").toPath()));

        // A target that already exists keeps its content "kept", so the download does not
        // overwrite it.
        FileIO.write(folder, "background.png", "kept");
        new DownloadClient(cms + "background.png", folder, "background.png").start();
        assertEquals("kept", FileIO.read(folder + "background.png"));

        // A file the backend lacks leaves nothing at the target, and start() returns without
        // throwing.
        new DownloadClient(cms + "missing.png", folder, "missing.png").start();
        assertFalse(new File(folder, "missing.png").exists());
    }

    @Test
    public void adPagerKeepsEachPageForItsDurationThenWrapsUntilCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsViewPager pager = new AdsViewPager(activity, null);
        activity.setContentView(pager);
        // Page 0 lasts 2 s, page 1 has no duration tag (null) and page 2 has 0; the assertions
        // below show that both null and 0 fall back to Setting.PAGER_DEFAULT_DURATION.
        Integer[] durations = {2, null, 0};
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return durations.length;
            }

            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(activity);
                page.setTag(R.string.tag_content_duration, durations[position]);
                container.addView(page);
                pager.setObjectForPosition(page, position);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object o) {
                container.removeView((View) o);
            }
        });
        // Runs the tasks already due on the main looper so the adapter's pages exist before
        // auto-scroll starts.
        advance(0);
        pager.setAutoScroll();
        // After 1 s the pager is still on page 0, and after 2 s it moves to page 1, which matches
        // page 0's duration of 2.
        advance(1);
        assertEquals(0, pager.getCurrentItem());
        advance(1);
        assertEquals(1, pager.getCurrentItem());
        // Page 1 has no tag, so it stays until a full PAGER_DEFAULT_DURATION has passed, then
        // moves to page 2.
        advance(Setting.PAGER_DEFAULT_DURATION - 1);
        assertEquals(1, pager.getCurrentItem());
        advance(1);
        assertEquals(2, pager.getCurrentItem());
        // Page 2's 0 also takes the default, after which the pager wraps from the last page back
        // to page 0.
        advance(Setting.PAGER_DEFAULT_DURATION);
        assertEquals(0, pager.getCurrentItem());

        // Passing a position jumps to that page at once, without waiting for the current page's
        // duration.
        pager.setAutoScroll(1);
        assertEquals(1, pager.getCurrentItem());
        // After cancelling, 120 s pass with no page change.
        pager.cancelAutoScroll();
        advance(120);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void offlineFirstStartAsksForContentAndExitGoesBackToTheLauncher() throws Exception {
        Kiosk.provision(app(), backend.url(), Setting.RunAs.STAND_ALONE);
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CameraLauncher launcher = launch(new Intent().putExtra("PAGE_ID", "p42"));
        Activity[] camera = new Activity[1];
        waitFor(() -> (camera[0] = Kiosk.next(launcher)) != null);
        // With no network and nothing synced yet, the camera screen asks for content; answering OK
        // starts CameraLauncher and finishes the camera screen.
        yes(showing(R.string.content_not_complete, ""));
        assertEquals(new ComponentName(app(), CameraLauncher.class), shadowOf(camera[0]).getNextStartedActivity().getComponent());
        assertTrue(camera[0].isFinishing());
    }

    @Test
    public void uploadTheServerRefusesIsNotRecordedAsDone() throws Exception {
        CameraBase screen = toCamera(Setting.RunAs.STAND_ALONE);
        snap(screen);
        // After the snap, the API base is pointed at the client "nobody", so the upload goes to an
        // address the backend refuses.
        Setting.API_BASE_URL = backend.url() + "/camera_app/api/camera_app_nobody/";
        click(screen, R.id.ibUpload);
        yes();
        // The wait ends when the action area holds ButtonActionQrCodeFragment; even then, the
        // share photo must not be recorded as uploaded.
        waitFor(() -> screen.getFragmentManager().findFragmentById(R.id.rlActionButton) instanceof ButtonActionQrCodeFragment);
        assertFalse(app().sharePhotoUploaded(app().getSharePhoto()));
    }

    /** Recreated in its countdown: the old screen's wait dialog, capture, idle timers, syncs and ticker stop with it. */
    @Test
    public void recreatedCameraScreenLeavesNothingRunning() throws Exception {
        CameraBase screen = toCamera(Setting.RunAs.PLUG_IN);
        click(screen, R.id.ibSnap);
        advance(1);
        List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
        // Recreated 1 s into the countdown; screen still refers to the old instance after this.
        screen.recreate();
        TextView ticker = screen.findViewById(R.id.tvTicker);
        // The old ticker is cleared, so any later write to it by the old screen would show in the
        // last assertion.
        ticker.setText("");
        // 600 s lets every timer the old screen set come due, and awaitStartedWork then waits for
        // background work to end before the checks.
        advance(600);
        awaitStartedWork();
        // Each shown dialog either existed before the recreate or does not unwrap, through its
        // ContextWrapper chain, to the old screen; so the old instance opened no new dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c != screen && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            assertTrue(before.contains(d) || c != screen);
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", ticker.getText().toString());
    }

    @Test
    public void landscapeFrameTapIsIgnoredWhileCapturing() throws Exception {
        Kiosk.provision(app(), backend.url(), Setting.RunAs.STAND_ALONE);
        // LANDSCAPE holds only while openCamera builds the screen, and then the default is set
        // back.
        Setting.ORIENTATION = "LANDSCAPE";
        CameraBase screen = openCamera();
        Setting.ORIENTATION = "VERTICAL";
        ListView frames = (ListView) JobsTest.strip(screen);
        // The first frame is chosen before the snap.
        frames.performItemClick(frames.getChildAt(0), 0, 0);
        click(screen, R.id.ibSnap);
        advance(1);
        // A tap on the second frame during the countdown is ignored, so the selection stays
        // frame_red.png, the frame chosen before the snap.
        frames.performItemClick(frames.getChildAt(1), 1, 1);
        assertEquals("frame_red.png", app().getSelectedFrame().fileName);
        // The capture is run to its end so the photo preview opens before the test ends.
        capture(screen);
    }

    @Test
    public void productKeyServerIdComesFromTheKeysLeadingDigits() {
        CameraLauncher launcher = new CameraLauncher();
        // The id is built from the digits before the dash, with leading zeros dropped: "6ABC"
        // gives 6, "A1B2" gives 12 while its 9999 is ignored, and "0042" gives 42; a part with no
        // digits gives null.
        assertEquals("6", launcher.getServerId("6ABC-1234"));
        assertEquals("12", launcher.getServerId("A1B2-9999"));
        assertEquals("42", launcher.getServerId("0042"));
        assertNull(launcher.getServerId("ABCD-1234"));
    }
}
