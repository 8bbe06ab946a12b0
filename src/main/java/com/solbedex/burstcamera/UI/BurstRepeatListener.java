package com.solbedex.burstcamera.UI;

import com.solbedex.burstcamera.MainActivity;
import com.solbedex.burstcamera.PreferenceKeys;

/**
 * Steps how many times a shot repeats.
 */
class BurstRepeatListener extends PreferenceNavigator {

    BurstRepeatListener(final PopupScene popupscene, final String[] values, final MainActivity mainactivity) {
        super(popupscene, values, mainactivity, PreferenceKeys.getRepeatModePreferenceKey());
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
