/*
 * Builds the camera screen and ties its parts together. onCreate lays out the view and decodes the
 * popup icons into a map keyed by resource id. It then creates the AppInterface, the Preview and
 * the MainUI, and each of them reaches the others back through this activity's getters. onResume
 * and onPause pass the lifecycle on to the preview and the UI in mirrored order. The supports
 * checks answer from the camera's current parameters and from the burst size that AppInterface
 * derives from the heap. The two folder choosers write the save location into the default shared
 * preferences.
 */
package com.solbedex.burstcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.solbedex.burstcamera.UI.MainUI;
import com.solbedex.burstcamera.preview.Preview;
import com.ndiviapps.camera.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera screen: it starts the app's parts, holds the open popup and answers what the camera
 * supports.
 */
public class MainActivity extends Activity {
    /**
     * Request code that onActivityResult matches to tell the tree chooser's answer from any other
     * result.
     */
    private static final int CHOOSE_SAVE_FOLDER_SAF_CODE = 42;
    // the arrays whose icons the popups show from preloaded bitmaps
    private static final int[] icon_arrays = {R.array.white_balance_icons, R.array.flash_icons, R.array.focus_mode_icons, R.array.preference_timer_icons};

    /**
     * Filled once in onCreate and only read afterwards; its keys are resource ids resolved from
     * the icon names.
     */
    private final Map<Integer, Bitmap> preloaded_bitmaps = new HashMap<>();
    /**
     * Assigned in onCreate, so the getters below return null if they are called before it.
     */
    private AppInterface applicationInterface;
    private Preview preview;
    private MainUI mainUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Each array holds resource names, which getIdentifier turns into ids, so the popups can
        // ask for an icon by id without decoding it again.
        for(int icon_array : icon_arrays) {
            for(String icon : getResources().getStringArray(icon_array)) {
                int resId = getResources().getIdentifier(icon, null, getPackageName());
                preloaded_bitmaps.put(resId, BitmapFactory.decodeResource(getResources(), resId));
            }
        }
        // Order matters here. setContentView comes first because MainUI and DrawPreview look up
        // views. applicationInterface is assigned before updateSettings, which reaches it through
        // getApplicationInterface to read the photo mode.
        applicationInterface = new AppInterface(this);
        preview = new Preview(this);
        mainUI = new MainUI(this);
        applicationInterface.getDrawPreview().updateSettings();
    }

    @Override
    protected void onResume() {
        // The window is set back to keep-screen-on and fullscreen, since setWindowFlagsForSettings
        // clears both. The preview resumes before mainUI because mainUI's refresh reads the camera
        // controller and camera id from the preview.
        super.onResume();
        setWindowFlagsForCamera();
        preview.onResume();
        mainUI.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any open popup is removed before the parts pause, so none is still showing on return.
        closePopup();
        mainUI.onPause();
        preview.onPause();
    }

    public Preview getPreview() {
        return preview;
    }

    public MainUI getMainUI() {
        return mainUI;
    }

    public AppInterface getApplicationInterface() {
        return applicationInterface;
    }

    /**
     * A popup closes by removing every child of the container. MainUI.openPopup calls this first,
     * so the container holds at most the one popup it then adds.
     */
    public void closePopup() {
        ((ViewGroup) findViewById(R.id.popup_container)).removeAllViews();
    }

    /**
     * A null text shows nothing.
     */
    public void showModeInfo(String text) {
        if( text != null )
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null for any id that was not in the preloaded icon arrays.
     */
    public Bitmap getPreloadedBitmap(int resId) {
        return preloaded_bitmaps.get(resId);
    }

    public void openFolderChooser() {
        // Starts the browse at the stored folder, or at DCIM/Camera when none is stored.
        openFolderChooser(applicationInterface.getStorageUtils().getSaveLocationFolder());
    }

    /**
     * Lists the folder's parent and subfolders: choosing one moves there, and OK stores the folder
     * shown as the save location.
     */
    private void openFolderChooser(final File folder) {
        // The two lists stay parallel: the name at a position labels the folder at the same
        // position, so the tapped index picks its folder. The parent, when there is one, comes
        // first as ".."; a filesystem root has none.
        final List<File> folders = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        if( folder.getParentFile() != null ) {
            folders.add(folder.getParentFile());
            names.add("..");
        }
        File[] files = folder.listFiles();
        // listFiles returns null when the folder can't be read, which leaves only the ".." entry.
        for(int i=0;files != null && i<files.length;i++) {
            if( files[i].isDirectory() ) {
                folders.add(files[i]);
                names.add(files[i].getName());
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(folder.getAbsolutePath())
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Browsing is recursive: each tap opens a new dialog on the chosen folder,
                        // so nothing is stored until OK is pressed on one of them.
                        openFolderChooser(folders.get(which));
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                        // Stores the folder this dialog shows, not a folder tapped in its list.
                        editor.putString(PreferenceKeys.getSaveLocationPreferenceKey(), folder.getAbsolutePath());
                        editor.apply();
                    }
                })
                .show();
    }

    public void openFolderChooserDialogSAF(boolean from_preferences) {
        // The result comes back to onActivityResult with this request code.
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), CHOOSE_SAVE_FOLDER_SAF_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Needs an OK result that carries a tree URI; any other answer to this request falls to
        // the else branch.
        if( requestCode == CHOOSE_SAVE_FOLDER_SAF_CODE && resultCode == RESULT_OK && resultData != null && resultData.getData() != null ) {
            Uri treeUri = resultData.getData();
            // Taking the persistable read and write grant keeps access to the tree after the app
            // restarts, so the stored URI stays usable.
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString(PreferenceKeys.getSaveLocationSAFPreferenceKey(), treeUri.toString());
            editor.apply();
        }
        else if( requestCode == CHOOSE_SAVE_FOLDER_SAF_CODE ) {
            // a cancelled chooser leaves SAF off
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PreferenceKeys.getUsingSAFPreferenceKey(), false).apply();
        }
    }

    // DRO works on one picture, so it needs the memory to hold one
    public boolean supportsDRO() {
        // getMaxBurstImages is the number of pictures half the heap can hold at 4 bytes a pixel.
        // For example, a 256 MB memory class with 4000x3000 pictures gives 134217728 / 48000000 =
        // 2. A count of 0 means not even one picture fits.
        return applicationInterface.getCameraFeatures().getMaxBurstImages() >= 1;
    }

    // HDR is made from an exposure bracket
    public boolean supportsHDR() {
        return supportsExpoBracketing();
    }

    public boolean supportsExpoBracketing() {
        // Bracketing needs room on both sides of zero, e.g. a range of -4 to 4 passes while 0 to 4
        // fails.
        Camera.Parameters parameters = preview.getCameraController().getParameters();
        return parameters.getMinExposureCompensation() < 0 && parameters.getMaxExposureCompensation() > 0;
    }

    public boolean supportsFastBurst() {
        // Needs at least two pictures in memory; in the example under supportsDRO, a count of 2
        // passes.
        return applicationInterface.getCameraFeatures().getMaxBurstImages() > 1;
    }

    // noise reduction merges a fast burst
    public boolean supportsNoiseReduction() {
        return supportsFastBurst();
    }

    public void showPreview(boolean show) {
        findViewById(R.id.preview).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setWindowFlagsForSettings() {
        // Undoes setWindowFlagsForCamera; onResume sets both flags again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setWindowFlagsForCamera() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void updateForSettings() {
        preview.updateForSettings();
    }

    public void onResolutionChanged() {
        String resolution;
        if( preview.isVideo() ) {
            List<String> qualities = preview.getVideoQualityHandler().getSupportedVideoQuality();
            // Shows the label of the quality at the current index in the supported list.
            resolution = getString(R.string.video_quality) + ": " + preview.getVideoQualityString(qualities.get(preview.getVideoQualityHandler().getCurrentVideoQualityIndex()));
        }
        else {
            Camera.Size size = preview.getCameraController().getParameters().getPictureSize();
            // In photo mode the label comes from the picture size currently set on the device.
            resolution = getString(R.string.preference_resolution) + ": " + Preview.getPhotoSizeString(size.width, size.height);
        }
        preview.showToast(null, resolution);
    }
}
