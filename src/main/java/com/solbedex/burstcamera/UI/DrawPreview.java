/*
 * Writes the title of the stored photo mode into the photo mode text view; updateSettings reads
 * the mode from preferences on each call.
 */
package com.solbedex.burstcamera.UI;

import android.widget.TextView;

import com.solbedex.burstcamera.MainActivity;
import com.ndiviapps.camera.pro.R;

/**
 * Shows the photo mode over the preview.
 */
public class DrawPreview {
    // the short titles, in the order of AppInterface.PhotoMode
    private static final int[] photo_mode_titles = {R.string.photo_mode_standard, R.string.photo_mode_dro, R.string.photo_mode_hdr,
            R.string.photo_mode_expo_bracketing, R.string.photo_mode_fast_burst, R.string.photo_mode_noise_reduction};

    private final MainActivity main_activity;

    public DrawPreview(MainActivity main_activity) {
        this.main_activity = main_activity;
    }

    public void updateSettings() {
        TextView photo_mode_text = main_activity.findViewById(R.id.txt_photo_mode);
        // Picks the title by enum ordinal, e.g. HDR has ordinal 2 and picks photo_mode_hdr, so the
        // array must keep the enum's order and length.
        photo_mode_text.setText(photo_mode_titles[main_activity.getApplicationInterface().getPhotoMode().ordinal()]);
    }
}
