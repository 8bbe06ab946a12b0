/*
 * Builds the preference key strings. The per-camera keys append the camera id, e.g.
 * getResolutionPreferenceKey(1) gives "camera_resolution_1" and getVideoQualityPreferenceKey(0,
 * "60") gives "video_quality_0_60". Changing any string here leaves values stored under the old
 * key unread.
 */
package com.solbedex.burstcamera;

/**
 * The keys under which some settings are stored. Their writers and readers take the key from
 * here; other settings' keys are written as literals where they are used.
 */
public class PreferenceKeys {

    public static String getVideoCaptureRatePreferenceKey(int cameraId) {
        return "preference_capture_rate_" + cameraId;
    }

    public static String getVideoBitratePreferenceKey() {
        return "preference_video_bitrate";
    }

    public static String getUsingSAFPreferenceKey() {
        return "preference_using_saf";
    }

    public static String getSaveLocationPreferenceKey() {
        return "preference_save_location";
    }

    public static String getSaveLocationSAFPreferenceKey() {
        return "preference_save_location_saf";
    }

    public static String getResolutionPreferenceKey(int cameraId) {
        return "camera_resolution_" + cameraId;
    }

    public static String getVideoQualityPreferenceKey(int cameraId, String fps) {
        return "video_quality_" + cameraId + "_" + fps;
    }

    public static String getVideoFPSPreferenceKey() {
        return "preference_video_fps";
    }

    public static String getTimerPreferenceKey() {
        return "preference_timer";
    }

    public static String getCaptureModePreferenceKey() {
        return "preference_capture_mode";
    }

    public static String getRepeatModePreferenceKey() {
        return "preference_burst_mode";
    }

    public static String getRepeatIntervalPreferenceKey() {
        return "preference_burst_interval";
    }
}
