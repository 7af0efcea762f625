/*
 * Renders a camera's Camera.Parameters as multi-line text: the supported focus modes, the count
 * and list of supported preview and picture sizes, and the exposure compensation limits.
 */
package com.lorrirex.selfie2.util;

import android.hardware.Camera;

import java.util.List;

public class CameraProps {

    private Camera.Parameters parameters;

    public CameraProps(Camera.Parameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        // Every entry goes on its own line, and each size is written as width x height, so a 640
        // by 480 preview size appears as "640 x 480" below a line giving the total count.
        StringBuffer sb = new StringBuffer();
        sb.append("Focus modes:" + "\n");
        for (String s : parameters.getSupportedFocusModes()) {
            sb.append(s + "\n");
        }

        List<Camera.Size> previewSize = parameters.getSupportedPreviewSizes();
        sb.append("Preview size: " + previewSize.size() + "\n");
        if (previewSize != null && previewSize.size() > 0) {
            for (Camera.Size s : previewSize) {
                sb.append(s.width + " x " + s.height + "\n");
            }
        }

        List<Camera.Size> captureSize = parameters.getSupportedPictureSizes();
        sb.append("Capture size: " + captureSize.size() + "\n");
        if (captureSize != null && captureSize.size() > 0) {
            for (Camera.Size s : captureSize) {
                sb.append(s.width + " x " + s.height + "\n");
            }
        }

        sb.append("getMaxExposureCompensation()=" + parameters.getMaxExposureCompensation() + "\n");
        sb.append("getMinExposureCompensation()=" + parameters.getMinExposureCompensation() + "\n");
        return sb.toString();
    }
}
