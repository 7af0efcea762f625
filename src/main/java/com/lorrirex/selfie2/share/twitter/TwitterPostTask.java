/*
 * Posts a photo with a message to Twitter on a background thread, using an access token obtained
 * earlier. onPreExecute swaps the given dialog's content to an upload layout, and doInBackground
 * sends the status with twitter4j. onPostExecute dismisses the dialog and, on success, shows the
 * posted text.
 */
package com.lorrirex.selfie2.share.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.data.ShareInfo;
import com.lorrirex.selfie2.share.ShareCommonDialog;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterPostTask extends AsyncTask<String, Void, twitter4j.Status> {
	private AccessToken  accessToken;
	private ShareInfo shareInfo;
	private Dialog dialog;
	private File photoFile;
	private Activity main;
	
	
	public TwitterPostTask(Activity main, Dialog dialog, AccessToken accessToken, ShareInfo info, File photoFile) {
		super();
		this.accessToken = accessToken;
		this.shareInfo = info;
		this.dialog = dialog;
		this.photoFile = photoFile;
		this.main = main;
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setContentView(R.layout.twitter_upload_dialog);
    }

	@Override
	protected twitter4j.Status doInBackground(String... params) {
		
		// A fresh Twitter instance gets the app's consumer key and secret from resources plus the
		// caller's access token; the string params are ignored.
		Twitter twitter = new TwitterFactory().getInstance();
	    twitter.setOAuthConsumer(
	    		dialog.getContext().getResources().getString(R.string.twitter_consumer_key),
	    		dialog.getContext().getResources().getString(R.string.twitter_consumer_secret));
	    twitter.setOAuthAccessToken(accessToken);

	    twitter4j.Status status = null;
	    
		try {
			String hashtags = "";
			try {
				// Any failure reading hashtags leaves them empty, so the tweet still goes out.
				// Message "Hi" with "#a #b" gives "Hi #a #b", and with no hashtags gives "Hi "
				// with a trailing space.
				hashtags = ((CameraApp)main.getApplication()).getData().getHashTags();
			} catch (Exception e) {
				e.printStackTrace();
			}
			final StatusUpdate s = new StatusUpdate(shareInfo.message+" "+hashtags);
			s.setMedia(photoFile);
		    status = twitter.updateStatus(s);
		    twitter.setOAuthAccessToken(null);
		} catch (TwitterException e) {
			// A failed post leaves status null, which onPostExecute treats as failure.
			e.printStackTrace();
		}
	    
		
	    
		return status;
	}
	
	@Override
	protected void onPostExecute(twitter4j.Status result) {
		super.onPostExecute(result);
		dialog.dismiss();
		
		// On a null result the dialog is only dismissed and no message is shown.
		if (result != null) {
			Log.d("Twitter", "Tweet success. status.getId()=" + result.getId());
			
			ShareCommonDialog dlg = new ShareCommonDialog(main, "Post to Twitter succes", "Posted new status \"" + result.getText() + "\"");
			dlg.show();
		}
	}
}
