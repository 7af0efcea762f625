/*
 * Landscape camera screen: sets the layout and orientation before the base onCreate, which reads
 * both.
 */
package com.lorrirex.selfie2.activity;

import android.os.Bundle;

import com.lorrirex.selfie2.R;

public class CameraLandscape extends CameraBase{

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		mainLayoutId = R.layout.activity_camera_landscape;
		orientationId = Orientation.LANDSCAPE;
		super.onCreate(savedInstanceState);
	}
}
