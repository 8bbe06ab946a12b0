/*
 * Binds PreferenceNavigator to the scene's repeatIndex and the key from
 * getRepeatModePreferenceKey, so each step moves that index and stores the value at it.
 */
package com.solbedex.burstcamera.UI;

import com.solbedex.burstcamera.MainActivity;
import com.solbedex.burstcamera.PreferenceKeys;

/**
 * Steps how many times a shot repeats.
 */
class BurstRepeatListener extends PreferenceNavigator {

    BurstRepeatListener(final PopupScene popupScene, final String[] values, final MainActivity activity) {
        super(popupScene, values, activity, PreferenceKeys.getRepeatModePreferenceKey());
    }

    @Override
    int getIndex() {
        return this.popupScene.repeatIndex;
    }

    @Override
    void setIndex(int index) {
        this.popupScene.repeatIndex = index;
    }
}
