/*
 * Drives the video speed, video rate, bitrate and save-folder popups. Each test checks the stored
 * preference, toasts and dialogs, and what the popup highlights or checks. Speed and rate share
 * one stored capture rate per camera, and storeRate seeds that rate directly. The folder tests
 * create a real folder under DCIM and step through the chooser dialog. The storage access switch
 * tests answer the activity's document-tree request through Robolectric.
 */
package com.solbedex.burstcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.ndiviapps.camera.pro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class VideoPopupsTest extends PopupTestBase {

    /** A camera whose frame rates reach 120, so 0.25x and 0.5x come before normal speed. */
    private void startInVideo() {
        // Ranges are in thousandths of a frame per second, so the top range reaches 120 fps.
        giveCamera("preview-fps-range-values", "(15000,30000),(30000,60000),(30000,120000)");
        start();
        ((Switch) activity.findViewById(R.id.switch_video)).setChecked(true);
    }

    private void storeRate(float rate) {
        // commit() writes at once, so a popup opened right after reads the seeded rate.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putFloat(PreferenceKeys.getVideoCaptureRatePreferenceKey(0), rate).commit();
    }

    @Test
    public void videoSpeedStoresEachStepAndToastsOnlyOnCrossingIntoOrOutOfSlowMotion() {
        startInVideo();
        TextView speed = (TextView) the(tapControl("Video Speed"), "Normal");
        // One step below Normal stores 0.5 and toasts that slow motion is on.
        arrow(speed, -1).performClick();
        assertEquals("0.5", pref(activity, PreferenceKeys.getVideoCaptureRatePreferenceKey(0)));
        assertEquals("Slow motion enabled\nVideo capture rate: 0.5x", ShadowToast.getTextOfLatestToast());
        arrow(speed, -1).performClick();
        assertEquals("0.25x", speed.getText().toString());
        // Moving to 0.25x stays inside slow motion, so the count stays at one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        arrow(speed, 1).performClick();
        arrow(speed, 1).performClick();
        // Two steps up return to Normal and toast that slow motion is off.
        assertEquals("Slow motion disabled", ShadowToast.getTextOfLatestToast());
        arrow(speed, 1).performClick();
        // Stepping from Normal to 2.0x shows no toast, since slow motion is not entered or left.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("2.0x", speed.getText().toString());
        the(activity.findViewById(R.id.controls), "Video Speed: 2.0x");
    }

    @Test
    public void aStoredRateThatIsNotOfferedFallsBackToNormal() {
        startInVideo();
        // 7.0 is not among the offered rates, so both popups treat it as Normal.
        storeRate(7.0f);
        the(tapControl("Video Speed"), "Normal");
        assertEquals(1f, the(tapControl("Video Rate"), "Normal").getAlpha(), 0f);
    }

    @Test
    public void videoRateHighlightsTheStoredRateAndStoresTheOneTapped() {
        startInVideo();
        storeRate(0.5f);
        ViewGroup popup = tapControl("Video Rate");
        // The stored 0.5 is highlighted at full alpha and Normal is dimmed to 0.6.
        assertEquals(1f, the(popup, "0.5x").getAlpha(), 0f);
        assertEquals(0.6f, the(popup, "Normal").getAlpha(), 0f);
        the(popup, "0.25x").performClick();
        assertEquals("0.25", pref(activity, PreferenceKeys.getVideoCaptureRatePreferenceKey(0)));
        assertNull(popup());
        the(tapControl("Video Rate"), "Normal").performClick();
        // Normal stores 1.0, which String.valueOf renders as "1.0".
        assertEquals("1.0", pref(activity, PreferenceKeys.getVideoCaptureRatePreferenceKey(0)));
    }

    @Test
    public void bitrateIsStoredAndChecked() {
        startInVideo();
        ViewGroup popup = tapControl("Bitrate Mode");
        assertTrue(((RadioButton) the(popup, "default")).isChecked());
        // the() also matches the content description, so the raw bitrate "10000000" finds the
        // button labelled "10 Mbps".
        assertEquals("10 Mbps", ((RadioButton) the(popup, "10000000")).getText().toString());
        the(popup, "10000000").performClick();
        assertEquals("10000000", pref(activity, PreferenceKeys.getVideoBitratePreferenceKey()));
        assertNull(popup());
        assertTrue(((RadioButton) the(tapControl("Bitrate Mode"), "10000000")).isChecked());
    }

    @Test
    public void aFolderChosenBecomesTheSaveLocation() {
        File camera_folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File trip = new File(camera_folder, "Trip");
        // The folder must be created new, so mkdirs returning false fails the test at once.
        assertTrue(trip.mkdirs());
        giveCamera();
        start();
        // Tapping the current folder's path opens a chooser dialog; its list is expected to show
        // "Trip" as item 1.
        the(tapControl("Select Folder"), camera_folder.getAbsolutePath()).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Trip", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Each click posts work, so the looper is idled before the next dialog is read and after
        // confirming.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(trip.getAbsolutePath(), activity.getApplicationInterface().getStorageUtils().getSaveLocationFolder().getAbsolutePath());
        // The folder popup now shows the chosen folder's path.
        the(tapControl("Select Folder"), trip.getAbsolutePath());
    }

    @Test
    public void safSwitchStoresItselfAndTheTreeChosen() {
        giveCamera();
        start();
        ((Switch) the(tapControl("Select Folder"), "Use Storage Access Framework")).setChecked(true);
        assertEquals("Select the folder to save photos and videos in", ShadowToast.getTextOfLatestToast());
        assertEquals("true", pref(activity, PreferenceKeys.getUsingSAFPreferenceKey()));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, chooser.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADCIM");
        // An OK result carrying a tree URI stores that URI as a string.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), pref(activity, PreferenceKeys.getSaveLocationSAFPreferenceKey()));
    }

    @Test
    public void safSwitchedBackOffOrWithTheChooserCancelledStaysOff() {
        giveCamera();
        start();
        Switch saf = (Switch) the(tapControl("Select Folder"), "Use Storage Access Framework");
        saf.setChecked(true);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Switching back off before any result starts no second request and stores false.
        saf.setChecked(false);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("false", pref(activity, PreferenceKeys.getUsingSAFPreferenceKey()));

        saf.setChecked(true);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled picker leaves the flag false.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("false", pref(activity, PreferenceKeys.getUsingSAFPreferenceKey()));
    }

    @Test
    public void inPhotoModeVideoSpeedAndRateOpenEmpty() {
        // These ranges stop at 60 fps and video is never switched on, so both popups open with no
        // content.
        giveCamera("preview-fps-range-values", "(15000,30000),(30000,60000)");
        start();
        for (String title : new String[]{"Video Speed", "Video Rate"}) {
            assertEquals(title, 0, content(tapControl(title)).getChildCount());
        }
    }
}
