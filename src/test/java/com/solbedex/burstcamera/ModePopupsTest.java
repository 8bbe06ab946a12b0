/*
 * Drives the photo mode, capture mode, exposure bracket, interval, fast burst and timer popups.
 * These tests check stored preferences, toasts, dialogs and which choices appear. Burst choices
 * depend on heap size, which giveHeap sets through the shadow ActivityManager's memory class.
 * Bracketing choices depend on the camera's exposure compensation range, set through giveCamera.
 * Tests that change either one pause the activity, give the new camera or heap, then resume so the
 * popups are built again.
 */
package com.solbedex.burstcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ndiviapps.camera.pro.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ModePopupsTest extends PopupTestBase {

    /** With the default 1280x960 pictures, 32 MB of heap holds a burst of 3 and 1 MB none. */
    private static void giveHeap(int megabytes) {
        // The memory class is the per-app heap in megabytes that the shadow ActivityManager
        // reports.
        ActivityManager activity_manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activity_manager).setMemoryClass(megabytes);
    }

    private String shownMode() {
        // The text of the label that names the current photo mode on the main screen.
        return ((TextView) activity.findViewById(R.id.txt_photo_mode)).getText().toString();
    }

    @Test
    public void droIsStoredAndShown() {
        giveCamera();
        start();
        // Before any choice the mode is standard.
        assertEquals("STD", shownMode());
        ViewGroup popup = tapControl("Photo Mode");
        assertEquals(1f, the(popup, "STD").getAlpha(), 0f);
        assertEquals(0.6f, the(popup, "DRO").getAlpha(), 0f);
        // the() fails unless HDR and Expo are offered alongside STD and DRO.
        the(popup, "HDR");
        the(popup, "Expo");
        // 16 MB of heap holds no burst of 1280x960 pictures
        assertTrue(find(popup, "Burst").isEmpty());
        the(popup, "DRO").performClick();
        // The preference holds the full mode key, not the label shown.
        assertEquals("preference_photo_mode_dro", pref(activity, "preference_photo_mode"));
        // Choosing DRO also stores a bracketing count of one image.
        assertEquals("1", pref(activity, "preference_expo_bracketing_n_images"));
        assertNull(popup());
        assertEquals("DRO", ShadowToast.getTextOfLatestToast());
        // The application interface reports DRO straight away, not only after a restart.
        assertSame(AppInterface.PhotoMode.DRO, activity.getApplicationInterface().getPhotoMode());
        assertEquals("DRO", shownMode());
    }

    @Test
    public void hdrInfoShowsUntilDontShowAgain() {
        giveCamera();
        start();
        the(tapControl("Photo Mode"), "HDR").performClick();
        // The first HDR choice opens an information dialog and hides the preview while it shows.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.preview).getVisibility());
        // The negative button stores "done_hdr_info". Idling the main looper runs the work the
        // click posted before the checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", pref(activity, "done_hdr_info"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview).getVisibility());
        assertEquals("HDR", shownMode());

        the(tapControl("Photo Mode"), "HDR").performClick();
        // A second HDR choice opens no new dialog, so the latest dialog is still the first one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void expoBracketingOpensItsPopupAndOnlyStandardLeavesPhotoModeEmpty() {
        giveCamera();
        start();
        // Choosing Expo stores the bracketing mode and opens the Exposure Bracketing popup in
        // place of the photo mode popup.
        the(tapControl("Photo Mode"), "Expo").performClick();
        assertEquals("preference_photo_mode_expo_bracketing", pref(activity, "preference_photo_mode"));
        assertNotNull(the(popup(), "Exposure Bracketing"));

        controller.pause();
        // A zero exposure range removes Expo and 1 MB of heap removes Burst; after the resume the
        // popup's content has no views at all.
        giveCamera("min-exposure-compensation", "0", "max-exposure-compensation", "0");
        giveHeap(1);
        controller.resume();
        assertEquals(0, content(tapControl("Photo Mode")).getChildCount());
    }

    @Test
    public void captureModeChoicesStoreTheModeOrOpenTheirPopup() {
        // A zero exposure range rules out bracketing, while 32 MB of heap allows a burst.
        giveCamera("min-exposure-compensation", "0", "max-exposure-compensation", "0");
        giveHeap(32);
        start();
        ViewGroup popup = tapControl("Capture Mode");
        // Single, burst and interval fill the row as three buttons, and no bracketing button is
        // present.
        assertEquals(3, ((ViewGroup) the(popup, "photo_mode_single").getParent()).getChildCount());
        assertTrue(find(popup, "photo_mode_bracketing").isEmpty());
        assertEquals("Burst Mode", ((Button) the(popup, "photo_mode_burst")).getText().toString());

        // Burst stores the fast burst mode, opens its own popup and relabels the control "Capture
        // Mode: burst".
        the(popup, "photo_mode_burst").performClick();
        assertEquals("preference_photo_mode_fast_burst", pref(activity, "preference_photo_mode"));
        assertNotNull(the(popup(), "Fast burst images"));
        the(activity.findViewById(R.id.controls), "Capture Mode: burst");

        the(tapControl("Capture Mode"), "photo_mode_interval").performClick();
        assertNotNull(the(popup(), "Interval shot"));

        // Single stores the standard mode, a repeat count of 1, toasts and closes the popup.
        the(tapControl("Capture Mode"), "photo_mode_single").performClick();
        assertEquals("preference_photo_mode_std", pref(activity, "preference_photo_mode"));
        assertEquals("1", pref(activity, PreferenceKeys.getRepeatModePreferenceKey()));
        assertEquals("Single Photo", ShadowToast.getTextOfLatestToast());
        assertNull(popup());

        controller.pause();
        // A range of -2 to 2 brings the bracketing choice back, and it opens the Exposure
        // Bracketing popup.
        giveCamera("min-exposure-compensation", "-2", "max-exposure-compensation", "2");
        controller.resume();
        the(tapControl("Capture Mode"), "photo_mode_bracketing").performClick();
        assertNotNull(the(popup(), "Exposure Bracketing"));
    }

    @Test
    public void exposureBracketSteppersStoreEachStepAndHideAtTheirEnds() {
        giveCamera();
        start();
        ViewGroup popup = tapControl("Exposure bracket");
        // The image count starts at 3, the lowest value, so its previous arrow is hidden.
        View images = the(popup, "3");
        assertEquals(View.INVISIBLE, arrow(images, -1).getVisibility());
        // Each step moves by two, 3 to 5 to 7. At 7 the next arrow hides, and a further tap on it
        // changes neither the text nor the preference.
        arrow(images, 1).performClick();
        assertEquals("5", pref(activity, "preference_expo_bracketing_n_images"));
        arrow(images, 1).performClick();
        assertEquals("7", ((TextView) images).getText().toString());
        assertEquals(View.INVISIBLE, arrow(images, 1).getVisibility());
        arrow(images, 1).performClick();
        assertEquals("7", ((TextView) images).getText().toString());
        assertEquals("7", pref(activity, "preference_expo_bracketing_n_images"));

        // Stops start at ±1; one step down reaches 0.5, the lowest, where the previous arrow hides
        // and further taps do nothing.
        View stops = the(popup, "±1");
        arrow(stops, -1).performClick();
        assertEquals("0.5", pref(activity, "preference_expo_bracketing_stops"));
        assertEquals(View.INVISIBLE, arrow(stops, -1).getVisibility());
        arrow(stops, -1).performClick();
        assertEquals("±0.5", ((TextView) stops).getText().toString());
    }

    @Test
    public void intervalShotStoresRepeatAndInterval() {
        giveCamera();
        start();
        ViewGroup popup = tapControl("Interval Shot");
        // Stepping repeat up from "Off" stores a repeat count of 2.
        arrow(the(popup, "Off"), 1).performClick();
        assertEquals("2", pref(activity, PreferenceKeys.getRepeatModePreferenceKey()));
        View interval = the(popup, "1s");
        // One step down from "1s" shows "None" and stores an interval of 0.
        arrow(interval, -1).performClick();
        assertEquals("None", ((TextView) interval).getText().toString());
        assertEquals("0", pref(activity, PreferenceKeys.getRepeatIntervalPreferenceKey()));
    }

    @Test
    public void fastBurstOffersCountsUpToTheBurstLimitPlusOneAndAtLeastTwo() {
        giveCamera();
        giveHeap(32);
        start();
        // The count starts at 2. With 32 MB the burst limit is 3, so two steps reach the top value
        // of 4 and hide the next arrow.
        View count = the(tapControl("Fast Burst"), "2");
        arrow(count, 1).performClick();
        arrow(count, 1).performClick();
        assertEquals("4", ((TextView) count).getText().toString());
        assertEquals("4", pref(activity, "preference_fast_burst_n_images"));
        assertEquals(View.INVISIBLE, arrow(count, 1).getVisibility());

        controller.pause();
        // With 1 MB no burst fits, yet 2 stays on offer as the floor, so the next arrow is hidden
        // at once.
        giveHeap(1);
        controller.resume();
        count = the(tapControl("Fast Burst"), "2");
        assertEquals(View.INVISIBLE, arrow(count, 1).getVisibility());
    }

    @Test
    public void timerIsStored() {
        giveCamera();
        start();
        ViewGroup popup = tapControl("Timer Mode");
        // No delay is stored at first, so "0" is highlighted.
        assertEquals(1f, the(popup, "0").getAlpha(), 0f);
        the(popup, "5").performClick();
        assertEquals("5", pref(activity, PreferenceKeys.getTimerPreferenceKey()));
        assertNull(popup());
    }
}
