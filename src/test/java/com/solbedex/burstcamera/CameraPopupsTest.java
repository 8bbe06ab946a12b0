/*
 * Runs the activity under Robolectric against a camera built from given parameters and drives the
 * white balance, scene, color effect, flash, focus and resolution popups as a user would. Each
 * test gives the camera its supported values, starts the activity and taps a control. It then
 * checks three results together: the value the camera now holds, the string stored in the default
 * preferences, and what the screen shows. Choices with a single value are also expected to close
 * the popup. The flash and focus tests pin the split between device strings such as "red-eye" and
 * the app's stored names such as "flash_red_eye".
 */
package com.solbedex.burstcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.ndiviapps.camera.pro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CameraPopupsTest extends PopupTestBase {

    @Test
    public void whiteBalanceIsAppliedStoredAndShown() {
        giveFullCamera();
        start();
        ViewGroup popup = tapControl("White balance");
        // Each of the four supported white balances should appear as one view, giving four matches
        // in all.
        assertEquals(4, find(popup, "auto").size() + find(popup, "daylight").size() + find(popup, "cloudy-daylight").size() + find(popup, "manual").size());
        // The current value is drawn at full alpha and every other choice at 0.6.
        assertEquals(1f, the(popup, "auto").getAlpha(), 0f);
        assertEquals(0.6f, the(popup, "daylight").getAlpha(), 0f);
        the(popup, "daylight").performClick();
        assertEquals("daylight", camera().getWhiteBalance());
        assertEquals("daylight", pref(activity, "preference_white_balance"));
        // Picking a value closes the popup.
        assertNull(popup());
        // the() fails unless the control's label now carries the chosen value.
        the(activity.findViewById(R.id.controls), "White balance: daylight");
        // The manual white balance controls stay hidden for a preset and appear only once "manual"
        // is chosen.
        assertEquals(View.GONE, activity.findViewById(R.id.manual_white_balance_container).getVisibility());
        tapControl("White balance");
        the(popup(), "manual").performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manual_white_balance_container).getVisibility());
    }

    @Test
    public void sceneModeIsAppliedStoredAndShown() {
        giveFullCamera();
        start();
        ViewGroup popup = tapControl("Scene mode");
        // the tile's icon takes the tap
        ((ViewGroup) the(popup, "night")).getChildAt(0).performClick();
        assertEquals("night", camera().getSceneMode());
        assertEquals("night", pref(activity, "preference_scene_mode"));
        assertNull(popup());
        the(activity.findViewById(R.id.controls), "Scene mode: night");
    }

    @Test
    public void colorEffectIsAppliedStoredAndShown() {
        giveFullCamera();
        start();
        the(tapControl("Color effect"), "sepia").performClick();
        assertEquals("sepia", camera().getColorEffect());
        assertEquals("sepia", pref(activity, "preference_color_effect"));
        assertEquals("sepia", ((TextView) activity.findViewById(R.id.txt_current_effect)).getText().toString());
        assertNull(popup());
    }

    @Test
    public void flashValuesAreTheAppsNamesForTheDevicesModes() {
        giveFullCamera();
        start();
        ViewGroup popup = tapControl("Flash Mode");
        // Flash tiles are labelled "Flash\n" plus the app's name. The camera starts in "auto", so
        // flash_auto is highlighted.
        assertEquals(1f, the(popup, "Flash\nflash_auto").getAlpha(), 0f);
        the(popup, "Flash\nflash_red_eye").performClick();
        // The camera receives the device string while the preference keeps the app's name, as
        // Preview.toDeviceValue and toAppValue convert them.
        assertEquals("red-eye", camera().getFlashMode());
        assertEquals("flash_red_eye", pref(activity, "preference_flash_value"));
        assertNull(popup());
    }

    @Test
    public void focusOffersNoOtherContinuousNorFixedAndShowsTheWheelForManual() {
        giveFullCamera();
        start();
        ViewGroup popup = tapControl("Focus Mode");
        // In photo mode only continuous picture is offered. Continuous video, fixed and edof are
        // hidden although the camera lists them.
        assertEquals(1, find(popup, "Focus\nfocus_mode_continuous_picture").size());
        assertTrue(find(popup, "Focus\nfocus_mode_continuous_video").isEmpty());
        assertTrue(find(popup, "Focus\nfocus_mode_fixed").isEmpty());
        assertTrue(find(popup, "Focus\nfocus_mode_edof").isEmpty());
        // Manual focus brings up the focus wheel, and switching back to auto hides it again.
        the(popup, "Focus\nfocus_mode_manual").performClick();
        assertEquals("manual", camera().getFocusMode());
        assertEquals("focus_mode_manual", pref(activity, "preference_focus_value"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wheeler_focus_seekbar_layout).getVisibility());
        the(tapControl("Focus Mode"), "Focus\nfocus_mode_auto").performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.wheeler_focus_seekbar_layout).getVisibility());

        // in video, continuous picture focus gives way to continuous video
        ((Switch) activity.findViewById(R.id.switch_video)).setChecked(true);
        popup = tapControl("Focus Mode");
        assertTrue(find(popup, "Focus\nfocus_mode_continuous_picture").isEmpty());
        assertEquals(1, find(popup, "Focus\nfocus_mode_continuous_video").size());
    }

    @Test
    public void focusOnAFixedFocusCameraSaysNoneIsSupported() {
        // This camera's only focus mode is fixed, which the popup hides, so the popup shows the
        // no-support message instead.
        giveCamera("focus-mode-values", "fixed", "focus-mode", "fixed");
        start();
        the(tapControl("Focus Mode"), "No Supported Focus Mode");
    }

    @Test
    public void photoResolutionIsStoredAppliedAndTold() {
        // Picture sizes come from picture-size-values, and the camera starts at 640x480.
        giveCamera("picture-size-values", "320x240,640x480,800x600", "picture-size", "640x480");
        start();
        ViewGroup popup = tapControl("Resolution Mode");
        // The radio button for the camera's own size starts checked, and its label has the form
        // getPhotoSizeString builds.
        assertTrue(((RadioButton) the(popup, "640x480 (0.3MP)")).isChecked());
        the(popup, "800x600 (0.5MP)").performClick();
        // The size is stored with a space, "800 600", which updateForSettings turns back into
        // "800x600".
        assertEquals("800 600", pref(activity, PreferenceKeys.getResolutionPreferenceKey(0)));
        assertEquals(800, camera().getPictureSize().width);
        assertEquals("Resolution: 800x600 (0.5MP)", ShadowToast.getTextOfLatestToast());
        assertNull(popup());

        // the stored size is applied when the camera opens again
        controller.pause().resume();
        // After the pause and resume, 800 is only the width if updateForSettings applied the
        // stored size.
        assertEquals(800, camera().getPictureSize().width);
    }

    @Test
    public void aStoredSizeTheCameraLacksLeavesItsOwnSizeChecked() {
        // The camera starts at 320x240 and the stored "4000 3000" is a size it does not list.
        giveCamera("picture-size-values", "320x240,640x480,800x600", "picture-size", "320x240");
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString(PreferenceKeys.getResolutionPreferenceKey(0), "4000 3000").commit();
        start();
        // updateForSettings skips the unlisted size, so the camera keeps 320x240 and that button
        // is the checked one.
        assertTrue(((RadioButton) the(tapControl("Resolution Mode"), "320x240 (0.1MP)")).isChecked());
    }

    @Test
    public void videoResolutionIsStoredForTheFrameRateSetting() {
        // Only video sizes are given; their qualities appear in the popup as "480p (640x480)" and
        // so on.
        giveCamera("video-size-values", "640x480,1280x720,1920x1080");
        start();
        ((Switch) activity.findViewById(R.id.switch_video)).setChecked(true);
        ViewGroup popup = tapControl("Resolution Mode");
        // Nothing is stored yet, so getCurrentVideoQualityIndex returns 0 and the first size,
        // 640x480, is checked.
        assertTrue(((RadioButton) the(popup, "480p (640x480)")).isChecked());
        the(popup, "1080p (1920x1080)").performClick();
        // The key combines camera id 0 with the frame rate setting, here "default", so each frame
        // rate keeps its own quality.
        assertEquals("1920x1080", pref(activity, PreferenceKeys.getVideoQualityPreferenceKey(0, "default")));
        assertEquals("Video quality: 1080p (1920x1080)", ShadowToast.getTextOfLatestToast());
        // Reopening the popup checks the stored quality.
        assertTrue(((RadioButton) the(tapControl("Resolution Mode"), "1080p (1920x1080)")).isChecked());
    }

    @Test
    public void aCameraThatReportsNoWhiteBalancesSaysSo() {
        // With only Robolectric's default parameters, the white balance popup is expected to show
        // its no-support message.
        giveCamera();
        start();
        assertFalse(find(tapControl("White balance"), "No Supported White balance").isEmpty());
    }
}
