package com.solbedex.burstcamera.UI;

import com.solbedex.burstcamera.MainActivity;
import com.solbedex.burstcamera.PreferenceKeys;

/**
 * Steps the interval between repeated shots.
 */
class BurstIntervalListener extends PreferenceNavigator {

    BurstIntervalListener(final PopupScene popupscene, final String[] values, final MainActivity mainactivity) {
        super(popupscene, values, mainactivity, PreferenceKeys.getRepeatIntervalPreferenceKey());
    }

    @Override
    int getIndex() {
        return this.popupScene.intervalIndex;
    }

    @Override
    void setIndex(int index) {
        this.popupScene.intervalIndex = index;
    }
}
