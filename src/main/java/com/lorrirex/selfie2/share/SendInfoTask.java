/*
 * Sends the sharing details of the current photo to the server's email.php endpoint and reports
 * the outcome. doInBackground URL-encodes the ShareInfo passed in, the app's hash tags and the
 * photo file name into a query string, posts it, and returns "SUCCESS" or "FAILED". onPostExecute
 * parses the stored body as a JSON array and reads "status" from its first object. For email
 * shares it then shows a toast and a dialog, and on success it runs the optional callback. The
 * fields userInfo and responseBody carry data from the background step to the UI step.
 */
package com.lorrirex.selfie2.share;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.data.ShareInfo;
import com.lorrirex.selfie2.data.SharePhoto;

import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.conn.params.ConnRouteParams;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.net.URLEncoder;

import org.json.JSONArray;

public class SendInfoTask extends AsyncTask<ShareInfo, Void, String> {
    private Activity activity;
    private ShareInfo userInfo;
    /**
     * Set through addAfterSentCallback before execute; when it is null nothing extra runs.
     */
    private Runnable afterSentCallback;
    private static final String LOG_TAG = "SendEmailTask";
    private JSONArray emailJSONArray;
    private String responseBody;

    public SendInfoTask(Activity main) {
        activity = main;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(ShareInfo... arg) {
        String response;

        try {
            // Setting DEFAULT_PROXY to the NO_HOST marker tells the client to connect directly
            // instead of through a proxy.
            HttpHost proxy = new HttpHost(ConnRouteParams.NO_HOST);
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(
                    ConnRouteParams.DEFAULT_PROXY, proxy);

            String tags = "";
            // If reading the hash tags throws, tags stays empty and the message is sent with just
            // a trailing space.
            try {
                tags = ((CameraApp) activity.getApplication()).getData()
                        .getHashTags();

            } catch (Exception e) {
            }
            SharePhoto photo = ((CameraApp) activity.getApplication())
                    .getSharePhoto();
            userInfo = arg[0];
            String api = Setting.API_BASE_URL;
            String from = URLEncoder.encode(userInfo.senderEmail, "UTF-8");
            // A null recipient becomes an empty "to"; the other fields are encoded as given, and a
            // null one makes URLEncoder throw, which ends in "FAILED".
            String to = URLEncoder.encode(
                    (userInfo.recepientEmail != null) ? userInfo.recepientEmail
                            : "", "UTF-8");
            String imgname = URLEncoder.encode(photo.getFile().getName(),
                    "UTF-8");
            // Message and tags are joined with a space before encoding: "Hi" and "#a" become "Hi
            // #a", sent as "Hi+%23a".
            String msg = URLEncoder.encode(userInfo.message + " " + tags,
                    "UTF-8");
            String via = URLEncoder.encode(userInfo.via, "UTF-8");
            String fmtid = URLEncoder.encode(userInfo.terminal_id, "UTF-8");
            String deviceid = URLEncoder.encode(Setting.DEVICE_ID, "UTF-8");
            String fromname = URLEncoder.encode(userInfo.senderName, "UTF-8");
            
            // All data travels in the query string; the POST itself carries no body.
            String urldata = api + "email.php?from=" + from + "&to=" + to + "&msg="
                    + msg + "&imagename=" + imgname + "&via=" + via
                    + "&fmtid=" + fmtid + "&deviceid=" + deviceid +
                    "&fromname=" + fromname;
            
            HttpPost httppost = new HttpPost(urldata);
            Log.d(LOG_TAG, "api-send-info: " + urldata);

            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler returns the body for status codes below 300 and throws for the
            // rest, so those responses also become "FAILED".
            responseBody = httpclient.execute(httppost, responseHandler);
            Log.d(LOG_TAG, "responseBody=" + responseBody);
            response = "SUCCESS";
        } catch (Throwable t) {
            response = "FAILED";
            Log.e(LOG_TAG, "doInBackground() Error:" + t.getMessage(), t);
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (result.equals("SUCCESS")) {
                // Expects a body such as [{"status":"1"}]; anything else throws, is only logged,
                // and skips both the feedback and the callback.
                emailJSONArray = new JSONArray(responseBody);
                String status = emailJSONArray.getJSONObject(0)
                        .getString("status");

                // Only "email" shares get feedback here, with status "1" meaning sent; "fb" and
                // other values show nothing.
                if (userInfo.via.equals("email")) {
                    if (status.equals("1")) {

                        Toast.makeText(activity.getApplicationContext(),
                                "Photo has been emailed.", Toast.LENGTH_SHORT)
                                .show();
                        ShareCommonDialog cDialog = new ShareCommonDialog(
                                activity, "E-mail done",
                                "Your photo has been sent to "
                                        + userInfo.recepientEmail);
                        cDialog.show();
                    } else {
                        Toast.makeText(activity.getApplicationContext(),
                                "Unsuccessfull Email Your Photo",
                                Toast.LENGTH_SHORT).show();
                        ShareCommonDialog cDialog = new ShareCommonDialog(
                                activity, "E-mail unsuccessful",
                                "Problem occured during sending your photo");
                        cDialog.show();
                    }
                } else if (userInfo.via.equals("fb")) {

                } else {

                }
                // instanceof is false for null, so this acts as the null check for the callback.
                if (afterSentCallback instanceof Runnable) {
                    afterSentCallback.run();
                }
            } else {
                // On "FAILED" only a retry toast is shown and the callback is not run.
                Toast.makeText(
                        activity,
                        activity.getResources().getString(
                                R.string.please_retry_again), Toast.LENGTH_LONG).show();

            }
        } catch (Throwable t) {
            Log.e(LOG_TAG, "onsecondscreen-Error:" + t.getMessage(), t);
        }
    }

    public void addAfterSentCallback(Runnable runnable) {
        this.afterSentCallback = runnable;
    }
}
