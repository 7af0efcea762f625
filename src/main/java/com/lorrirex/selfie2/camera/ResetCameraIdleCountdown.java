/*
 * Counts down to an idle state and tells the activity when that state is reached; ticks only log.
 */
package com.lorrirex.selfie2.camera;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

public class ResetCameraIdleCountdown extends CountDownTimer {
  private static final String TAG = "ResetCameraIdleCountdown";

  public ResetCameraIdleCountdown(Activity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);

    // The activity must implement ReachIdleStates or this cast throws.
    mCallback = (ReachIdleStates) activity;
  }

  @Override public void onFinish() {
    mCallback.onReachIdle();
  }

  @Override public void onTick(long millisUntilFinished) {
    // Logs whole seconds left, truncated: 4,500 ms logs 4.
    Log.i(TAG, "going idle within... " + millisUntilFinished/1000);
  }

  public interface ReachIdleStates {
    void onReachIdle();
    void resetCameraIdleCountdown(int count);
  }

  ReachIdleStates mCallback;
}
