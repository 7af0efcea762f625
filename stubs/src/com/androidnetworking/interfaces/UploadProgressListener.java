/* Stand-in for com.androidnetworking.interfaces.UploadProgressListener (see AndroidNetworking). */
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
