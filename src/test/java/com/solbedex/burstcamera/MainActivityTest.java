/*
 * Checks that the main screen has one control per popup title. With a full camera, each control
 * opens a popup with content that closePopup removes. With no camera at all, every popup opens but
 * empty.
 */
package com.solbedex.burstcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ndiviapps.camera.pro.R;

import org.junit.Test;

public class MainActivityTest extends PopupTestBase {
    private static final String[] TITLES = {"White balance", "Scene mode", "Color effect", "Bitrate Mode", "Select Folder",
            "Resolution Mode", "Timer Mode", "Flash Mode", "Focus Mode", "Capture Mode", "Exposure bracket", "Interval Shot",
            "Video Rate", "Video Speed", "Fast Burst", "Photo Mode"};

    @Test
    public void eachControlOpensItsPopupUntilClosed() {
        giveFullCamera();
        start();
        // The controls row must hold exactly one button per title.
        assertEquals(TITLES.length, ((ViewGroup) activity.findViewById(R.id.controls)).getChildCount());
        for (String title : TITLES) {
            // "Video Rate" and "Video Speed" only have content in video mode, so video is switched
            // on for them and off again after each title.
            if (title.startsWith("Video"))
                ((android.widget.Switch) activity.findViewById(R.id.switch_video)).setChecked(true);
            assertTrue(title + " is empty", content(tapControl(title)).getChildCount() > 0);
            activity.closePopup();
            assertNull(popup());
            ((android.widget.Switch) activity.findViewById(R.id.switch_video)).setChecked(false);
        }
    }

    @Test
    public void withoutCameraEachPopupOpensEmpty() {
        // No giveCamera here, and resetCamera cleared the camera info, so Preview finds no camera
        // to open.
        start();
        for (String title : TITLES) {
            assertEquals(title, 0, content(tapControl(title)).getChildCount());
        }
    }
}
