/*
 * Binds PreferenceNavigator to the scene's exposureBracketIndex and the
 * "preference_expo_bracketing_n_images" key, so each step moves that index and stores the value at
 * it.
 */
package com.solbedex.burstcamera.UI;

import com.solbedex.burstcamera.MainActivity;

/**
 * Steps the number of images in an exposure bracket.
 */
class ExposureBracketListener extends PreferenceNavigator {

    ExposureBracketListener(final PopupScene popupScene, final String[] values, final MainActivity activity) {
        super(popupScene, values, activity, "preference_expo_bracketing_n_images");
    }

    @Override
    int getIndex() {
        return this.popupScene.exposureBracketIndex;
    }

    @Override
    void setIndex(int index) {
        this.popupScene.exposureBracketIndex = index;
    }
}
