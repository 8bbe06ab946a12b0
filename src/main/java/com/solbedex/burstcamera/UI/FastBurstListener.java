/*
 * Binds PreferenceNavigator to the scene's fastBurstIndex and the "preference_fast_burst_n_images"
 * key, so each step moves that index and stores the value at it.
 */
package com.solbedex.burstcamera.UI;

import com.solbedex.burstcamera.MainActivity;
import com.solbedex.burstcamera.preview.Preview;

/**
 * Steps the number of images in a fast burst.
 */
class FastBurstListener extends PreferenceNavigator {

    FastBurstListener(final PopupScene popupScene, final String[] values, final MainActivity activity, final Preview preview) {
        super(popupScene, values, activity, "preference_fast_burst_n_images");
    }

    @Override
    int getIndex() {
        return this.popupScene.fastBurstIndex;
    }

    @Override
    void setIndex(int index) {
        this.popupScene.fastBurstIndex = index;
    }
}
