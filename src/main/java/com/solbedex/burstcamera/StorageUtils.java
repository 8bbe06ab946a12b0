package com.solbedex.burstcamera;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Where photos and videos are saved.
 */
public class StorageUtils {
    private final Context context;

    StorageUtils(Context context) {
        this.context = context;
    }

    // the stored folder, or DCIM/Camera when none is stored
    public File getSaveLocationFolder() {
        String folder = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferenceKeys.getSaveLocationPreferenceKey(), "");
        if( folder.isEmpty() )
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        return new File(folder);
    }
}
