/*
 * Loads the app's configuration data off the UI thread and acts on it. When online and downloads
 * are not skipped, it fetches JSON from the API, retrying once if the reply is under 10
 * characters, decodes it with Gson, caches it to data.json and marks it as verified online.
 * Otherwise, or if decoding yields nothing, it reads the cached file and falls back to an empty
 * DataApi. The data goes to CameraApp and then drives downloads of missing images, all of which
 * need online verification. Stored ads go to SugarRecord, and the frames present on disk become
 * the app's PhotoFrame list. Status text reaches the activity on the UI thread when it implements
 * DownloadActivity.
 */
package com.lorrirex.selfie2.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.util.DownloadClient;
import com.lorrirex.selfie2.util.FileIO;
import com.lorrirex.selfie2.util.NetIO;
import com.orm.SugarRecord;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DataApiTask extends AsyncTask<String, Integer, DataApi> {
    /**
     * Decoded result; it stays null until an API reply or the cache decodes, and the cache
     * fallback is chosen by testing it for null.
     */
    private DataApi data;
    private Activity activity;
    private DataApiTask.DownloadActivity mDownloadActivity;
    private CameraApp app;
    private ProgressDialog progressDialog;
    /**
     * The three counters all start at zero; each initializer copies the field above it.
     */
    private Long totalChannelContentSize = 0L;
    private Long totalChannelContentDownloaded = totalChannelContentSize;
    private Long totalCurrentDownloaded = totalChannelContentDownloaded;
    /**
     * Set true only after a fresh API reply decodes and is cached. Every download below requires
     * it, so data read from the cache never starts a download.
     */
    private boolean verifiedOnLine;
    /**
     * When true, the API fetch and all downloads are skipped and only cached data is used.
     */
    protected boolean skipDownload = false;

    /**
     * mDownloadActivity is set only when the activity implements DownloadActivity; otherwise
     * setMessage shows nothing.
     */
    public DataApiTask(CameraApp app, Activity activity) {
        this.app = app;
        this.activity = activity;
        if (activity instanceof DownloadActivity) {
            mDownloadActivity = ((DownloadActivity) activity);
        }
    }

    /**
     * Same as the two-argument constructor, but can skip the network entirely.
     */
    public DataApiTask(CameraApp app, Activity activity, boolean skipDownload) {
        this.app = app;
        this.activity = activity;
        if (activity instanceof DownloadActivity) {
            mDownloadActivity = ((DownloadActivity) activity);
        }
        this.skipDownload = skipDownload;
    }

    @Override
    protected DataApi doInBackground(String... params) {
        String result = "";
        // The Date adapter registered below takes over Date fields, so its minute-precision
        // pattern is the one applied to them.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(Long.class, new JsonDeserializer<Long>() {
                    // Null, empty or unparseable values all become 0: "42" gives 42, "" gives 0,
                    // "abc" gives 0. A JSON object also lands in the catch and gives 0.
                    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        try {
                            if (json.isJsonNull()) {
                                return 0L;
                            }
                            if (json.getAsString().equals("")) {
                                return 0L;
                            }

                            return json.getAsLong();
                        } catch (Exception e) {
                            return 0L;
                        }

                    }
                })
                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    // One formatter is shared by every Date field in a single decode; parsing
                    // reads the leading "yyyy-MM-dd HH:mm" part, so trailing seconds are ignored.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        try {
                            return df.parse(json.getAsString());
                        } catch (ParseException e) {
                            // An unparseable date leaves the field null instead of failing the
                            // whole decode.
                            return null;
                        }
                    }
                })
                .create();

        // retrieve data from API Server if online
        if (NetIO.isOnline(activity) && !skipDownload) {
            setMessage("Getting latest data from API server.");
            ANRequest anRequest = AndroidNetworking.get(Setting.API_BASE_URL + "data.php").build();
            // executeForString blocks until the reply arrives, which is acceptable because this
            // runs in doInBackground.
            ANResponse<String> response = anRequest.executeForString();
            if (response.isSuccess()) {
                // On failure result keeps its empty value, which triggers the retry below.
                result = response.getResult();
            } else {
                ANError anError = response.getError();
                // Error code 0 is logged as a connection problem and any other code as a server
                // error.
                if (anError.getErrorCode() == 0) Log.e("Connection error :", "Network Error");
                else Log.e("Server error :", "Server Error");
            }
            // retry once when the first response is too short
            if (result.length() < 10) {
                anRequest = AndroidNetworking.get(Setting.API_BASE_URL + "data.php").build();
                response = anRequest.executeForString();
                if (response.isSuccess()) {
                    result = response.getResult();
                } else {
                    ANError anError = response.getError();
                    if (anError.getErrorCode() == 0) Log.e("Connection error :", "Network Error");
                    else Log.e("Server error :", "Server Error");
                }
            }


            try {
                setMessage("Decoding latest data from API server.");
                if (result.length() > 10) {
                    data = gson.fromJson(result, DataApi.class);
                    if (data != null) {
                        this.app.setData(data);
                        setMessage("Cache new data. Please wait..");

                        // The raw JSON text is cached so the offline path can decode it the same
                        // way.
                        FileIO.write(Setting.FOLDER_APP, "data.json", result);
                        verifiedOnLine = true;
                    }
                    // The orientation string is later parsed as an int by PhotoCaptured and
                    // SharePhoto.
                    Setting.CAMERA_ORIENTATION = data.getAppSetting();
                }

            } catch (Exception e) {
                // Any failure here leaves data as it was; if it is still null, the cache is read
                // next.
                e.printStackTrace();
            }
        }

        // decode stored data / data retrieved from API
        if (data == null) {
            setMessage("Reading cached API data.");
            result = FileIO.read(Setting.FOLDER_APP + "data.json");
            try {
                setMessage("Decoding cached API data.");
                // If decoding yields null or throws, data stays null and the empty DataApi below
                // takes over.
                this.data = gson.fromJson(result, DataApi.class);
                this.app.setData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nothing cached that decodes: the screens get empty data and show what is missing.
            if (data == null) {
                data = new DataApi();
                this.app.setData(data);
            }
        }

        Setting.save(this.activity);
        // save background images
        if (data.getHeader() != null && !skipDownload) {
            File fileHeader = new File(data.getHeader());
            if (!fileHeader.isFile() && verifiedOnLine && isInsideFolder(Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND, data.getHeader())) {
                DownloadClient dl = new DownloadClient(Setting.CMS_CONTENT_URL + data.getHeader(), Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND, data.getHeader(), this.activity);
                dl.start();
            }
        }
        if (data.getBackground() != null && !skipDownload) {
            File fileBackground = new File(data.getBackground());
            if (!fileBackground.isFile() && verifiedOnLine && isInsideFolder(Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND, data.getBackground())) {
                DownloadClient dl = new DownloadClient(Setting.CMS_CONTENT_URL + data.getBackground(), Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND, data.getBackground(), this.activity);
                dl.start();
            }
        }
        if (data.getDownloadBackground() != null && !skipDownload) {
            File fileDownloadBackground = new File(data.getDownloadBackground());
            if (!fileDownloadBackground.isFile() && verifiedOnLine && isInsideFolder(Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND, data.getDownloadBackground())) {
                DownloadClient dl = new DownloadClient(Setting.CMS_CONTENT_URL + data.getDownloadBackground(), Setting.FOLDER_APP + Setting.FOLDER_BACKGROUND, data.getDownloadBackground(), this.activity);
                dl.start();
            }
        }
        // Main ads are never downloaded here; they are stored with SugarRecord only if their file
        // already exists in the ads folder.
        SparseArray<Advertisementmain> ads_main = data.getAdvertisementMainFromApi();
        for (int i = 0; i < ads_main.size(); i++) {
            //save data in tab
            Advertisementmain ads = ads_main.get(ads_main.keyAt(i));
            File adFile = new File(Setting.FOLDER_APP + Setting.FOLDER_ADS, ads.content);
            if (adFile.isFile()) {
                SugarRecord.save(ads);
            }
        }

        // Menu and shutter countdown images use the same three checks as the backgrounds, each
        // with its own base URL and folder.
        if (data.getMenu() != null && !skipDownload) {
            for (String menu : data.getMenu()) {
                File getMenu = new File(menu);
                if (!getMenu.isFile() && verifiedOnLine && isInsideFolder(Setting.FOLDER_APP + Setting.FOLDER_MENU, menu)) {
                    DownloadClient dl = new DownloadClient(Setting.CMS_BTN_MENU + menu, Setting.FOLDER_APP + Setting.FOLDER_MENU, menu, this.activity);
                    dl.start();
                }
            }
        }
        if (data.getShuttercountdowns() != null && !skipDownload) {
            for (String shuttercountdown : data.getShuttercountdowns()) {
                File getShuttercountdowns = new File(shuttercountdown);
                if (!getShuttercountdowns.isFile() && verifiedOnLine && isInsideFolder(Setting.FOLDER_APP + Setting.FOLDER_SHUTTER, shuttercountdown)) {
                    DownloadClient dl = new DownloadClient(Setting.CMS_BTN_SHUTTERCOUNT + shuttercountdown, Setting.FOLDER_APP + Setting.FOLDER_SHUTTER, shuttercountdown, this.activity);
                    dl.start();
                }
            }
        }


        List<Content> frames = data.getFrames();

        // Missing frames download into the frame folder; the list is only checked for existing
        // files after the sort below.
        for (Content frame : frames) {
            File frameFile = new File(Setting.FOLDER_APP + Setting.FOLDER_FRAME, frame.content);
            if (!frameFile.isFile() && verifiedOnLine && !skipDownload
                    && isInsideFolder(Setting.FOLDER_APP + Setting.FOLDER_FRAME, frame.content)) {
                DownloadClient dl = new DownloadClient(Setting.CMS_CONTENT_URL + frame.content, Setting.FOLDER_APP + Setting.FOLDER_FRAME,
                        frame.content, this.activity
                );
                dl.start();
            }
        }
        // Ascending priority: with s1.priority 5 and s2.priority 2 the result is 3, so s1 sorts
        // after s2.
        Collections.sort(frames, new Comparator<Content>() {
            @Override
            public int compare(Content s1, Content s2) {
                return (int) (s1.priority - s2.priority);
            }
        });
        List<PhotoFrame> photoFrames = new ArrayList<>();
        // i counts every sorted frame, including missing ones, so indices can have gaps. If only
        // positions 0 and 2 of three exist, the indices are 0 and 2, and the empty frame gets 3.
        for (int i = 0; i < frames.size(); i++) {
            Content frame = frames.get(i);
            File frameFile = new File(Setting.FOLDER_APP + Setting.FOLDER_FRAME, frame.content);
            if (frameFile.isFile()) {
                PhotoFrame f = new PhotoFrame(frame.content, i);
                photoFrames.add(f);
            }
        }
        // The empty frame is always appended last with index frames.size(), so the list is never
        // empty even when no frame file exists.
        photoFrames.add(new PhotoFrame(Setting.EMPTY_FRAME, frames.size()));
        this.app.setPhotoFrames(photoFrames);

        SparseArray<Content> ads = data.getAdvertisementFromApi();
        for (int i = 0; i < ads.size(); i++) {
            //save data in tab
            Content ad = ads.get(ads.keyAt(i));
            File adFile = new File(Setting.FOLDER_APP + Setting.FOLDER_ADS, ad.content);
            if (!adFile.isFile() && verifiedOnLine && !skipDownload
                    && isInsideFolder(Setting.FOLDER_APP + Setting.FOLDER_ADS, ad.content)) {
                // Missing ad files are downloaded at high priority into the ads folder under their
                // own names.
                ANRequest anRequest = AndroidNetworking
                        .download(
                                Setting.CMS_ADS_URL + ad.content,
                                Setting.FOLDER_APP + Setting.FOLDER_ADS,
                                ad.content
                        )
                        .setPriority(Priority.HIGH)
                        .build()
                        .setDownloadProgressListener(new DownloadProgressListener() {
                            Long startTime = Calendar.getInstance().getTimeInMillis();
                            Long rightNow;


                            @Override
                            public void onProgress(long bytesDownloaded, long totalSize) {
                                rightNow = Calendar.getInstance().getTimeInMillis();
                            }
                        });
                // executeForDownload blocks until the download ends, so the isFile check below can
                // already see the new file.
                anRequest.executeForDownload();
            }

            if (adFile.isFile()) {
                // The display count is copied from the stored record with the same id, so
                // re-saving the API copy does not reset it.
                Content adInStorage = SugarRecord.findById(Content.class, ad.id);
                if (adInStorage != null) {
                    ad.currentDisplayCount = adInStorage.currentDisplayCount;
                }
                SugarRecord.save(ad);
            }
        }


        return data;
    }

    /**
     * Canonicalising both paths resolves ".." and symbolic links before the prefix test. Example:
     * folder "/app/bg" with name "../x.png" resolves to "/app/x.png", which lacks the "/app/bg/"
     * prefix, so it returns false. A name that resolves to the folder itself also fails, because
     * the separator is required. A null name or an IOException gives false.
     */
    private static boolean isInsideFolder(String folder, String name) {
        if (name == null) {
            return false;
        }
        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Truncates to whole units: 5767168 bytes gives "5MB", and exactly 1048576 gives "1024KB"
     * because the test is strictly greater. A null length gives fixed text.
     */
    private String getSize(Long length) {
        if (length == null) {
            return "Unkwown Size";
        }

        String size;
        if (length > 1048576) {
            size = length / 1024 / 1024 + "MB";
        } else {
            size = length / 1024 + "KB";
        }

        return size;
    }

    /**
     * Runs on the UI thread and creates and shows the dialog on first use. ProgressDialog takes
     * ints, so bytes are truncated to whole MB: 5767168 gives 5.
     */
    public void updateProgressDialog(final String message, final Long current, final Long total) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DataApiTask.this.progressDialog == null) {
                    DataApiTask.this.progressDialog = new ProgressDialog(activity);
                    DataApiTask.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                }
                // The title is set and the old message cleared only when the dialog is first
                // shown; later calls just update the message and the numbers.
                if (!DataApiTask.this.progressDialog.isShowing()) {
                    DataApiTask.this.progressDialog.setTitle(R.string.downloading_files);
                    DataApiTask.this.progressDialog.setMessage("");
                    DataApiTask.this.progressDialog.show();
                    DataApiTask.this.progressDialog.setProgressNumberFormat("%1d MB / %2d MB");
                }
                DataApiTask.this.progressDialog.setMessage(message);
                Long _current = current / 1024 / 1024;
                Long _total = total / 1024 / 1024;
                DataApiTask.this.progressDialog.setProgress(Integer.valueOf(_current.toString()));
                DataApiTask.this.progressDialog.setMax(Integer.valueOf(_total.toString()));
            }
        });
    }

    protected void onPostExecute(DataApi result) {
        super.onPostExecute(result);
    }

    /**
     * Called from doInBackground, so the message is posted to the UI thread. It does nothing
     * unless the activity implements DownloadActivity.
     */
    private void setMessage(final String message) {
        if (mDownloadActivity != null && activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDownloadActivity.setMessage(message);
                }
            });
        }
    }

    /**
     * Implemented by an activity that wants the task's status messages.
     */
    public interface DownloadActivity {
        void setMessage(String message);
    }

}
