/*
 * Binds PreferenceNavigator to the scene's intervalIndex and the repeat interval key, so each step
 * moves that index and stores the value found at it.
 */
package com.solbedex.burstcamera.UI;

import com.solbedex.burstcamera.MainActivity;
import com.solbedex.burstcamera.PreferenceKeys;

/**
 * Steps the interval between repeated shots.
 */
class BurstIntervalListener extends PreferenceNavigator {

    BurstIntervalListener(final PopupScene popupScene, final String[] values, final MainActivity activity) {
        super(popupScene, values, activity, PreferenceKeys.getRepeatIntervalPreferenceKey());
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
