/*
 * Landscape activity that adds nothing to the base Activity.
 */
package com.lorrirex.selfie2;

import android.app.Activity;

public class CameraLandscape extends Activity {

}
