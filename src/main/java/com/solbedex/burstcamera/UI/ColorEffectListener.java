/*
 * Passes the chosen effect to the camera controller, stores it under "preference_color_effect" and
 * shows it in the current-effect text view. All three happen only when a camera controller exists,
 * and the popup closes either way.
 */
package com.solbedex.burstcamera.UI;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.solbedex.burstcamera.MainActivity;
import com.ndiviapps.camera.pro.R;

/**
 * Applies, stores and shows the chosen color effect, then closes the popup.
 */
class ColorEffectListener extends PopupScene.SelectionListener {
    final MainActivity activity;

    ColorEffectListener(final PopupScene popupScene, final MainActivity activity)
    {
        // popupScene.super() binds the inner SelectionListener superclass to this scene as its
        // enclosing instance.
        popupScene.super();
        this.activity = activity;
    }

    @Override
    public void onSelect(String selectedValue)
    {
        if (activity.getPreview().getCameraController() != null)
        {
            activity.getPreview().getCameraController().setColorEffect(selectedValue);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString("preference_color_effect", selectedValue);
            editor.apply();
            ((TextView) activity.findViewById(R.id.txt_current_effect)).setText(selectedValue);
        }
        activity.closePopup();
    }
}
