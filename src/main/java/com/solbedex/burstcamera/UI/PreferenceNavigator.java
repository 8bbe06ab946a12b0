package com.solbedex.burstcamera.UI;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbedex.burstcamera.MainActivity;

/**
 * Steps one of the scene's index fields through an array of values and stores each value at once
 * under its key. At either end there is no move, and -1 is returned.
 */
abstract class PreferenceNavigator extends PopupScene.Navigator {
    final PopupScene popupScene;
    final String[] values;
    final MainActivity activity;
    final String preference_key;

    PreferenceNavigator(final PopupScene popupScene, final String[] values, final MainActivity activity, final String preference_key) {
        popupScene.super();
        this.popupScene = popupScene;
        this.values = values;
        this.activity = activity;
        this.preference_key = preference_key;
    }

    abstract int getIndex();

    abstract void setIndex(int index);

    private int step(int index) {
        setIndex(index);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
        editor.putString(this.preference_key, this.values[index]);
        editor.apply();
        return index;
    }

    @Override
    public int previous() {
        return getIndex() > 0 ? step(getIndex() - 1) : -1;
    }

    @Override
    public int next() {
        return getIndex() < this.values.length - 1 ? step(getIndex() + 1) : -1;
    }
}
