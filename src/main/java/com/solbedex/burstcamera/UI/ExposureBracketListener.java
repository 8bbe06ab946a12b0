package com.solbedex.burstcamera.UI;

import com.solbedex.burstcamera.MainActivity;

/**
 * Steps the number of images in an exposure bracket.
 */
class ExposureBracketListener extends PreferenceNavigator {

    ExposureBracketListener(final PopupScene popupscene, final String[] values, final MainActivity mainactivity) {
        super(popupscene, values, mainactivity, "preference_expo_bracketing_n_images");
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
