/*
 * Builds and shows a dialog holding a FacebookSharerWebView that starts loading the share page,
 * then registers itself with the host activity. The host must implement
 * FacebookShareDialogListener, or the cast throws ClassCastException.
 */
package com.lorrirex.selfie2.share.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RelativeLayout;

public class FacebookShareDialog extends Dialog {
	private FacebookShareDialogListener mCallbackActivity;
	
	public interface FacebookShareDialogListener {
		public void setActiveDialog(Dialog dialog);
	};
	
	public FacebookShareDialog(Activity activity) {
		super(activity);
		mCallbackActivity = (FacebookShareDialogListener)activity;
		setTitle("Share using Facebook");
		
		RelativeLayout rl = new RelativeLayout(activity.getApplicationContext());
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    rl.setLayoutParams(lp);
	    
		FacebookSharerWebView fbv = new FacebookSharerWebView(activity, this);
	    // The web view is added to the RelativeLayout before start(), so its progress bar can
	    // attach to a RelativeLayout parent.
	    rl.addView(fbv);
	    fbv.start();
	    setContentView(rl);
	    show();
	    mCallbackActivity.setActiveDialog(this);
	}

}
