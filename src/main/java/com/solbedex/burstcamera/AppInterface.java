package com.solbedex.burstcamera;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.solbedex.burstcamera.UI.DrawPreview;
import com.solbedex.burstcamera.camera.controller.CameraFeatures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the app's parts ask of the app as a whole: the stored modes and the helpers that act on
 * them.
 */
public class AppInterface {

    public enum PhotoMode {
        Standard,
        DRO,
        HDR,
        ExpoBracketing,
        FastBurst,
        NoiseReduction
    }

    // time-lapse rates offered after normal speed
    private static final float[] time_lapse_rates = {2.0f, 3.0f, 4.0f, 5.0f, 10.0f, 20.0f, 30.0f, 60.0f};

    private final MainActivity main_activity;
    private final DrawPreview drawPreview;
    private final StorageUtils storageUtils;

    AppInterface(MainActivity main_activity) {
        this.main_activity = main_activity;
        this.drawPreview = new DrawPreview(main_activity);
        this.storageUtils = new StorageUtils(main_activity);
    }

    public PhotoMode getPhotoMode() {
        String photo_mode = PreferenceManager.getDefaultSharedPreferences(main_activity).getString("preference_photo_mode", "preference_photo_mode_std");
        switch(photo_mode) {
            case "preference_photo_mode_dro":
                return PhotoMode.DRO;
            case "preference_photo_mode_hdr":
                return PhotoMode.HDR;
            case "preference_photo_mode_expo_bracketing":
                return PhotoMode.ExpoBracketing;
            case "preference_photo_mode_fast_burst":
                return PhotoMode.FastBurst;
            case "preference_photo_mode_noise_reduction":
                return PhotoMode.NoiseReduction;
            default:
                return PhotoMode.Standard;
        }
    }

    public DrawPreview getDrawPreview() {
        return drawPreview;
    }

    public StorageUtils getStorageUtils() {
        return storageUtils;
    }

    public String getVideoFpsValue() {
        return PreferenceManager.getDefaultSharedPreferences(main_activity).getString(PreferenceKeys.getVideoFPSPreferenceKey(), "default");
    }

    /**
     * Slow motion rates come first, one for each frame rate above 30 that the camera reports (60
     * fps gives 0.5), then normal speed, then the time-lapse rates.
     */
    public List<Float> getSupportedVideoCaptureRates() {
        List<Float> rates = new ArrayList<>();
        List<int[]> fps_ranges = main_activity.getPreview().getCameraController().getParameters().getSupportedPreviewFpsRange();
        for(int i=0;fps_ranges != null && i<fps_ranges.size();i++) {
            float rate = 30000.0f / fps_ranges.get(i)[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            if( rate < 0.99999f && !rates.contains(rate) )
                rates.add(rate);
        }
        Collections.sort(rates);
        rates.add(1.0f);
        for(float rate : time_lapse_rates)
            rates.add(rate);
        return rates;
    }

    /**
     * A burst holds its pictures decoded, 4 bytes a pixel, in at most half of the app's heap.
     */
    public CameraFeatures getCameraFeatures() {
        ActivityManager activity_manager = (ActivityManager) main_activity.getSystemService(Context.ACTIVITY_SERVICE);
        Camera.Size picture_size = main_activity.getPreview().getCameraController().getParameters().getPictureSize();
        long heap_bytes = activity_manager.getMemoryClass() * 1024L * 1024L;
        return new CameraFeatures((int) (heap_bytes / 2 / (4L * picture_size.width * picture_size.height)));
    }
}
