/*
 * Builds ticker text from the application's scroll-text entries, shows it in the activity's
 * ScrollTextView, and schedules the next reload. doInBackground joins the entries active right
 * now, but only when the network is available. onPostExecute sets the text, derives the scroll
 * duration from its length and the text size from the orientation. It then posts a fresh task ten
 * minutes later, which makes the reload repeat while the activity lives.
 */
package com.lorrirex.selfie2.scrolltext;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.lorrirex.selfie2.CameraApp;
import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;
import com.lorrirex.selfie2.activity.CameraBase;
import com.lorrirex.selfie2.data.ScrollText;
import com.lorrirex.selfie2.util.DateUtil;
import com.lorrirex.selfie2.util.NetIO;
import com.lorrirex.selfie2.view.ScrollTextView;

import java.util.List;

public class DisplayScrollTextTask extends AsyncTask<String, Void, String> {
    private Activity activity;
    private static final String LOG = "ScrollText";

    public DisplayScrollTextTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays empty when there is no network or reading the entries throws, so an empty ticker
        // is shown and the reload is still scheduled.
        StringBuilder text = new StringBuilder("");
        if (NetIO.NetworkAvailable(activity.getApplicationContext())) {
            Log.i(LOG, "Loading scroll text");
            try {
                List<ScrollText> scrollTexts = ((CameraApp) activity.getApplication()).getData().getScrollTexts();
                for (int i = 0; i < scrollTexts.size(); i++) {
                    ScrollText st = scrollTexts.get(i);
                    long start_date = DateUtil.getMilis(st.startDate);
                    long end_date = DateUtil.getMilis(st.endDate);
                    long current_date = System.currentTimeMillis();
                    // An entry is kept when its status is "1" and now lies strictly between its
                    // start and end times in milliseconds; each kept text is followed by three
                    // spaces.
                    if (st.status.equals("1") && current_date < end_date
                            && current_date > start_date) {
                        text.append(st.text);
                        text.append("   ");
                    }
                }
                Log.i(LOG, "scroll text = " + text.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return text.toString();
    }

    @Override
    protected void onPostExecute(String text) {
        super.onPostExecute(text);
        ScrollTextView tvTicker = (ScrollTextView) activity
                .findViewById(R.id.tvTicker);
        tvTicker.setText(text);
        // Duration grows linearly at 50000 ms per 100 characters: 250 characters gives 2.5 × 50000
        // = 125000 ms, 40 characters gives 20000 ms, and empty text gives 0.
        Float speedFactor = ( (float) text.length()/(100 ) );  

        tvTicker.setRndDuration((int) Math.floor(speedFactor*50000));
        tvTicker.startScroll();
        
        float corner = 120 * Setting.SCALE_FACTOR;
        float textSize = 78;
        // POTRAIT uses 50 and every other orientation 78, and both are then multiplied by
        // SCALE_FACTOR.
        switch (((CameraBase) activity).getOrientation()) {
        case POTRAIT:
            textSize = 50;
            break;
        default:
            textSize = 78;
            break;
        }
        textSize *= Setting.SCALE_FACTOR;
        tvTicker.setTextSize(textSize);
        tvTicker.setTextColor(Color.parseColor(Setting.COLOR_SCROLL_TEXT));
     
        // onPostExecute runs on the UI thread, so this Handler posts there; 600000 ms is ten
        // minutes.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen that is gone gets no more reloads.
                if (activity.isDestroyed()) {
                    return;
                }
                // A new instance is needed because an AsyncTask object can be executed only once.
                DisplayScrollTextTask task = new DisplayScrollTextTask(
                        activity);
                task.execute();
            }
        }, 600000);
    }

}
