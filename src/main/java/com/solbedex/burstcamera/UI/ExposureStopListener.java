package com.solbedex.burstcamera.UI;

import com.solbedex.burstcamera.MainActivity;

/**
 * Steps the stops between the images of an exposure bracket.
 */
class ExposureStopListener extends PreferenceNavigator {

    ExposureStopListener(final PopupScene popupscene, final String[] values, final MainActivity mainactivity) {
        super(popupscene, values, mainactivity, "preference_expo_bracketing_stops");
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
