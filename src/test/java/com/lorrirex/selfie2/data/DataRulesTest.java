/*
 * Tests DataApi's reading of the sync JSON, the date and limit filters on ads stored with Sugar
 * ORM, the offline sync run through DataApiTask, the refusal of file names that leave their
 * folder, and how SharePhoto names its output and is reset by clearing the session. parse builds a
 * DataApi from a JSON string with Gson and keys prints a SparseArray's keys. ad and day build
 * Content rows dated in days relative to noon today, and the tests save them so that DataApi's
 * getters can read them back.
 */
package com.lorrirex.selfie2.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.lorrirex.selfie2.KioskTestBase;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.util.DateUtil;
import com.lorrirex.selfie2.util.FileIO;
import com.orm.SugarRecord;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Kiosk;

public class DataRulesTest extends KioskTestBase {

    /**
     * Gson leaves fields null when their keys are missing, and the "{}" case below shows that the
     * getters still answer.
     */
    private static DataApi parse(String json) {
        return new Gson().fromJson(json, DataApi.class);
    }

    /**
     * Prints the keys in index order, for example "[1, 6]", so the tests can compare a whole set
     * in one assertion.
     */
    private static String keys(SparseArray<?> a) {
        int[] k = new int[a.size()];
        for (int i = 0; i < k.length; i++) {
            k[i] = a.keyAt(i);
        }
        return Arrays.toString(k);
    }

    @Test
    public void dataPicksContentByCategoryAndReadsTagsWatermarkAndRotation() {
        // The content categories: 1 is the header, 3 the background, 2 a frame, and 4 the download
        // background unless the entry has an adv_detail_id, in which case it is an ad.
        DataApi data = parse("{\"contents\":["
                + "{\"content_category\":\"4\",\"content\":\"dl.png\"},"
                + "{\"content_category\":\"1\",\"content\":\"h.png\"},"
                + "{\"content_category\":\"3\",\"content\":\"bg.png\"},"
                + "{\"content_category\":\"2\",\"content\":\"f1.png\"},"
                + "{\"adv_detail_id\":9,\"content_category\":\"4\",\"content_type\":\"image\",\"content\":\"ad.png\"},"
                + "{\"content_category\":\"2\",\"content\":\"f2.png\"}],"
                + "\"hashtag\":[{\"hashtag\":\"a\"},{\"hashtag\":\"b\"}],"
                + "\"watermark\":[{\"watermark\":\"W1\"},{\"watermark\":\"W2\"}],"
                + "\"settings\":[{\"rotation\":\"90\"}]}");
        assertEquals("h.png", data.getHeader());
        assertEquals("bg.png", data.getBackground());
        assertEquals("dl.png", data.getDownloadBackground());
        assertEquals("f1.png", data.getFrames().get(0).content);
        assertEquals(2, data.getFrames().size());
        // Only the entry with adv_detail_id 9 becomes an ad, keyed by that id, and its missing
        // max_display reads as 0.
        assertEquals("[9]", keys(data.getAdvertisementFromApi()));
        assertEquals(Long.valueOf(0), data.getAdvertisementFromApi().get(9).max_display);
        // Each hashtag gets a leading '#', and the tags are joined by a space.
        assertEquals("#a #b", data.getHashTags());
        // Only the first watermark is used.
        assertEquals("W1", data.getWatermark());
        // The app setting is the rotation from the first settings entry.
        assertEquals("90", data.getAppSetting());

        DataApi empty = parse("{}");
        // An empty document gives an empty string for hashtags and an empty frame list, but null
        // for the watermark, the setting and the header.
        assertEquals("", empty.getHashTags());
        assertNull(empty.getWatermark());
        assertNull(empty.getAppSetting());
        assertNull(empty.getHeader());
        assertEquals(0, empty.getFrames().size());
    }

    /**
     * The priority is set to the id, and the file is named after the id, for example 5.png.
     */
    private static Content ad(long id, int startDays, int endDays, String status, long max, long shown) {
        Content c = new Content();
        c.id = id;
        c.content_type = Content.ContentType.IMAGE;
        c.content = id + ".png";
        c.start_date = day(startDays);
        c.end_date = day(endDays);
        c.status = status;
        c.max_display = max;
        c.currentDisplayCount = shown;
        c.priority = id;
        return c;
    }

    private static Date day(int offset) {
        Calendar c = Calendar.getInstance();
        // Noon today keeps the shifted date inside the intended day even when a daylight-saving
        // change adds or drops an hour.
        c.setTimeInMillis(DateUtil.getTodayStartMilis() + 12 * 3600 * 1000L);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTime();
    }

    @Test
    public void storedAdsMatchTodayActiveStatusAndDisplayLimit() {
        // Kept: ad 1, whose limit of 0 means unlimited although it was shown 7 times, and ad 6,
        // running today only and shown exactly as often as its limit allows. Dropped: ad 2
        // (ended), 3 (not started), 4 (status 0) and 5 (3 shown against a limit of 2).
        SugarRecord.save(ad(1, -3, 3, "1", 0, 7));   // no limit
        SugarRecord.save(ad(2, -3, -1, "1", 0, 0));  // ended yesterday
        SugarRecord.save(ad(3, 1, 3, "1", 0, 0));    // starts tomorrow
        SugarRecord.save(ad(4, -3, 3, "0", 0, 0));   // inactive
        SugarRecord.save(ad(5, -3, 3, "1", 2, 3));   // shown more than its limit
        SugarRecord.save(ad(6, 0, 0, "1", 3, 3));    // today only, at its limit
        assertEquals("[1, 6]", keys(parse("{}").getAdvertisement()));

        // Main ads are filtered the same way by dates and status: 21 spans today, while 22 ended
        // two days ago.
        Advertisementmain today = new Advertisementmain();
        today.id = 21L;
        today.start_date = day(-1);
        today.end_date = day(1);
        today.status = "1";
        Advertisementmain over = new Advertisementmain();
        over.id = 22L;
        over.start_date = day(-5);
        over.end_date = day(-2);
        over.status = "1";
        SugarRecord.save(today);
        SugarRecord.save(over);
        assertEquals("[21]", keys(parse("{}").getAdvertisementMain()));
    }

    @Test
    public void offlineSyncReadsTheCacheLeniently() throws Exception {
        Kiosk.provision(app(), backend.url(), Setting.RunAs.PLUG_IN);
        // A cache with bad values: an empty duration and "many" as max_display both read as 0, the
        // start time loses its seconds (30 minutes, 0 seconds), and "soon" as the end date gives
        // null.
        FileIO.write(Setting.FOLDER_APP, "data.json", "{\"contents\":[{\"adv_detail_id\":7,\"content_category\":\"4\","
                + "\"content_type\":\"image\",\"content\":\"a.png\",\"duration\":\"\",\"max_display\":\"many\","
                + "\"start_date\":\"2020-01-02 10:30:45\",\"end_date\":\"soon\"}],\"settings\":[{\"rotation\":\"0\"}]}");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Called directly on the test thread, doInBackground runs the sync synchronously and also
        // stores its result in the app, as assertSame shows.
        DataApi data = new DataApiTask(app(), activity).doInBackground();
        assertSame(data, app().getData());
        Content c = data.getAdvertisementFromApi().get(7);
        assertEquals(Long.valueOf(0), c.duration);
        assertEquals(Long.valueOf(0), c.max_display);
        Calendar start = Calendar.getInstance();
        start.setTime(c.start_date);
        assertEquals(30, start.get(Calendar.MINUTE));
        assertEquals(0, start.get(Calendar.SECOND));
        assertNull(c.end_date);
        // The ad's image is not downloaded while offline.
        assertFalse(new File(Setting.FOLDER_APP + Setting.FOLDER_ADS, "a.png").exists());
        // With no frame content, the frame list holds only Setting.EMPTY_FRAME.
        assertEquals(1, app().getPhotoFrames().size());
        assertEquals(Setting.EMPTY_FRAME, app().getPhotoFrames().get(0).fileName);
    }

    @Test
    public void syncRefusesNamesOutsideTheirFolder() throws Exception {
        File content = java.nio.file.Files.createTempDirectory("content").toFile();
        // The only frame's name climbs out of its folder with "../".
        FileIO.write(content + "/demo", "data.json", "{\"contents\":[{\"content_category\":\"2\",\"content\":\"../contents/frame.png\"}],"
                + "\"settings\":[{\"rotation\":\"0\"}]}");
        FileIO.write(content + "/demo/cms/uploads/contents", "frame.png", "a frame");
        standin.Backend other = new standin.Backend(content, content, 0);
        try {
            Kiosk.provision(app(), other.url(), Setting.RunAs.PLUG_IN);
            // the folders an escaped name would land in exist
            new File(android.os.Environment.getExternalStorageDirectory(), "contents").mkdirs();
            new File(Setting.FOLDER_APP, "contents").mkdirs();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new DataApiTask(app(), activity).doInBackground();
            assertFalse(new File(Setting.FOLDER_APP, "contents/frame.png").exists());
            assertEquals(1, app().getPhotoFrames().size());
        } finally {
            other.stop();
        }
    }

    @Test
    public void sharePhotoNamesItsOutputByFrameAndSessionClearingForgetsIt() {
        app().setData(parse("{}"));
        // Setting.FOLDER_APP is null when no test has provisioned the app yet, hence the /tmp
        // fallback.
        File shot = new File(Setting.FOLDER_APP == null ? "/tmp" : Setting.FOLDER_APP, "photos/20260101-10.00.00_1.jpg");
        PhotoCaptured photo = new PhotoCaptured(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888), 1, shot);
        app().addPhoto(photo);
        // With no photo selected there is no share photo.
        assertNull(app().getSharePhoto());
        app().setSelectedPhotoIndex(0);
        assertEquals("20260101-10.00.00_1.jpg", app().getSharePhoto().getFile().getName());
        app().setSelectedFrame(new PhotoFrame("frame_red.png", 3));
        SharePhoto framed = app().getSharePhoto();
        // Frame id 3 adds "_F3" before the extension; with no frame the name is the photo's own.
        assertEquals("20260101-10.00.00_1_F3.jpg", framed.getFile().getName());
        app().setSharePhotoUploaded(framed);
        assertTrue(app().sharePhotoUploaded(framed));
        app().getShareInfo().senderName = "Ann";

        // Clearing the session empties the photos, the selection and the frame, forgets the
        // uploaded mark and resets the sender name to an empty string.
        app().clearSessionData();
        assertTrue(app().getPhotos().isEmpty());
        assertFalse(app().isPhotoSelected());
        assertNull(app().getSelectedFrame());
        assertFalse(app().sharePhotoUploaded(framed));
        assertEquals("", app().getShareInfo().senderName);
    }
}
