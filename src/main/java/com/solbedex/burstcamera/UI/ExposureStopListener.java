/*
 * Binds PreferenceNavigator to the scene's exposureStopIndex and the
 * "preference_expo_bracketing_stops" key, so each step moves that index and stores the value at
 * it.
 */
package com.solbedex.burstcamera.UI;

import com.solbedex.burstcamera.MainActivity;

/**
 * Steps the stops between the images of an exposure bracket.
 */
class ExposureStopListener extends PreferenceNavigator {

    ExposureStopListener(final PopupScene popupScene, final String[] values, final MainActivity activity) {
        super(popupScene, values, activity, "preference_expo_bracketing_stops");
    }

    @Override
    int getIndex() {
        return this.popupScene.exposureStopIndex;
    }

    @Override
    void setIndex(int index) {
        this.popupScene.exposureStopIndex = index;
    }
}
