/*
 * Uploads the photo's file to UploadToServer.php as the multipart field "uploaded_file" and, on
 * success, tells the application the photo is uploaded. doInBackground finalizes the file and
 * checks that it can be opened. It then runs the upload synchronously on the worker thread and
 * calls itself again after any failure, up to three more times. onPostExecute marks the SharePhoto
 * uploaded only when the result is "SUCCESS".
 */
package com.lorrirex.selfie2.share;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.data.SharePhoto;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class UploadPhotoTask extends AsyncTask<String, Void, String> {
    private Activity activity;
    private SharePhoto photo;
    private static final String LOG_TAG = "UploadingTask";
    private static final String UPLOAD_API = "UploadToServer.php";
    private int serverResponseCode;
    /**
     * Counts retries for this task instance: at most 3, so at most 4 attempts.
     */
    private int retry = 0;

    public UploadPhotoTask(Activity a, SharePhoto photo) {
        this.activity = a;
        this.photo = photo;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

	@Override
	protected String doInBackground(String... arg) {
		String response;
		// Runs at the start of every attempt, retries included, because a retry re-enters the
		// whole method.
		photo.finalizeFile();

		File sourceFile = null;
		String fileName = "";
		String sourceFileUri = photo.getFile().getAbsolutePath();
		Log.d(LOG_TAG, "sourceFileUri=" + sourceFileUri);
		fileName = sourceFileUri;

		try {
			Log.d(LOG_TAG, "fileName=" + fileName);
			sourceFile = new File(sourceFileUri);
			Log.d(LOG_TAG, "sourceFile=" + sourceFile);
			// Opening and closing the stream at once makes a missing or unreadable file throw
			// before any network call, which leads into the retry path.
			FileInputStream fileInputStream = new FileInputStream(sourceFile);
			fileInputStream.close();

			String serverUrlVal = Setting.API_BASE_URL + UPLOAD_API;
			// executeForJSONObject returns when the server has answered. A failed upload throws its
			// error into the retry path below.
			ANResponse<JSONObject> answer = AndroidNetworking
					.upload(serverUrlVal)
					.addMultipartFile("uploaded_file", sourceFile)
					.setTag("upload")
					.setPriority(Priority.HIGH)
					.build()
					.setUploadProgressListener(
							new UploadProgressListener() {
								@Override
								public void onProgress(long bytesUploaded,
										long totalBytes) {

								}
							}).executeForJSONObject();
			if (!answer.isSuccess()) {
				// A failed ANResponse carries an ANError, which is rethrown here so the catch
				// below handles it.
				throw answer.getError();
			}
			Log.d("Response", "" + answer.getResult());

			response = "SUCCESS";
		} catch (Throwable t) {
			response = "FAILED";
			Log.e(LOG_TAG, "doInBackground-Error:" + t.getMessage(), t);
			// The result of the last attempt is returned: fail, fail, succeed ends with retry at 2
			// and "SUCCESS", while four failures give "FAILED".
			if(retry < 3){
				Log.d(LOG_TAG, "doInBackground-retry...");
				retry++;
				return doInBackground(arg);
			}
		}

		return response;
	}

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // Marks the photo uploaded once the server has taken it.
            if (result.equals("SUCCESS")) {
                Log.i(LOG_TAG, "File upload complete");
                ((CameraApp) activity.getApplication())
                        .setSharePhotoUploaded(photo);
            }
        } catch (Throwable t) {
            // Any exception from marking the photo is only logged.
            Log.e(LOG_TAG, "Error: " + t.getMessage(), t);
        }
    }
}
