/*
 * Runs the Twitter share flow in one dialog. It shows a TwitterOAuthView for sign-in, and once an
 * access token arrives it hands the same dialog to a TwitterPostTask, which replaces the content
 * with the upload layout and dismisses the dialog when done. A failed sign-in dismisses the dialog
 * and shows a retry message instead. The constructor starts the OAuth view and shows the dialog
 * itself, so callers only construct it.
 */
package com.lorrirex.selfie2.share.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.data.ShareInfo;
import com.lorrirex.selfie2.share.ShareCommonDialog;
import com.lorrirex.selfie2.twitter.TwitterOAuthView;

import java.io.File;

import twitter4j.auth.AccessToken;

public class TwitterShareDialog extends Dialog {
	private Context context;
	private Activity activity;
	
	private static final String CALLBACK_URL = "http://app.example";
	private static final boolean DUMMY_CALLBACK_URL = false;
	
	private TwitterOAuthView twitterView;
	private AccessToken accessToken;
	
	private File imageFile;
	private ShareInfo shareInfo;
	
	public TwitterShareDialog(Activity activity, File image, ShareInfo shareInfo) {
		super(activity);

		this.activity = activity;
		// The application context builds the views and reads resources, while the activity is kept
		// for the result dialogs, which need an Activity context to show.
		this.context = activity.getApplicationContext();
		this.imageFile = image;
		this.shareInfo = shareInfo;
		
		twitterView = new TwitterOAuthView(this.context);
		
		TwitterOAuthView.Listener listener = new TwitterOAuthView.Listener() {
			
			@Override
			public void onSuccess(TwitterOAuthView twitterOAuthView,
					AccessToken accessToken) {
				// The token is stored on the dialog before the post task starts, so getAccessToken
				// returns it from then on.
				setAccessToken(accessToken);
				
				TwitterPostTask twPost = new TwitterPostTask(activity, TwitterShareDialog.this, accessToken, shareInfo, imageFile);
				twPost.execute(new String[0]);
			}
			
			@Override
			public void onFailure(TwitterOAuthView tov, TwitterOAuthView.Result result)
			{
				TwitterShareDialog.this.dismiss();
				Log.i("LOG", "TwitterShareDialog onFailure");
				ShareCommonDialog dlg = new ShareCommonDialog(TwitterShareDialog.this.activity, "Share to Twitter failed", "The app unable to post to Twitter. Please retry.");
				dlg.show();
			}
		
		};
		
		// Both the OAuth view and its layout are 500 by 550 pixels, with the view centred in it.
		RelativeLayout.LayoutParams twlp = new RelativeLayout.LayoutParams(500, 550);
		twlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		twitterView.setLayoutParams(twlp);

		twitterView.start(context.getResources().getString(R.string.twitter_consumer_key), 
    			context.getResources().getString(R.string.twitter_consumer_secret), 
    			CALLBACK_URL, DUMMY_CALLBACK_URL, listener);
		RelativeLayout rl = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(500, 550);
		rl.setLayoutParams(rllp);
		rl.addView(twitterView);
		
		setTitle("Share Photo to Twitter");
		setContentView(rl);
		show();
	}
	
	public void setAccessToken(AccessToken at) {
		accessToken = at;
	}
	public AccessToken getAccessToken() {
		return accessToken;
	}
}
