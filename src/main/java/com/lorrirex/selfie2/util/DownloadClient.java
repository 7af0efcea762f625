/*
 * Downloads one URL into folderName/fileName by streaming it into a same-named temp file under a
 * hidden external-storage folder and then moving that file onto the target. start() first probes
 * the remote length on a separate connection and stops on the sentinel codes that probe returns.
 * It then opens the real GET, adding a Range header sized from a local file when one exists, and
 * copies 1 KB chunks while posting progress text to an optional DownloadActivity on the UI thread.
 * When retryOnTimeOut is true, a NetTimeOutTimer calls cancel() and start() again after a stall,
 * sharing the stream fields.
 */
package com.lorrirex.selfie2.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;

import com.lorrirex.selfie2.Setting;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DownloadClient {

    private static final String LOG_TAG = "DownloadClient";

    /**
     * Static, so every new client rewrites it in commonConstruct and all instances share the same
     * temp folder.
     */
    private static String TEMP_PATH;

    /**
     * Connection and streams of the current attempt, opened in start() and closed there or by
     * cancel().
     */
    private HttpURLConnection urlConnection = null;
    private InputStream input;
    public Activity activity;
    private OutputStream output;
    private BufferedOutputStream bout;

    private String urlLink;
    private String fileName;
    private String folderName;
    private String downloadedSize;
    /**
     * Remote length from getContentLength, which drives the size text and the progress percentage.
     */
    private Integer streamLength;

    private NetTimeOutTimer timeOut;

    /**
     * totalRetries counts timer expiries, and onFinish restarts only while it is at most
     * maxRetries, so there are three restarts at most.
     */
    private int totalRetries = 0;
    private int maxRetries = 3;
    private boolean retryOnTimeOut = false;

    /**
     * While false, an existing target file ends start() at once. When true, its length is compared
     * with the remote length instead.
     */
    boolean fileIntegrityCheck = false;


    private DownloadActivity mDownloadActivity;

    public DownloadClient(String urlLink, String folderName, String fileName) {
        commonConstruct(urlLink, folderName, fileName);
    }

    public DownloadClient(String urlLink, String folderName, String fileName, Activity activity) {
        if (activity instanceof DownloadActivity) {
            mDownloadActivity = (DownloadActivity) activity;
        }
        this.activity = activity;
        commonConstruct(urlLink, folderName, fileName);
    }

    public void commonConstruct(String urlLink, String folderName, String fileName) {
        TEMP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.CameraApp/";
        this.urlLink = urlLink;
        this.folderName = folderName;
        this.fileName = fileName;
    }

    /**
     * Posts status text on the UI thread with every occurrence of Setting.FOLDER_APP removed. It
     * does nothing unless both the activity and the callback are set.
     */
    private void setMessage(final String message) {
        if (mDownloadActivity != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDownloadActivity.setMessage(message.replace(Setting.FOLDER_APP, ""));
                }
            });
        }
    }

    public void start() {
        // The literal text "null" is treated like an empty name.
        if (this.fileName.length() == 0 || this.fileName.equals("null")) {
            Log.i(LOG_TAG, "Download skipped for empty file");
            return;
        }

        Log.i(LOG_TAG, "URL: " + this.urlLink);
        Log.i(LOG_TAG, "SaveTo: " + this.folderName + this.fileName);

        setMessage("Checking : " + this.folderName + this.fileName);//FileCheck
        boolean append = false;

        File downloaded_file = new File(this.folderName, this.fileName);
        Long downloaded_size = downloaded_file.length();

        if (downloaded_file.isFile()) {
            Log.d(LOG_TAG, "FILE EXIST : " + this.fileName);
            setMessage("Skip : " + this.folderName + this.fileName);//FileCheck
            if (fileIntegrityCheck == false) {
                return;
            }
        }

        this.urlLink = NetIO.getEncodedUrl(this.urlLink);

        File content_path = new File(this.folderName);
        if (!content_path.isDirectory()) {
            try {
                if (!content_path.mkdir()) {
                    content_path.mkdirs();
                }
            } catch (Exception e) {
                Log.i(LOG_TAG, "Unable to create folder " + content_path.getAbsolutePath());
                return;
            }
        }

        File temp_folder = new File(TEMP_PATH);
        if (!temp_folder.isDirectory()) {
            if (!temp_folder.mkdir()) {
                temp_folder.mkdirs();
            }
        }
        File temp_file = new File(temp_folder, this.fileName);

        try {
            int byteCount;
            byte data[] = new byte[1024];
            long total = 0, progress2 = 0;

            // Each sentinel result stops the download with a message. A server-reported unknown
            // length of -1 that survives the probe's retries ends up in the Timeout! branch.
            streamLength = getContentLength(urlLink);
            if (streamLength != null) {
                if (streamLength == -404) {
                    setMessage("Downloading : " + this.folderName + this.fileName + " (Not Found!)");
                    // not found error
                    return;
                } else if (streamLength == -1) {
                    setMessage("Downloading : " + this.folderName + this.fileName + " (Timeout!)");
                    // time out error
                    return;
                } else if (streamLength == 0) {
                    setMessage("Downloading : " + this.folderName + this.fileName + " (Unknown error!)");
                    // unknown error
                    return;
                }
            }

            URL url = new URL(this.urlLink);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Thirty-second connect and read limits. Expiry throws SocketTimeoutException, which
            // the catch below handles.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);

            //GET DETAILS
            setMessage("Downloading : " + this.folderName + this.fileName + " " + getSize(streamLength));

            //FILE CHECK
            if (downloaded_file.isFile()) {
                Log.d(LOG_TAG, "Check existing file");
                // A remote length of 0 or 1, or a local size equal to it, counts as already
                // complete, so a 5000-byte file against a 5000-byte remote is left alone.
                if (streamLength <= 1 || downloaded_size.longValue() == streamLength.longValue()) {
                    Log.i(LOG_TAG, "File length same. " + downloaded_file.getAbsolutePath());
                    return;
                } else { // Different File
                    Log.i(LOG_TAG, "File length different. " + downloaded_file.getAbsolutePath());
                    Log.i(LOG_TAG, "Local: " + downloaded_size);
                    Log.i(LOG_TAG, "Remote:" + streamLength);
                    total = downloaded_file.length();
                    // Resumes from the target's length. The Range header starts there, total is
                    // preset so the percentage includes those bytes, the stale temp file is
                    // dropped, and a target larger than the remote file is deleted.
                    urlConnection.setRequestProperty("Range", "bytes=" + downloaded_file.length() + "-");
                    append = true;
                    temp_file.delete();
                    if (downloaded_file.length() > streamLength) {
                        downloaded_file.delete();
                    }
                }
            } else if (temp_file.isFile()) {
                Log.d(LOG_TAG, "Check temporary file");
                // A temp file of a different size is resumed from its length. One larger than the
                // remote file is deleted first, so 8000 bytes against 5000 becomes bytes=0- into a
                // fresh file. A temp file of exactly the remote size is rewritten without Range.
                if (streamLength > 1 && temp_file.length() != streamLength) {
                    Log.i(LOG_TAG, "Temp File exist. " + temp_file.getAbsolutePath());
                    Log.i(LOG_TAG, "Temp File length different. " + temp_file.getAbsolutePath());
                    Log.i(LOG_TAG, "Local: " + temp_file.length());
                    Log.i(LOG_TAG, "Remote:" + streamLength);
                    if (temp_file.length() > streamLength) {
                        temp_file.delete();
                    }
                    total = temp_file.length();
                    urlConnection.setRequestProperty("Range", "bytes=" + temp_file.length() + "-");
                    append = true;
                }
            }


            urlConnection.setDoInput(true);
            // No request body, so the request stays a GET.
            urlConnection.setDoOutput(false);

            input = new BufferedInputStream(urlConnection.getInputStream());
            output = new FileOutputStream(temp_file.getAbsolutePath(), append);
            bout = new BufferedOutputStream(output, 1024);

            Log.d(LOG_TAG, "path:" + temp_file.getAbsolutePath());
            Long startTime = Calendar.getInstance().getTimeInMillis();
            // The first chunk gets 30 seconds, and each later chunk gets a fresh 1-second timer.
            if (retryOnTimeOut) {
                timeOut = new NetTimeOutTimer(30000, 1000, urlLink, folderName, fileName);
                timeOut.start();
            }
            while ((byteCount = input.read(data, 0, 1024)) >= 0) {

                // Each arriving chunk cancels the pending timer, so onFinish can fire only after a
                // gap with no data.
                if (timeOut != null) {
                    timeOut.cancel();
                }
                // total includes any resumed offset while progress2 holds only this session's
                // bytes, so the percent covers the whole file and the speed covers this run.
                total += byteCount;
                progress2 += byteCount;
                bout.write(data, 0, byteCount);

                Long nowTime = Calendar.getInstance().getTimeInMillis();

                // The product is a long, so it cannot overflow here; 2621440 of 5242880 bytes
                // gives 50.
                Integer progress = (int) ((total * 100) / streamLength);
                Double speed = 0.0;
                if (nowTime - startTime > 0) {
                    // Whole kilobytes over elapsed seconds, floored: 512000 bytes after 2000 ms
                    // gives 500 / 2.0 = 250.0.
                    speed = Math.floor((progress2 / 1024) / ((nowTime - startTime) / 1000.0F));
                }

                setMessage("Downloading : " + this.folderName + this.fileName + " " + getSize(streamLength) + " " + progress + "% " + speed.toString() + "Kb/s");

                if (retryOnTimeOut) {
                    timeOut = new NetTimeOutTimer(1000, 0, urlLink, folderName, fileName);
                    timeOut.start();
                }
            }

            bout.close();
            output.flush();
            output.close();
            input.close();
            setMessage("Download complete : " + this.folderName + this.fileName);

            // The old target is removed so the temp file can take its name. If the rename fails,
            // as it can across file systems, the bytes are copied and the temp file is deleted.
            if (downloaded_file.isFile()) {
                downloaded_file.delete();
            }

            if (!temp_file.renameTo(downloaded_file)) {
                FileIO.CopyStream(temp_file.getAbsolutePath(), downloaded_file.getAbsolutePath());
                temp_file.delete();
            }

            Log.d(LOG_TAG, "ENDING DOWNLOAD : " + this.fileName + " " + time());

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            setMessage("Download : " + this.folderName + this.fileName + " (timeout)");
        } catch (Exception e) {
            e.printStackTrace();
            setMessage("Download : " + this.folderName + this.fileName + " - exception occured ! " + e.getMessage());
        }
    }

    /**
     * Integer division truncates, so 1572864 bytes shows 1MB, and exactly 1048576 shows 1024KB
     * because the test is strictly greater.
     */
    private String getSize(Integer size) {
        String sizeStr;
        if (size > 1048576) {
            sizeStr = size / 1024 / 1024 + "MB";
        } else {
            sizeStr = size / 1024 + "KB";
        }
        return sizeStr;
    }

    /**
     * Called by the timer before a restart to close the current attempt's input and temp-file
     * output.
     */
    public void cancel() {
        try {
            input.close();
            output.flush();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int getLengthRetryCount = 0;

    /**
     * Reads Content-Length on a throwaway connection. It returns -404 on FileNotFoundException and
     * -1 on a timeout, and other exceptions leave 0. Results below 1 are re-probed recursively
     * while the per-instance counter is at most 3. The counter is never reset, so a client gets
     * three retries over its whole life.
     */
    public Integer getContentLength(String urlLink) {
        getLengthRetryCount++;
        Integer length = 0;
        try {
            URL url = new URL(urlLink);
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setConnectTimeout(30000);
            urlc.setReadTimeout(30000);
            length = urlc.getContentLength();
            urlc.disconnect();
        } catch (FileNotFoundException e) {
            Log.w(LOG_TAG, "Not found:" + urlLink);
            return -404;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (length < 1) {
            Log.i(LOG_TAG, "File length error. LENGTH:" + length + " " + this.urlLink);
            if (getLengthRetryCount <= 3) {
                length = getContentLength(this.urlLink);
            }
        }
        return length;
    }

    private String time() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String stime = sdf.format(date);
        return stime;
    }

    /**
     * Countdown that treats its own expiry as a stalled transfer. onFinish bumps totalRetries,
     * closes the streams through cancel(), and calls start() again while totalRetries is at most
     * maxRetries, so the fourth expiry gives up.
     */
    public class NetTimeOutTimer extends CountDownTimer {

        String url;
        String folder;
        String filename;


        public NetTimeOutTimer(long millisInFuture, long countDownInterval, String url, String folder, String filename) {
            super(millisInFuture, countDownInterval);
            Log.i(LOG_TAG, "Timer start");
            this.url = url;
            this.folder = folder;
            this.filename = filename;
        }

        @Override
        public void onFinish() {
            Log.d(LOG_TAG, "Timeout!");
            totalRetries++;
            DownloadClient.this.cancel();
            if (totalRetries <= maxRetries)
                DownloadClient.this.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Callback that an Activity implements to receive status text from setMessage on its UI
     * thread.
     */
    public interface DownloadActivity {
        void setMessage(String message);
    }
}
