package com.solbedex.burstcamera.UI;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solbedex.burstcamera.AppInterface;
import com.solbedex.burstcamera.MainActivity;
import com.ndiviapps.camera.pro.R;

import java.util.List;

/**
 * Receives the label of a photo mode. It finds the matching mode through two parallel lists,
 * stores it, and closes or switches the popup.
 */
class PhotoModeListener extends PopupScene.SelectionListener
{
    final PopupScene popupScene;
    final MainActivity activity;
    final List photo_modemode;
    final List photo_modevalues;

    PhotoModeListener(final PopupScene popupscene, final List list, final List list1, final MainActivity mainactivity)
    {
        popupscene.super();
        this.popupScene = popupscene;
        this.photo_modevalues = list;
        this.photo_modemode = list1;
        this.activity = mainactivity;
    }

    @Override
    public void onSelect(String s)
    {
        Log.d("PopupScene", (new StringBuilder()).append("clicked photo mode: ").append(s).toString());

        int i = -1;
        // The label's position in photo_modevalues gives the mode at the same position in
        // photo_modemode.
        for (int j = 0; j < photo_modevalues.size() && i == -1; j++)
        {
            if (s.equals(photo_modevalues.get(j)))
                i = j;
        }

        // A label that is not in the list is ignored, and the popup stays open.
        if (i == -1)
            return;

        AppInterface.PhotoMode photo_mode = (AppInterface.PhotoMode)this.photo_modemode.get(i);
        String title = s;
        // Standard, bracketing, fast burst and noise reduction show their long titles; other modes
        // show the label.
        if (photo_mode == AppInterface.PhotoMode.Standard) {
            title = this.popupScene.getResources().getString(R.string.photo_mode_standard_full);
        }
        else if (photo_mode == AppInterface.PhotoMode.ExpoBracketing) {
            title = this.popupScene.getResources().getString(R.string.photo_mode_expo_bracketing_full);
        }
        else if (photo_mode == AppInterface.PhotoMode.FastBurst) {
            title = this.popupScene.getResources().getString(R.string.photo_mode_fast_burst_full);
        }
        else if (photo_mode == AppInterface.PhotoMode.NoiseReduction) {
            title = this.popupScene.getResources().getString(R.string.photo_mode_noise_reduction_full);
        }
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        String mode_value = "";

        String str = "";
        if (photo_mode == AppInterface.PhotoMode.Standard) {
            mode_value = "preference_photo_mode_std";
            str = "preference_expo_bracketing_n_images";
            editor.putString("preference_photo_mode", mode_value);
            // Outside bracketing, the bracketing count is reset to 1.
            editor.putString(str, "1");
        }
        else if (photo_mode == AppInterface.PhotoMode.DRO) {
            mode_value = "preference_photo_mode_dro";
            str = "preference_expo_bracketing_n_images";
            editor.putString("preference_photo_mode", mode_value);
            editor.putString(str, "1");
        }
        else if (photo_mode == AppInterface.PhotoMode.HDR) {
            mode_value = "preference_photo_mode_hdr";
            str = "preference_expo_bracketing_n_images";
            editor.putString("preference_photo_mode", mode_value);
            editor.putString(str, "1");
        }
        else if (photo_mode == AppInterface.PhotoMode.ExpoBracketing) {
            // Here the variables hold the key and the value the other way round, so
            // preference_photo_mode gets the bracketing value. The count is kept.
            mode_value = "preference_photo_mode";
            str = "preference_photo_mode_expo_bracketing";
            editor.putString(mode_value, str);
        }
        else if (photo_mode == AppInterface.PhotoMode.FastBurst) {
            mode_value = "preference_photo_mode_fast_burst";
            str = "preference_expo_bracketing_n_images";
            editor.putString("preference_photo_mode", mode_value);
            editor.putString(str, "1");
        }
        else if (photo_mode == AppInterface.PhotoMode.NoiseReduction) {
            mode_value = "preference_photo_mode_noise_reduction";
            str = "preference_expo_bracketing_n_images";
            editor.putString("preference_photo_mode", mode_value);
            editor.putString(str, "1");
        }

        editor.apply();

        boolean done_hdr = false;

        // The HDR info dialog shows until "don't show again" writes done_hdr_info.
        if(photo_mode == AppInterface.PhotoMode.HDR && !sharedpreferences.contains("done_hdr_info")) {
            this.popupScene.showDontShowAgainDialog(R.string.photo_mode_hdr, R.string.hdr_info, "done_hdr_info");
            done_hdr=true;
        }

        if(done_hdr) {
            // No mode title is passed while the HDR dialog is shown.
            title=null;
        }

        activity.closePopup();

        // Bracketing opens its settings popup and the label "INT" opens the interval popup. Other
        // modes refresh the preview drawing and show their title unless the preview is paused.
        if(photo_mode == AppInterface.PhotoMode.ExpoBracketing)
            activity.getMainUI().openPopup("Exposure bracket");
        else if(s.equals("INT"))
            activity.getMainUI().openPopup("Interval Shot");
        else {
            activity.getApplicationInterface().getDrawPreview().updateSettings();
            if (!activity.getPreview().isPreviewPaused())
                activity.showModeInfo(title);
        }
    }
}
