/*
 * Builds one button per popup title in the controls layout, each opening a PopupScene for its
 * title. The photo/video switch and a tap on the preview both close the open popup. An orientation
 * listener, enabled in onResume and disabled in onPause, keeps ui_rotation as the angle the
 * controls must turn, which getUIRotation returns. The update methods relabel their buttons with
 * current values read from the camera controller or the shared preferences.
 */
package com.solbedex.burstcamera.UI;

import android.animation.ValueAnimator;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.solbedex.burstcamera.MainActivity;
import com.solbedex.burstcamera.PreferenceKeys;
import com.solbedex.burstcamera.camera.controller.CameraController;
import com.ndiviapps.camera.pro.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: one control per popup, the photo/video switch, and the rotation that keeps
 * the controls upright while the screen stays in landscape.
 */
public class MainUI {
    // PopupScene compares some titles with ==, so each is passed on as this literal
    private static final String[] popup_titles = {"White balance", "Scene mode", "Color effect", "Bitrate Mode", "Select Folder",
            "Resolution Mode", "Timer Mode", "Flash Mode", "Focus Mode", "Capture Mode", "Exposure bracket", "Interval Shot",
            "Video Rate", "Video Speed", "Fast Burst", "Photo Mode"};

    private final MainActivity main_activity;
    /**
     * Keyed by the exact title strings from popup_titles. showValue looks buttons up here, so any
     * title it is given must be one of them.
     */
    private final Map<String, Button> controls = new HashMap<>();
    private final OrientationEventListener orientationEventListener;
    /**
     * Stays 0 until the first known orientation arrives, and always holds one of 0, 90, 180 or
     * 270.
     */
    private int ui_rotation = 0;
    /**
     * Read once at construction from the system animator setting.
     */
    public boolean animateRotation = ValueAnimator.areAnimatorsEnabled();

    public MainUI(final MainActivity main_activity) {
        this.main_activity = main_activity;
        ViewGroup controls_layout = main_activity.findViewById(R.id.controls);
        for(final String title : popup_titles) {
            Button button = new Button(main_activity);
            button.setText(title);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own title, so the popup that opens matches the
                    // button tapped.
                    openPopup(title);
                }
            });
            controls_layout.addView(button);
            controls.put(title, button);
        }
        ((Switch) main_activity.findViewById(R.id.switch_video)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The popup closes before the preview switches mode.
                main_activity.closePopup();
                main_activity.getPreview().setVideo(isChecked);
            }
        });
        // a tap on the preview closes the open popup
        main_activity.findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_activity.closePopup();
            }
        });
        orientationEventListener = new OrientationEventListener(main_activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Returning here keeps the last ui_rotation when the device lies too flat for an
                // orientation reading.
                if( orientation == ORIENTATION_UNKNOWN )
                    return;
                // how far the device is turned past the screen's own rotation, in steps of 90
                int device_rotation = ((orientation + 45) / 90 * 90) % 360;
                // getRotation gives 0 to 3 quarter turns, scaled here to degrees.
                int display_rotation = main_activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
                // For example, orientation 350 rounds to (395 / 90) * 90 % 360 = 0, and with the
                // display at 90 this gives (360 - 90) % 360 = 270. The outer % 360 turns a total
                // of 0 into 0 rather than 360.
                ui_rotation = (360 - (device_rotation + display_rotation) % 360) % 360;
            }
        };
    }

    public void onResume() {
        // The listener only runs while resumed, and the four refreshes relabel the controls from
        // the current camera and preferences.
        orientationEventListener.enable();
        updateWhiteBalanceUI();
        updateSceneModeUI();
        updateModeUI();
        updateVideoSpeedUI();
    }

    public void onPause() {
        orientationEventListener.disable();
    }

    public void openPopup(String title) {
        // Closing first keeps at most one popup in the container.
        main_activity.closePopup();
        ((ViewGroup) main_activity.findViewById(R.id.popup_container)).addView(new PopupScene(main_activity, title));
    }

    public int getUIRotation() {
        return ui_rotation;
    }

    // shows a setting's current value on its control
    private void showValue(String title, String value) {
        // A null value shows the bare title, as when there is no camera controller; otherwise the
        // button reads "Title: value".
        controls.get(title).setText(value == null ? title : title + ": " + value);
    }

    public void updateWhiteBalanceUI() {
        CameraController camera_controller = main_activity.getPreview().getCameraController();
        showValue("White balance", camera_controller == null ? null : camera_controller.getWhiteBalance());
    }

    public void updateSceneModeUI() {
        CameraController camera_controller = main_activity.getPreview().getCameraController();
        showValue("Scene mode", camera_controller == null ? null : camera_controller.getSceneMode());
    }

    public void updateModeUI() {
        String capture_mode = PreferenceManager.getDefaultSharedPreferences(main_activity).getString(PreferenceKeys.getCaptureModePreferenceKey(), "photo_mode_single");
        // Drops the prefix, e.g. the default "photo_mode_single" shows as "single".
        showValue("Capture Mode", capture_mode.replace("photo_mode_", ""));
    }

    public void updateVideoSpeedUI() {
        // Reads the same per-camera key that CaptureRateListener writes. For example, 0.25 shows
        // as "Video Speed: 0.25x", and with nothing stored the default 1.0 shows as "1.0x".
        float capture_rate = PreferenceManager.getDefaultSharedPreferences(main_activity).getFloat(PreferenceKeys.getVideoCaptureRatePreferenceKey(main_activity.getPreview().getCameraId()), 1.0f);
        showValue("Video Speed", capture_rate + "x");
    }
}
