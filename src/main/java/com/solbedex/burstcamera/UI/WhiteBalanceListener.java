/*
 * Applies a white balance value tapped in the PopupScene option row. While a camera controller
 * exists, it sets the value on the controller and stores it under preference_white_balance. In
 * every case it then closes the popup and refreshes the white balance display. Choosing manual
 * also shows the manual white balance controls.
 */
package com.solbedex.burstcamera.UI;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.solbedex.burstcamera.MainActivity;
import com.ndiviapps.camera.pro.R;

class WhiteBalanceListener extends PopupScene.SelectionListener{
    final MainActivity activity;

    WhiteBalanceListener(final PopupScene popupScene, final MainActivity activity)
    {
        popupScene.super();
        this.activity = activity;
    }

    @Override
    public void onSelect(String selectedValue)
    {
        if (activity.getPreview().getCameraController() != null)
        {
            activity.getPreview().getCameraController().setWhiteBalance(selectedValue);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString("preference_white_balance", selectedValue);
            editor.apply();
        }
        activity.closePopup();
        activity.getMainUI().updateWhiteBalanceUI();
        if (selectedValue.equals("manual"))
        {
            activity.findViewById(R.id.manual_white_balance_container).setVisibility(View.VISIBLE);
        }
    }
}
