/*
 * Steps the video capture rate for the Video Speed stepper built by PopupScene. The current
 * position is PopupScene.captureRateIndex, which this class shares with the scene and moves by one
 * on each arrow tap. Each move stores the new rate in the per-camera preference, shows a toast
 * when slow motion turns on or off, and refreshes the video speed display. The index applied at
 * the previous step is kept to detect that switch.
 */
package com.solbedex.burstcamera.UI;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbedex.burstcamera.MainActivity;
import com.solbedex.burstcamera.PreferenceKeys;
import com.solbedex.burstcamera.preview.Preview;
import com.ndiviapps.camera.pro.R;

import java.util.List;

class VideoRateNavigator extends PopupScene.Navigator {
    final PopupScene popupScene;
    final MainActivity activity;
    final Preview preview;
    final List<String> explanations;
    final List<Float> rates;
    /**
     * Starts at the scene's index when the navigator is created, and becomes the current index
     * after each applied step.
     */
    private int last_rate_index;

    VideoRateNavigator(final PopupScene popupScene, final List<Float> rates, final MainActivity activity, final Preview preview, final List<String> explanations) {
        popupScene.super();
        this.popupScene = popupScene;
        this.rates = rates;
        this.activity = activity;
        this.preview = preview;
        this.explanations = explanations;
        this.last_rate_index = popupScene.captureRateIndex;
    }

    private void applyRate() {
        // With no selected index nothing is stored and no toast is shown.
        if (this.popupScene.captureRateIndex == -1) return;

        float select_capture_rate = this.rates.get(this.popupScene.captureRateIndex);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
        editor.putFloat(PreferenceKeys.getVideoCaptureRatePreferenceKey(this.preview.getCameraId()), select_capture_rate);
        editor.apply();
        float last_capture_rate = this.rates.get(this.last_rate_index);
        // Rates below 0.99999 count as slow motion. Stepping 1.0 to 0.5 shows the "enabled" toast
        // with the rate label, 0.5 to 0.25 shows no toast, and 0.5 to 1.0 shows the "disabled"
        // toast.
        boolean was_slow_motion = last_capture_rate < 0.99999F;
        boolean is_slow_motion = select_capture_rate < 0.99999F;
        String toast_message;
        if (was_slow_motion != is_slow_motion)
        {
            if (is_slow_motion)
            {
                toast_message = this.popupScene.getResources().getString(R.string.slow_motion_enabled) + "\n" + this.popupScene.getResources().getString(R.string.preference_video_capture_rate) + ": " + this.explanations.get(this.popupScene.captureRateIndex);
            }
            else
            {
                toast_message = this.popupScene.getResources().getString(R.string.slow_motion_disabled);
            }
            this.activity.getPreview().showToast(null, toast_message);
        }
        this.last_rate_index = this.popupScene.captureRateIndex;
        this.activity.getMainUI().updateVideoSpeedUI();
    }

    @Override
    public int previous() {
        // At the first rate it returns -1 without storing anything, so the stepper keeps its
        // current view.
        if(this.popupScene.captureRateIndex !=-1 && this.popupScene.captureRateIndex > 0) {
            this.popupScene.captureRateIndex--;

            applyRate();
            return this.popupScene.captureRateIndex;
        }
        return -1;

    }

    @Override
    public int next() {
        // At the last rate it returns -1; otherwise the index moves up by one and is applied
        // before it is returned.
        if( this.popupScene.captureRateIndex != -1 && this.popupScene.captureRateIndex < this.rates.size()-1 ) {
            this.popupScene.captureRateIndex++;
            applyRate();
            return this.popupScene.captureRateIndex;
        }
        return -1;
    }
}
