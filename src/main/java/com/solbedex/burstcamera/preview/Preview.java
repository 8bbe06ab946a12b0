/*
 * Keeps camera 0 open between onResume and onPause, applies stored settings to it and answers what
 * it supports. Values move between three forms: stored preferences, the device's Camera.Parameters
 * strings and the app's own names. onResume opens the camera and pushes saved settings through
 * updateForSettings, which writes only values the device lists as supported. onPause releases the
 * camera and clears the controller. The getters read parameters from that controller, which is
 * null before onResume, after onPause and when opening failed. Flash and focus values go out
 * through toAppValue and come back through toDeviceValue, and sizes become the labels the popups
 * show.
 */
package com.solbedex.burstcamera.preview;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.solbedex.burstcamera.MainActivity;
import com.solbedex.burstcamera.PreferenceKeys;
import com.solbedex.burstcamera.camera.controller.CameraController;
import com.solbedex.burstcamera.camera.controller.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Opens the camera while the activity is resumed and answers what it supports. Flash and focus
 * values are the app's own names, e.g. "flash_red_eye" for the device's "red-eye".
 */
public class Preview {
    private final MainActivity main_activity;
    private final VideoQualityHandler video_quality_handler;
    /**
     * Only camera 0 is ever opened, and this id also keys the stored resolution.
     */
    private final int camera_id = 0;
    /**
     * Null until onResume opens the camera, again after onPause, and whenever opening fails.
     */
    private CameraController camera_controller;
    private boolean is_video;
    /**
     * Starts true, so the preview counts as paused until the first onResume.
     */
    private boolean is_paused = true;

    public Preview(MainActivity main_activity) {
        this.main_activity = main_activity;
        // The handler is given the activity and reaches this preview back through it for the
        // camera's parameters and id.
        this.video_quality_handler = new VideoQualityHandler(main_activity);
    }

    public void onResume() {
        // Set before opening, so the preview reads as resumed even when no camera opens.
        is_paused = false;
        // Camera ids run from 0 to getNumberOfCameras() - 1, so this checks that camera 0 exists.
        // With no camera the controller stays null.
        if( Camera.getNumberOfCameras() > camera_id ) {
            try {
                // Camera.open throws a RuntimeException when the camera is busy or unavailable.
                // The catch logs it and leaves the controller null instead of crashing the
                // activity.
                camera_controller = new CameraController(Camera.open(camera_id));
                // This call is inside the try, so a RuntimeException while applying settings also
                // drops the controller.
                updateForSettings();
            }
            catch(RuntimeException e) {
                Log.e("Preview", "failed to open camera", e);
                camera_controller = null;
            }
        }
    }

    public void onPause() {
        is_paused = true;
        if( camera_controller != null ) {
            // Releasing frees the device camera so that the next Camera.open in onResume can take
            // it again.
            camera_controller.release();
            camera_controller = null;
        }
    }

    /**
     * Applies the stored settings that the camera supports.
     */
    public void updateForSettings() {
        // With no open camera the settings stay stored and are applied on the next successful
        // onResume.
        if( camera_controller == null )
            return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main_activity);
        // Every change below goes into this one Parameters object and reaches the device in the
        // single setParameters call at the end.
        Camera.Parameters parameters = camera_controller.getParameters();
        applySetting(parameters, "whitebalance", prefs.getString("preference_white_balance", ""));
        applySetting(parameters, "scene-mode", prefs.getString("preference_scene_mode", ""));
        applySetting(parameters, "effect", prefs.getString("preference_color_effect", ""));
        // Flash and focus are stored under the app's names and are converted back before the
        // support check, e.g. "flash_red_eye" becomes "red-eye".
        applySetting(parameters, "flash-mode", toDeviceValue("flash_", prefs.getString("preference_flash_value", "")));
        applySetting(parameters, "focus-mode", toDeviceValue("focus_mode_", prefs.getString("preference_focus_value", "")));
        // Resolution is stored as "width height", e.g. "800 600", and the replace turns it into
        // "800x600" to match the picture-size-values entries. A stored size that the camera lacks
        // is skipped, so the camera keeps its current size.
        applySetting(parameters, "picture-size", prefs.getString(PreferenceKeys.getResolutionPreferenceKey(camera_id), "").replace(' ', 'x'));
        camera_controller.setParameters(parameters);
    }

    private static void applySetting(Camera.Parameters parameters, String key, String value) {
        // Camera.Parameters lists the choices for a key under key + "-values" as a comma-separated
        // string, e.g. "flash-mode-values" = "off,auto,on,red-eye". A key with no such list, or a
        // value not in the list, leaves the parameter as it was.
        String supported = parameters.get(key + "-values");
        if( supported != null && Arrays.asList(supported.split(",")).contains(value) )
            parameters.set(key, value);
    }

    // e.g. "red-eye" becomes "flash_red_eye"
    static String toAppValue(String prefix, String device_value) {
        // A null device value, meaning the camera reports no current mode, stays null. Every '-'
        // becomes '_'.
        return device_value == null ? null : prefix + device_value.replace('-', '_');
    }

    // e.g. "focus_mode_continuous_picture" becomes "continuous-picture"
    static String toDeviceValue(String prefix, String app_value) {
        // Values that lack the prefix pass through unchanged. After the prefix is stripped, every
        // '_' becomes '-'.
        return app_value.startsWith(prefix) ? app_value.substring(prefix.length()).replace('_', '-') : app_value;
    }

    private static List<String> toAppValues(String prefix, List<String> device_values) {
        // The Camera.Parameters list getters return null for an unsupported feature. That null is
        // passed on rather than turned into an empty list, so "unsupported" stays distinct from
        // "no values".
        if( device_values == null )
            return null;
        List<String> values = new ArrayList<>();
        for(String device_value : device_values)
            values.add(toAppValue(prefix, device_value));
        return values;
    }

    public CameraController getCameraController() {
        return camera_controller;
    }

    public int getCameraId() {
        return camera_id;
    }

    public boolean isVideo() {
        return is_video;
    }

    public void setVideo(boolean is_video) {
        this.is_video = is_video;
    }

    // this app records no video
    public boolean isVideoRecording() {
        return false;
    }

    public boolean isPreviewPaused() {
        return is_paused;
    }

    public List<String> getSupportedWhiteBalances() {
        // Each getter reads the controller's parameters afresh, so the answer follows the last
        // setParameters or setValue.
        return camera_controller.getParameters().getSupportedWhiteBalance();
    }

    public List<String> getSupportedSceneModes() {
        return camera_controller.getParameters().getSupportedSceneModes();
    }

    public List<String> getSupportedColorEffects() {
        return camera_controller.getParameters().getSupportedColorEffects();
    }

    public List<String> getSupportedFlashValues() {
        return toAppValues("flash_", camera_controller.getParameters().getSupportedFlashModes());
    }

    public String getCurrentFlashValue() {
        return toAppValue("flash_", camera_controller.getParameters().getFlashMode());
    }

    public void updateFlash(String flash_value) {
        camera_controller.setValue("flash-mode", toDeviceValue("flash_", flash_value));
    }

    public List<String> getSupportedFocusValues() {
        return toAppValues("focus_mode_", camera_controller.getParameters().getSupportedFocusModes());
    }

    public String getCurrentFocusValue() {
        return toAppValue("focus_mode_", camera_controller.getParameters().getFocusMode());
    }

    public void updateFocus(String focus_value) {
        camera_controller.setValue("focus-mode", toDeviceValue("focus_mode_", focus_value));
    }

    public List<Size> getSupportedPictureSizes() {
        List<Size> sizes = new ArrayList<>();
        // Each Camera.Size is copied into the app's Size in the camera's order, which
        // getCurrentPictureSizeIndex relies on.
        for(Camera.Size size : camera_controller.getParameters().getSupportedPictureSizes())
            sizes.add(new Size(size.width, size.height));
        return sizes;
    }

    /**
     * The index of the camera's picture size, or 0 when the camera's size is not in the list.
     */
    public int getCurrentPictureSizeIndex() {
        Camera.Size current = camera_controller.getParameters().getPictureSize();
        List<Size> sizes = getSupportedPictureSizes();
        // The current != null test ends the loop at once, so a missing picture size also yields 0.
        // With sizes 320x240, 640x480, 800x600 and current 640x480, the loop returns 1.
        for(int i=0;i<sizes.size() && current != null;i++) {
            if( sizes.get(i).width == current.width && sizes.get(i).height == current.height )
                return i;
        }
        return 0;
    }

    // e.g. "4000x3000 (12.0MP)"
    public static String getPhotoSizeString(int width, int height) {
        // Multiplies width by height and divides by a million as a float, then rounds to one
        // decimal. For 800x600 that is 480000 / 1000000 = 0.48, shown as "0.5". Locale.US keeps
        // the decimal point a dot whatever the device locale.
        return width + "x" + height + " (" + String.format(Locale.US, "%.1f", width * height / 1000000.0f) + "MP)";
    }

    public VideoQualityHandler getVideoQualityHandler() {
        return video_quality_handler;
    }

    // e.g. "1920x1080" becomes "1080p (1920x1080)"
    public String getVideoQualityString(String quality) {
        // Takes everything after the first 'x' as the height. A string without 'x' gives indexOf
        // -1, so the whole string is used.
        return quality.substring(quality.indexOf('x') + 1) + "p (" + quality + ")";
    }

    public void showToast(Toast previous_toast, String message) {
        // The earlier toast is cancelled so that a quick series of changes shows only the newest
        // message.
        if( previous_toast != null )
            previous_toast.cancel();
        Toast.makeText(main_activity, message, Toast.LENGTH_SHORT).show();
    }
}
