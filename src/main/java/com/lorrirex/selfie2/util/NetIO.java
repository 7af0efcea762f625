package com.lorrirex.selfie2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Network state and URL helpers.
 */
public class NetIO {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean NetworkAvailable(Context context) {
        return isOnline(context);
    }

    /**
     * Encodes each path segment, so CMS file names with spaces or other unsafe characters can be
     * fetched. Scheme, host, port and query stay as they are.
     */
    public static String getEncodedUrl(String url) {
        Uri uri = Uri.parse(url);
        Uri.Builder b = uri.buildUpon().encodedPath(null);
        for (String segment : uri.getPathSegments()) {
            b.appendPath(segment);
        }
        return b.build().toString();
    }
}
