/*
 * Dialog that shows a web page in a WebView; construct it, then call start with a URL to load.
 */
package com.lorrirex.selfie2.share;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorrirex.selfie2.R;

public class ShareResultDialog extends Dialog {

    private WebView webView;

    
    public ShareResultDialog(Context context) {
        super(context);
        this.setContentView(R.layout.dialog_share_result);
        webView = (WebView)findViewById(R.id.webViewResult);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // JavaScript is on, and LOAD_CACHE_ELSE_NETWORK uses any cached copy even if expired,
        // going to the network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        
        setCancelable(true);
    }
    
    public void start(String url){
        webView.loadUrl(url);
    }
}
