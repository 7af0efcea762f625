/*
 * Relaunches CameraLauncher after boot when the saved run mode is stand-alone. onReceive posts a
 * LaunchRunnable for 10 seconds after BOOT_COMPLETED. The runnable constructs a Setting and, while
 * Setting.FOLDER_APP is still null, reposts itself every 10 seconds; otherwise it starts the
 * activity.
 */
package com.lorrirex.selfie2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.lorrirex.selfie2.activity.CameraLauncher;

public class OnReboot extends BroadcastReceiver {

    private Context context;
    private String TAG = "Receiver";

    @Override
    public void onReceive(Context c, Intent intent) {
        Log.i(TAG, "Receiving broadcast");


        context = c;
        SharedPreferences settings = c.getSharedPreferences("CameraAppSetting", Context.MODE_PRIVATE);

        // STAND_ALONE is the default when the key is missing. A stored name matching no RunAs
        // constant makes valueOf throw IllegalArgumentException.
        Setting.RunAs RUN_AS = Setting.RunAs.valueOf(settings.getString("RUN_AS", Setting.RunAs.STAND_ALONE.toString()));

        if (RUN_AS.equals(Setting.RunAs.STAND_ALONE)) {
            if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                Handler h = new Handler();
                h.postDelayed(new LaunchRunnable(), 10000);
            }
        }
    }

    private void launchFMT(Context context) {

        Intent i = new Intent(context, CameraLauncher.class);
        // The new-task flag is required because a receiver's context is not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    class LaunchRunnable implements Runnable {

        @Override
        public void run() {
            new Setting(context);
            if (Setting.FOLDER_APP == null) {
                // App folder not known yet, try again in 10 seconds
                Handler h = new Handler();
                h.postDelayed(new LaunchRunnable(), 10000);
            } else {
                launchFMT(context);
            }
        }
    }

}
