/*
 * Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry
 * reachable here serves. Only the members the app calls; the HTTP work is done by OkHttp.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder(url, null, null);
    }

    public static ANRequest.Builder upload(String url) {
        return new ANRequest.Builder(url, null, null);
    }

    public static ANRequest.Builder download(String url, String dirPath, String fileName) {
        return new ANRequest.Builder(url, dirPath, fileName);
    }
}
