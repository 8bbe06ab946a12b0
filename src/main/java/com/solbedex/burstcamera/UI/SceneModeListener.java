/*
 * Sets the chosen scene mode on the camera controller and stores it under "preference_scene_mode"
 * when a controller exists. It then closes the popup and relabels the Scene mode control.
 */
package com.solbedex.burstcamera.UI;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbedex.burstcamera.MainActivity;

/**
 * Applies and stores the chosen scene mode, then closes the popup.
 */
class SceneModeListener extends PopupScene.SelectionListener {
    final MainActivity activity;

    SceneModeListener(final PopupScene popupScene, final MainActivity activity)
    {
        popupScene.super();
        this.activity = activity;
    }

    @Override
    public void onSelect(String selectedValue)
    {
        if (activity.getPreview().getCameraController() != null)
        {
            activity.getPreview().getCameraController().setSceneMode(selectedValue);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString("preference_scene_mode", selectedValue);
            editor.apply();
        }
        activity.closePopup();
        // The new label is read back from the device's parameters, not taken from the chosen
        // value.
        activity.getMainUI().updateSceneModeUI();
    }
}
