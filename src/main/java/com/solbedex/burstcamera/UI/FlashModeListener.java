/*
 * Hands the chosen flash value to the preview's updateFlash and stores it under
 * "preference_flash_value" when a camera controller exists. Without a controller nothing is
 * applied or stored, but the popup still closes.
 */
package com.solbedex.burstcamera.UI;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbedex.burstcamera.MainActivity;
import com.solbedex.burstcamera.preview.Preview;

/**
 * Applies and stores the chosen flash value, e.g. "flash_auto", then closes the popup.
 */
class FlashModeListener extends PopupScene.SelectionListener {
    final Preview preview;
    final MainActivity activity;

    FlashModeListener(final PopupScene popupScene, final Preview preview, final MainActivity activity)
    {
        popupScene.super();
        this.preview = preview;
        this.activity = activity;
    }

    @Override
    public void onSelect(String selectedValue)
    {
        if (preview.getCameraController() != null)
        {
            preview.updateFlash(selectedValue);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString("preference_flash_value", selectedValue);
            editor.apply();
        }
        activity.closePopup();
    }
}
