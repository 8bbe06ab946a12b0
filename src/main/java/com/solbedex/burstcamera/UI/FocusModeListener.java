/*
 * Hands the chosen focus value to the preview's updateFocus and stores it under
 * "preference_focus_value" when a camera controller exists. It then shows the focus wheel layout
 * only for "focus_mode_manual" and closes the popup.
 */
package com.solbedex.burstcamera.UI;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.solbedex.burstcamera.MainActivity;
import com.solbedex.burstcamera.preview.Preview;

/**
 * Applies and stores the chosen focus value, e.g. "focus_mode_auto", shows the focus wheel for
 * manual focus only, then closes the popup.
 */
class FocusModeListener extends PopupScene.SelectionListener {
    final Preview preview;
    final MainActivity activity;
    final View wheelerSeekLayout;

    FocusModeListener(final PopupScene popupScene, final Preview preview, final MainActivity activity, final View wheelerSeekLayout)
    {
        popupScene.super();
        this.preview = preview;
        this.activity = activity;
        this.wheelerSeekLayout = wheelerSeekLayout;
    }

    @Override
    public void onSelect(String selectedValue)
    {
        if (preview.getCameraController() != null)
        {
            preview.updateFocus(selectedValue);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString("preference_focus_value", selectedValue);
            editor.apply();
        }
        // Runs whether or not a controller exists; any value other than "focus_mode_manual" hides
        // the wheel.
        wheelerSeekLayout.setVisibility(selectedValue.equals("focus_mode_manual") ? View.VISIBLE : View.GONE);
        activity.closePopup();
    }
}
