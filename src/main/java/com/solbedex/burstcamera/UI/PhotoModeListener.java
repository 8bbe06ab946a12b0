/*
 * Handles a tap on one of the photo mode buttons that PopupScene builds for its "Photo Mode"
 * popup. The tapped label is looked up in a list of labels, and the mode at the same position in a
 * second list is the one chosen. That mode picks a longer display title and is written to the
 * default shared preferences as a photo mode value. Every mode except expo bracketing also resets
 * the bracketing image count to "1". The popup is then closed, and the mode either opens a
 * follow-up popup or refreshes the preview overlay and shows a mode message. For HDR, an
 * explanation dialog comes first until the user picks "don't show again".
 */
package com.solbedex.burstcamera.UI;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solbedex.burstcamera.AppInterface;
import com.solbedex.burstcamera.MainActivity;
import com.ndiviapps.camera.pro.R;

import java.util.List;

class PhotoModeListener extends PopupScene.SelectionListener
{
    final PopupScene popupScene;
    final MainActivity activity;
    /**
     * photo_modes and photo_mode_labels are parallel lists: index i of one belongs with index i of
     * the other, because PopupScene appends to both in pairs.
     */
    final List<AppInterface.PhotoMode> photo_modes;
    final List<String> photo_mode_labels;

    PhotoModeListener(final PopupScene popupScene, final List<String> photo_mode_labels, final List<AppInterface.PhotoMode> photo_modes, final MainActivity activity)
    {
        popupScene.super();
        this.popupScene = popupScene;
        this.photo_mode_labels = photo_mode_labels;
        this.photo_modes = photo_modes;
        this.activity = activity;
    }

    @Override
    public void onSelect(String label)
    {
        Log.d("PopupScene", "clicked photo mode: " + label);

        // i stays -1 until a match is found. The loop condition stops at the first equal label, so
        // a duplicated label always resolves to its first position.
        int i = -1;
        // The label's position in photo_mode_labels gives the mode at the same position in
        // photo_modes.
        for (int j = 0; j < photo_mode_labels.size() && i == -1; j++)
        {
            if (label.equals(photo_mode_labels.get(j)))
                i = j;
        }

        // A label that is not in the list does nothing: no preference is written and the popup
        // stays open.
        if (i == -1)
            return;

        AppInterface.PhotoMode photo_mode = this.photo_modes.get(i);
        // The title defaults to the tapped label. Standard, ExpoBracketing, FastBurst and
        // NoiseReduction replace it with a longer resource string, while DRO and HDR keep the
        // short label.
        String title = label;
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
        // All writes below go into this one editor and are committed together by the single
        // apply() call.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // mode_value and str only feed the putString calls in each branch. A mode that matches no
        // branch writes nothing, and apply() then commits an empty edit.
        String mode_value = "";

        String str = "";
        if (photo_mode == AppInterface.PhotoMode.Standard) {
            mode_value = "preference_photo_mode_std";
            str = "preference_expo_bracketing_n_images";
            editor.putString("preference_photo_mode", mode_value);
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
            // ExpoBracketing stores its own value under preference_photo_mode and leaves
            // preference_expo_bracketing_n_images as it was. Standard, DRO, HDR, FastBurst and
            // NoiseReduction each reset that count to "1".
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

        // apply() updates the in-memory preferences at once and writes them to storage in the
        // background.
        editor.apply();

        boolean done_hdr = false;

        // The HDR explanation appears only while the "done_hdr_info" key is absent. That key is
        // written only by the dialog's "don't show again" button, so pressing OK shows the dialog
        // again on the next HDR choice.
        if(photo_mode == AppInterface.PhotoMode.HDR && !sharedpreferences.contains("done_hdr_info")) {
            this.popupScene.showDontShowAgainDialog(R.string.photo_mode_hdr, R.string.hdr_info, "done_hdr_info");
            done_hdr=true;
        }

        // While the dialog is showing, showModeInfo below is passed null instead of a title.
        if(done_hdr) {
            title=null;
        }

        // The popup is closed before any follow-up popup is opened, so the two are never open
        // together.
        activity.closePopup();

        // Expo bracketing continues in the Exposure bracket popup, and a label equal to "INT"
        // opens the Interval Shot popup. Any other mode refreshes the preview drawing settings,
        // and shows its title only when the preview is not paused.
        if(photo_mode == AppInterface.PhotoMode.ExpoBracketing)
            activity.getMainUI().openPopup("Exposure bracket");
        else if(label.equals("INT"))
            activity.getMainUI().openPopup("Interval Shot");
        else {
            activity.getApplicationInterface().getDrawPreview().updateSettings();
            if (!activity.getPreview().isPreviewPaused())
                activity.showModeInfo(title);
        }
    }
}
