/*
 * Receives JPEG bytes from the camera, fills a PhotoCaptured with them, and notifies the owning
 * fragment before the JPEG is saved.
 */
package com.lorrirex.selfie2.camera;

import android.app.Fragment;
import android.hardware.Camera;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.data.PhotoCaptured;

import java.io.File;

public class JpegPictureCallback implements Camera.PictureCallback {
  public Runnable                          readyCallback;

  private PhotoCaptured photo;
  private CameraApp     app;
  private int           order;
  private File          file;

  public JpegPictureCallback(CameraApp app, Fragment frag, PhotoCaptured orig, int order, File file) {
    photo = orig;
    this.app = app;
    this.order = order;
    this.file = file;

    // The fragment must implement OnJpegReceived; otherwise construction fails with a
    // ClassCastException that names the fragment.
    try {
      mCallback = (OnJpegReceived) frag;
    } catch (ClassCastException e) {
      throw new ClassCastException(frag.toString()
          + " must implement OnJpegReceived");
    }
  }

  public void onPictureTaken(byte[] data, Camera camera) {
    // The listener is told before saveJpeg runs, so it may see the photo before the file is
    // written. Any exception is printed and swallowed, and the remaining steps are skipped.
    try {

      photo.fromCamera(data, order, file);

      mCallback.onJpegReceived(photo);

      photo.saveJpeg();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public interface OnJpegReceived {
    public void onJpegReceived(PhotoCaptured photo);
  }

  private OnJpegReceived mCallback;


}
