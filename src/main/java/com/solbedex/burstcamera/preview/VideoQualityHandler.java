package com.solbedex.burstcamera.preview;

import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.solbedex.burstcamera.MainActivity;
import com.solbedex.burstcamera.PreferenceKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's video qualities, each named by its size, e.g. "1920x1080".
 */
public class VideoQualityHandler {
    private final MainActivity main_activity;

    VideoQualityHandler(MainActivity main_activity) {
        this.main_activity = main_activity;
    }

    public List<String> getSupportedVideoQuality() {
        Camera.Parameters parameters = main_activity.getPreview().getCameraController().getParameters();
        // without video sizes of its own, the camera records at its preview sizes
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
        if( sizes == null )
            sizes = parameters.getSupportedPreviewSizes();
        List<String> qualities = new ArrayList<>();
        for(Camera.Size size : sizes)
            qualities.add(size.width + "x" + size.height);
        return qualities;
    }

    /**
     * The index of the stored quality, or 0 when none is stored or it is not supported.
     */
    public int getCurrentVideoQualityIndex() {
        String key = PreferenceKeys.getVideoQualityPreferenceKey(main_activity.getPreview().getCameraId(), main_activity.getApplicationInterface().getVideoFpsValue());
        String quality = PreferenceManager.getDefaultSharedPreferences(main_activity).getString(key, "");
        return Math.max(0, getSupportedVideoQuality().indexOf(quality));
    }
}
