/*
 * Fetches an image from a URL built from two settings strings and the shared photo's file name,
 * and shows it in the layout's image view. onCreateView inflates the layout and starts a
 * DownloadImageTask. That task reads and decodes the image on a worker thread, then sets it on the
 * view on the UI thread. Two Runnables can be posted to one Handler with a delay: one starts the
 * CameraAds activity, the other opens a ReturnToFmt dialog. startCountdownToFmt is the public way
 * to schedule the second.
 */
package com.lorrirex.selfie2.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.activity.CameraAds;
import com.lorrirex.selfie2.activity.CameraBase;
import com.lorrirex.selfie2.data.SharePhoto;
import com.lorrirex.selfie2.dialog.ReturnToFmt;

import java.io.InputStream;

public class QrCodeFragment extends Fragment implements
    RadioGroup.OnCheckedChangeListener {
    private CameraBase cameraBase;
    private CameraApp mApplication;
    /**
     * The no-argument Handler binds to the thread that constructs the fragment, normally the main
     * thread, so the delayed runnables run there and may start activities and show dialogs.
     */
    private Handler handler = new Handler();
    
    ImageView imageView;

    private Runnable launchAds = new Runnable() {
        @Override
        public void run() {
            Log.d("JazzyViewPager","Launching ads");
            startActivity(new Intent(getActivity(), CameraAds.class));
        }
    };

    /**
     * Shows a centred ReturnToFmt dialog. Its continue callback is empty. Its home callback looks
     * up the launch intent of the named package. If one exists, it finishes this activity and
     * starts that package; otherwise it only logs.
     */
    private Runnable launchFmt = new Runnable() {
        @Override
        public void run() {
            Log.d("JazzyViewPager","Launching FMT");
            final Activity act = getActivity();
            ReturnToFmt dialog = new ReturnToFmt(act);
            dialog.setOnClickContinue(new Runnable(){
                @Override
                public void run() {
                }
            });
            dialog.setOnClickHome(new Runnable(){
                @Override
                public void run() {
                    Intent i = act.getPackageManager().getLaunchIntentForPackage(
                        "com.lorrirex.fmt");
                    if (i != null) {
                        // NEW_TASK together with CLEAR_TASK clears any existing task of the target
                        // so it starts fresh; CLEAR_TASK has no effect without NEW_TASK.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        act.finish();
                        startActivity(i);
                    } else {
                        Log.e("LOG", "FMT is not installed!");
                    }
                }
            });
            // Gravity is written into the window attributes before show(), so the dialog opens
            // centred.
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.show();          
        }
    };
    
    // Shows the QR code that links to the uploaded photo
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.frag_qrcode, container, false);
        final Activity act = getActivity();
        mApplication = (CameraApp) act.getApplication();
        
        // Assumes the application already holds a SharePhoto with a file. Only the file name, not
        // its path, goes into the URL, so a file at /x/a.jpg gives QRCODE_URL + PHOTO_UPLOADED_URL
        // + "a.jpg".
        SharePhoto photo = mApplication.getSharePhoto();
        String sourceFileUri = photo.getFile().getName();
        String url=Setting.QRCODE_URL+Setting.PHOTO_UPLOADED_URL+sourceFileUri;
        Log.d("FILE NAME",sourceFileUri);
        
        // The task keeps the ImageView it will fill; execute passes the URL as its only parameter,
        // read as urls[0].
        DownloadImageTask dltask=new DownloadImageTask((ImageView) view.findViewById(R.id.qr));
        dltask.execute(url);
        
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    public void startCountdownToFmt() {
        Log.d("JazzyViewPager", "Schedule to back to FMT");
        // 60000 ms is one minute; launchFmt runs once on the Handler's thread unless removed
        // first.
        handler.postDelayed(launchFmt, 60000);
    }

    private void cancelCountdownToFmt() {
        Log.d("JazzyViewPager", "Schedule to back to FMT cancelled");
    }

    private void startCountdownToAds() {
        Log.d("JazzyViewPager","Schedule to launch ads");
        // 30000 ms is thirty seconds before launchAds runs.
        handler.postDelayed(launchAds, 30000);
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Runs off the UI thread. Any exception while opening or reading the stream is logged and
         * leaves the result null, and decodeStream also returns null for data it cannot decode.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread; a null result from a failed download makes setImageBitmap
            // clear the view.
            bmImage.setImageBitmap(result);
        }
    }
}
