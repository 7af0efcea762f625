/*
 * Signs a user in with Twitter OAuth inside this WebView. start fetches a request token on a
 * worker thread, then on the main thread installs a WebViewClient and loads the authorization
 * page. When the page redirects to the callback URL, the oauth_verifier is exchanged for an access
 * token on a second worker thread. Network calls stay off the main thread, and listener calls are
 * posted through handler, so listeners run on the main thread.
 */
package com.lorrirex.selfie2.twitter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Runs Twitter's OAuth sign-in in a WebView: a request token, the authorization page, the
 * redirect to the callback URL, then the access token handed to the listener.
 */
public class TwitterOAuthView extends WebView {

    public interface Listener {
        void onSuccess(TwitterOAuthView view, AccessToken accessToken);

        void onFailure(TwitterOAuthView view, Result result);
    }

    /**
     * The step that failed.
     */
    public enum Result {
        REQUEST_TOKEN_ERROR, AUTHORIZATION_ERROR, ACCESS_TOKEN_ERROR
    }

    /**
     * Bound to the main looper, so WebView calls and listener callbacks posted from the worker
     * threads run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TwitterOAuthView(Context context) {
        super(context);
    }

    public void start(String consumerKey, String consumerSecret, final String callbackUrl,
                      final boolean dummyCallbackUrl, final Listener listener) {
        final Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(consumerKey, consumerSecret);
        getSettings().setJavaScriptEnabled(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final RequestToken requestToken;
                try {
                    // This network call is the reason for the worker thread; a TwitterException
                    // ends the flow with REQUEST_TOKEN_ERROR, and no page is loaded.
                    requestToken = twitter.getOAuthRequestToken(callbackUrl);
                } catch (TwitterException e) {
                    fail(listener, Result.REQUEST_TOKEN_ERROR);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Ordinary pages of the sign-in flow load normally; only URLs
                                // beginning with the callback URL are handled here.
                                if (!url.startsWith(callbackUrl)) {
                                    return false;
                                }
                                String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                                // A callback without oauth_verifier is reported as
                                // AUTHORIZATION_ERROR, and no token exchange starts.
                                if (verifier == null) {
                                    fail(listener, Result.AUTHORIZATION_ERROR);
                                } else {
                                    fetchAccessToken(twitter, requestToken, verifier, listener);
                                }
                                // True stops the WebView from loading the callback URL itself, for
                                // callback URLs that lead nowhere; false lets it load while the
                                // exchange runs.
                                return dummyCallbackUrl;
                            }
                        });
                        loadUrl(requestToken.getAuthorizationURL());
                    }
                });
            }
        }).start();
    }

    /**
     * Exchanges the verifier for an access token on its own thread, since shouldOverrideUrlLoading
     * runs on the UI thread; success and failure are both posted back to the main thread.
     */
    private void fetchAccessToken(final Twitter twitter, final RequestToken requestToken,
                                  final String verifier, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(TwitterOAuthView.this, accessToken);
                        }
                    });
                } catch (TwitterException e) {
                    fail(listener, Result.ACCESS_TOKEN_ERROR);
                }
            }
        }).start();
    }

    /**
     * Posts the failure, so onFailure runs on the main thread even when fail is called from a
     * worker thread.
     */
    private void fail(final Listener listener, final Result result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(TwitterOAuthView.this, result);
            }
        });
    }
}
