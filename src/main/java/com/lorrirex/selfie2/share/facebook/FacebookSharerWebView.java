/*
 * Shows Facebook's sharer page for the current share photo inside a dialog and closes that dialog
 * once the user finishes posting. A caller constructs it with a CameraBase and the owning dialog,
 * places it in a RelativeLayout, then calls start(), which reads the photo from CameraApp and
 * loads the sharer URL. The view client checks each URL for the close redirect and shows a
 * confirmation whose OK button dismisses the owning dialog. Touches reset the camera idle
 * countdown, and a chrome client shows load progress in the parent layout.
 */
package com.lorrirex.selfie2.share.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.activity.CameraBase;
import com.lorrirex.selfie2.data.SharePhoto;

public class FacebookSharerWebView extends WebView {
	private CameraBase activity;
	private Dialog parentDialog;
	private CameraApp app;
	
	private static final String TAG = "FacebookSharerWebView";
	
	public interface FacebookShareListener {
		public void resetCameraIdleCountdown(int value);
	}
	
	/**
	 * The activity must be a CameraBase, or the cast throws ClassCastException; parentDialog is
	 * the dialog dismissed after a completed post.
	 */
	public FacebookSharerWebView(Activity context, Dialog parentDialog) {
		super(context);
		activity = (CameraBase)context;
		this.parentDialog = parentDialog;
		init();
	}
	
	public void init() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(500, 500);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		setLayoutParams(lp);

		// Clears every cookie in the app's shared store, so the sharer always starts with no
		// Facebook login.
		CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
		
		WebSettings ws = this.getSettings();

		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);

		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		
		WebViewClient client = new LocalWebViewClient();
		setWebViewClient(client);
		WebChromeClient chromeClient = new LocalWebChromeClient();
		setWebChromeClient(chromeClient);
	}
	
	private class LocalWebViewClient extends WebViewClient {
		/**
		 * Returning false lets the WebView load every URL itself, the close URL included; the
		 * check only adds the confirmation dialog.
		 */
		@Override
		public boolean shouldOverrideUrlLoading (WebView view, String url) {
			Log.i(TAG, "loading: " + url);

			// the sharer redirects here once the post is done
			if (url.contains("dialog/return/close")) {
				AlertDialog.Builder b = new AlertDialog.Builder(activity);
				b.setTitle("Done!");
				b.setMessage("You have successfully posted your picture.");
				b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						parentDialog.dismiss();
						
					}
				});
				b.create().show();
			}
			return false;
		}
	};
	
	public void start() {
		// Must run after construction, on a CameraBase whose application is a CameraApp with a
		// share photo set; that photo's file name becomes the id.
		app = (CameraApp)activity.getApplication();
		
		SharePhoto sharePhoto = app.getSharePhoto();
		app.getSetting();
		String viewPageUrl = Setting.API_BASE_URL + "viewphoto.php?id=" + sharePhoto.getFile().getName();
		// Uri.encode escapes ':', '/', '?' and '=', so the whole page URL travels as the single u
		// parameter. For a file abc.jpg, the tail viewphoto.php?id=abc.jpg becomes
		// viewphoto.php%3Fid%3Dabc.jpg.
		String encoded = Uri.encode(viewPageUrl);
		
		loadUrl("https://www.facebook.com/sharer/sharer.php?u=" + encoded);
	}
	
	@Override
    public boolean onTouchEvent (MotionEvent event) {
		this.activity.resetCameraIdleCountdown(Setting.COUNTDOWN_ONTOUCH_RESET);
        return super.onTouchEvent(event);
    }
	
	private class LocalWebChromeClient extends WebChromeClient {
	    ProgressBar progressBar;
	    
	    public LocalWebChromeClient() {
	        super();
	    }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Same lazy progress bar as in the auth view: it is added to the RelativeLayout parent
            // on the first callback, updated below 100 and removed at 100.
            if (progressBar == null) {
                progressBar = new ProgressBar(
                        view.getContext(), null, android.R.attr.progressBarStyleHorizontal);
                
                RelativeLayout rl = (RelativeLayout)view.getParent();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(300, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                progressBar.setLayoutParams(lp);
                
                rl.addView(progressBar);
            }
            if (newProgress < 100) {
                progressBar.setProgress(newProgress);
            } else {
                RelativeLayout rl = (RelativeLayout)view.getParent();
                if (rl != null)
                    rl.removeView(progressBar);
            }
        }
    }
	
}
