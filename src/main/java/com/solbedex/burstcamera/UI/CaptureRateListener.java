/*
 * Turns a chosen capture-rate label into a float and stores it under the current camera's capture
 * rate key. It then closes the popup and refreshes the Video Speed control so it shows the new
 * rate.
 */
package com.solbedex.burstcamera.UI;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbedex.burstcamera.MainActivity;
import com.solbedex.burstcamera.PreferenceKeys;
import com.ndiviapps.camera.pro.R;

/**
 * Receives the label of a video capture rate, "Normal" or e.g. "0.25x", stores that rate and
 * closes the popup.
 */
class CaptureRateListener extends PopupScene.SelectionListener {
    final PopupScene popupScene;

    CaptureRateListener(final PopupScene popupScene)
    {
        // Qualified super call that makes this scene the enclosing instance of the inner
        // SelectionListener superclass.
        popupScene.super();
        this.popupScene = popupScene;
    }

    @Override
    public void onSelect(String selectedValue)
    {
        MainActivity activity = (MainActivity) popupScene.getContext();
        float capture_rate = 1.0f;
        // Any label other than the Normal one ends in a single suffix character, which is cut off
        // before parsing, e.g. "0.25x" gives 0.25 and "10x" gives 10.0.
        if (!selectedValue.equals(popupScene.getResources().getString(R.string.preference_video_capture_rate_normal)))
            capture_rate = Float.parseFloat(selectedValue.substring(0, selectedValue.length() - 1));
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putFloat(PreferenceKeys.getVideoCaptureRatePreferenceKey(activity.getPreview().getCameraId()), capture_rate);
        editor.apply();
        activity.closePopup();
        // Runs after apply, whose in-memory update lets updateVideoSpeedUI read the new rate at
        // once.
        activity.getMainUI().updateVideoSpeedUI();
    }
}
