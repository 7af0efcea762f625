/*
 * Portrait camera screen: picks the vertical layout when CAMERA_ORIENTATION is 90 or 270 and the
 * portrait layout otherwise, and sets both fields before CameraBase's onCreate runs.
 */
package com.lorrirex.selfie2.activity;

import android.os.Bundle;

import com.lorrirex.selfie2.R;
import com.lorrirex.selfie2.Setting;

public class CameraPotrait extends CameraBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A CAMERA_ORIENTATION that is not an integer throws NumberFormatException here.
        if (
                Integer.parseInt(Setting.CAMERA_ORIENTATION) == 90 ||
                        Integer.parseInt(Setting.CAMERA_ORIENTATION) == 270
                ) {
            mainLayoutId = R.layout.activity_camera_vertical;
        } else {
            mainLayoutId = R.layout.activity_camera_potrait;
        }

        orientationId = Orientation.POTRAIT;

        super.onCreate(savedInstanceState);
    }
}
