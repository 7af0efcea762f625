/*
 * Hosts a 500 by 500 pixel web view, centred in a RelativeLayout parent, that clears all cookies
 * and turns on JavaScript when it is built. Each touch on it resets the host screen's camera idle
 * countdown through FacebookShareListener. A private chrome client shows a horizontal progress bar
 * in the same parent while a page loads and removes it at 100 percent.
 */
package com.lorrirex.selfie2.share.facebook;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;

public class FacebookAuthAndPostWebView extends WebView {
	private FacebookShareListener activity;
	@SuppressWarnings("unused")
	private Dialog parentDialog;
	@SuppressWarnings("unused")
	private CameraApp app;
	private String callbackUrl;
	@SuppressWarnings("unused")
	private static final String TAG = "FacebookAuthWebView";
	
	/**
	 * Must be implemented by the context given to the constructor, which is cast to it; any other
	 * context throws ClassCastException.
	 */
	public interface FacebookShareListener {
		public void resetCameraIdleCountdown(int value);
	}
	
	public FacebookAuthAndPostWebView(Context context) {
		super(context);
		// The hosting screen, CameraBase, is the listener.
		activity = (FacebookShareListener) context;
		init();
	}
	
	public void init() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(500, 500);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		setLayoutParams(lp);

		callbackUrl = getResources().getString(R.string.facebook_callback_url);
		
		// The sync manager is created before CookieManager is used. removeAllCookie clears every
		// cookie in the app's shared store, so no earlier login carries into this view.
		CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
		
		WebSettings ws = this.getSettings();

		// Cached copies are used even when expired, and the network is used only when nothing is
		// cached.
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);

		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Keeps typed passwords and form entries out of the WebView's saved data.
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		
		LocalWebChromeClient client = new LocalWebChromeClient();
		setWebChromeClient(client);
	}
	
	
	@Override
    public boolean onTouchEvent (MotionEvent event) {
		// Every touch resets the countdown to Setting.COUNTDOWN_ONTOUCH_RESET before normal
		// handling, and the result of super is returned so scrolling and taps still work.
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

            // Created lazily on the first progress callback, when the view already has a parent;
            // the cast requires that parent to be a RelativeLayout.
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
                // The parent is null-checked because the view may already be detached when loading
                // ends.
                RelativeLayout rl = (RelativeLayout)view.getParent();
                if (rl != null)
                    rl.removeView(progressBar);
            }
        }
    }
	
}
