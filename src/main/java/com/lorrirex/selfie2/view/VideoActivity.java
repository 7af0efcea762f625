package com.lorrirex.selfie2.view;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that runs registered callbacks when it pauses or resumes.
 */
public class VideoActivity extends Activity {

    private List<Runnable> onPauseRunnables = new ArrayList<>();
    private List<Runnable> onResumeRunnables = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each callback runs after super.onPause. The list is then cleared, so callbacks must be
        // registered again for the next pause.
        for(Runnable r : onPauseRunnables) {
            r.run();
        }
        onPauseRunnables.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Like the pause callbacks, each runs once and must be registered again.
        for(Runnable r : onResumeRunnables) {
            r.run();
        }
        onResumeRunnables.clear();
    }

    public void addOnPauseCallback(Runnable runnable) {
        onPauseRunnables.add(runnable);
    }

    public void addOnResumeCallback(Runnable runnable) {
        onResumeRunnables.add(runnable);
    }
}
