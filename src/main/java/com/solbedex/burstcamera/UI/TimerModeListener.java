/*
 * Stores the chosen timer value under the timer key and closes the popup. Nothing is applied to
 * the camera here, so the value only matters where the timer key is read.
 */
package com.solbedex.burstcamera.UI;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbedex.burstcamera.MainActivity;
import com.solbedex.burstcamera.PreferenceKeys;

/**
 * Stores the chosen timer delay, then closes the popup.
 */
class TimerModeListener extends PopupScene.SelectionListener {
    final MainActivity activity;

    TimerModeListener(final PopupScene popupScene, final MainActivity activity)
    {
        popupScene.super();
        this.activity = activity;
    }

    @Override
    public void onSelect(String selectedValue)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putString(PreferenceKeys.getTimerPreferenceKey(), selectedValue);
        editor.apply();
        activity.closePopup();
    }
}
