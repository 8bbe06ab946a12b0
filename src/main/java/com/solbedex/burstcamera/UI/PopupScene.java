/*
 * Builds the content of one camera-settings popup as a vertical LinearLayout, choosing what to
 * show from the title string given to the constructor. The constructor maps the title to a case
 * and reads current values from the Preview, its camera controller or the default shared
 * preferences. It then calls one of four builders: a horizontal option row, a three-column icon
 * grid, a radio group, or a stepper with previous and next arrows. Option rows and grids pass taps
 * to a SelectionListener, steppers ask a Navigator for the new index, and radio groups handle taps
 * themselves by storing the value and updating the camera or opening another popup. The buttons
 * and value fields built are also recorded in viewsByKey under a key prefix combined with the
 * option value.
 */
package com.solbedex.burstcamera.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.solbedex.burstcamera.AppInterface;
import com.solbedex.burstcamera.MainActivity;
import com.solbedex.burstcamera.PreferenceKeys;
import com.solbedex.burstcamera.camera.controller.Size;
import com.solbedex.burstcamera.preview.Preview;
import com.ndiviapps.camera.pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * getContext() must be a MainActivity, since the constructor, the builders and the dialog code all
 * cast it to one.
 */
public class PopupScene extends LinearLayout {

    /**
     * These start at -1. photoResolutionIndex and videoResolutionIndex are set from the preview in
     * the Resolution Mode case and then passed to addRadioGroup as the checked position.
     */
    private int photoResolutionIndex = -1;
    private int videoResolutionIndex = -1;
    private int whiteBalanceIndex = -1;

    /**
     * Package-private, unlike the private indexes above. The Interval Shot and Fast Burst cases
     * set each one to the stored value's position in its array, or to 0 when the stored value is
     * not found.
     */
    int repeatIndex = -1;
    int intervalIndex = -1;
    int fastBurstIndex = -1;
    private int sceneIndex = -1;

    /**
     * Set by the Exposure bracket case to the positions of the stored image count and stop size,
     * with 0 when a stored value is missing from its array.
     */
    int exposureBracketIndex = -1;
    int exposureStopIndex = -1;

    /**
     * This starts at -1 like the indexes above. VideoRateNavigator reads and
     * steps it directly on this instance.
     */
    int captureRateIndex = -1;

    /**
     * Maps a key to a built view. Option buttons are stored under prefix_value, radio groups under
     * the bare prefix, and stepper parts under prefix, prefix_PREV and prefix_NEXT. A later view
     * with the same key replaces the earlier one.
     */
    private final Map<String, View> viewsByKey = new Hashtable<>();

    /**
     * A full-width strip one pixel high, coloured with the accent colour in the constructor.
     * addRadioGroup hides it for keys that it has no icon rule for.
     */
    private final LinearLayout divider = new LinearLayout(getContext());
    private final LinearLayout contentLayout = new LinearLayout(getContext());
    /**
     * Heading above the content. The constructor adds it only for the titles it lists,
     * setTitleText fills and styles it, and addOptionRow removes it again.
     */
    private final TextView titleView = new TextView(getContext());
    /**
     * Wraps contentLayout, so content taller than the popup scrolls vertically. Every builder adds
     * its rows to contentLayout, never to the scene directly.
     */
    private final ScrollView scrollView = new ScrollView(getContext());
    private final GridLayout gridLayout = new GridLayout(getContext());

    private final LinearLayout footerLayout = new LinearLayout(getContext());

    // initialise camera scenes
    public PopupScene(Context context, String title) {
        // title selects the content and has to be one of the strings matched below. An unmatched
        // title maps to -1 and produces an empty popup.
        super(context);

        Log.d("PopupScene", "TITLE IS : " + title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // The second argument fixes the divider's height at 1 pixel, while its width follows the
        // parent.
        LinearLayout.LayoutParams dividerparams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        divider.setOrientation(LinearLayout.VERTICAL);
        divider.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        divider.setLayoutParams(dividerparams);
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);

        gridLayout.setOrientation(LinearLayout.HORIZONTAL);
        gridLayout.setColumnCount(3);
        gridLayout.setRowCount(9);

        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // only these popups get the title row
        if (title == "White balance" || title == "Scene mode" || title == "Color effect" ||title == "Exposure bracket"
                ||title == "Bitrate Mode"||title=="Select Folder"||title == "Capture Mode"||title == "Interval Shot"||title == "Video Speed"
                ||title == "Video Rate" ||title == "Fast Burst" ||title=="Focus Mode"||title == "Resolution Mode"    ) {
            addView(titleView); }
        // adds scrollView with contentLayout (vertical LinearLayout)
        addView(scrollView);
        scrollView.addView(contentLayout);

        // Casting the context here throws ClassCastException if the view is created from any other
        // kind of context.
        MainActivity activity = (MainActivity) getContext();
        Preview preview = activity.getPreview();

        // While a video is recording, no content is added and the popup stays empty apart from any
        // title row.
        if( preview.isVideo() && preview.isVideoRecording() ) {
        }
        else
        {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // Without a camera controller nothing is added either; most cases read their current
            // value from the controller or need the camera to be open.
            if (preview.getCameraController() == null) {
            } else {
                // A chain of equals() checks turns the title into a case number from 0 to 15. Any
                // other title gives -1, which matches no case in the switch.
                int value= (
                        title.equals("White balance")? 0:
                        title.equals("Scene mode")? 1:
                        title.equals("Color effect")? 2:

                        title.equals("Bitrate Mode")? 3:
                        title.equals("Select Folder")? 4:
                        title.equals("Resolution Mode")? 5:
                        title.equals("Timer Mode") ? 6:
                        title.equals("Flash Mode")? 7:
                        title.equals("Focus Mode")? 8:
                        title.equals("Capture Mode")? 9:
                        title.equals("Exposure bracket")?10:
                        title.equals("Interval Shot")? 11:
                        title.equals("Video Rate")? 12:
                        title.equals("Video Speed")? 13:
                        title.equals("Fast Burst") ? 14:
                        title.equals("Photo Mode") ? 15:
                                -1 );
            switch (value)
            {
                case 0:
                    // The supported list comes from the preview and the highlighted value from the
                    // camera controller. The icon and value arrays are parallel, so addOptionRow
                    // can find each value's icon by position.
                    List<String> wb_supported_values = preview.getSupportedWhiteBalances();
                    Log.d("WB support : ",String.valueOf(wb_supported_values));

                    String selected_wb_value = preview.getCameraController().getWhiteBalance();
                    addOptionRow(title, wb_supported_values, R.array.white_balance_icons, R.array.white_balance_values, "", selected_wb_value, "TEST_WHITE_BALANCE", new WhiteBalanceListener(this,activity));
                    break;

                case 1:
                    // Scene modes use the icon grid with no icon arrays (-1), so each cell's icon
                    // comes from getSceneIcon through the TEST_SCENE_MODE key.
                    List<String> scene_mode = preview.getSupportedSceneModes();
                    String selected_scene =preview.getCameraController().getSceneMode();
                    addIconGrid(title, scene_mode, -1, -1, "", selected_scene, "TEST_SCENE_MODE", new SceneModeListener(this,activity));
                    break;

                case 2:
                    // Color effects have no icon arrays, so addOptionRow shows each one as a text
                    // button.
                    List<String> supported_values = preview.getSupportedColorEffects();
                    String selected_effect = preview.getCameraController().getColorEffect();
                    addOptionRow(title, supported_values, -1, -1, "", selected_effect, "TEST_COLOR_EFFECT", new ColorEffectListener(this,activity));
                    break;

                case 3:
                    // Bitrates come straight from the resource array and are stored under the
                    // bitrate key, which defaults to "default" when unset.
                    List<String> supported_sizes_values = Arrays.asList(getResources().getStringArray(R.array.preference_video_bitrate_values));
                    addRadioGroup(supported_sizes_values,title, -1, PreferenceKeys.getVideoBitratePreferenceKey(),"default", "TEST_BITRATE_MODE");
                    break;

                case 4:
                    // This popup does not use a builder. It shows the current save folder path,
                    // which opens the folder chooser when tapped, and a switch for the storage
                    // access framework (SAF) preference.
                    setTitleText(getResources().getString(R.string.preference_save_location));
                    LinearLayout pathLayout = new LinearLayout(getContext());
                    pathLayout.setOrientation(LinearLayout.HORIZONTAL);
                    pathLayout.setPadding(20,20,20,20);
                    pathLayout.setGravity(Gravity.CENTER_VERTICAL);
                    ImageView typ_img = new ImageView(getContext());

                    typ_img.setImageResource(R.drawable.ic_folder_open_white_24dp);
                    TextView pathView = new TextView(getContext());
                    pathView.setPadding(20,0,20,0);
                    // The path is read once while the popup is built, so a folder chosen through
                    // the chooser appears the next time the popup opens.
                    pathView.setText(activity.getApplicationInterface().getStorageUtils().getSaveLocationFolder().getAbsolutePath());
                    pathView.setTextColor(Color.WHITE);
                    pathView.setMaxLines(1);
                    pathView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.openFolderChooser();
                        }
                    });

                    pathLayout.addView(typ_img);
                    pathLayout.addView(pathView);

                    final LinearLayout switchLayout = new LinearLayout(getContext());
                    switchLayout.setLayoutParams(params);
                    switchLayout.setOrientation(LinearLayout.HORIZONTAL);
                    switchLayout.setGravity(Gravity.CENTER_VERTICAL);
                    switchLayout.setPadding(20,20,20,20);

                    ImageView sd_img = new ImageView(getContext());
                    sd_img.setImageResource(R.drawable.sd_card_icon);


                    final Switch using_saf_switch = new Switch(activity);
                    using_saf_switch.setPadding(20,0,10,0);
                    using_saf_switch.setText(getResources().getString(R.string.preference_using_saf));
                    using_saf_switch.setTextColor(Color.WHITE);
                    // This is read once when the popup is built. While it was false, switching it
                    // on shows the toast and opens the SAF chooser.
                    final boolean using_saf = prefs.getBoolean(PreferenceKeys.getUsingSAFPreferenceKey(), false);
                    using_saf_switch.setChecked(using_saf);
                    using_saf_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if( !using_saf && isChecked ) {
                                // only when SAF was off as the popup opened
                                Toast.makeText(activity, R.string.saf_select_save_location, Toast.LENGTH_SHORT).show();
                                activity.openFolderChooserDialogSAF(true);
                            }
                            // The switch state is stored; a cancelled chooser turns it off again.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                            editor.putBoolean(PreferenceKeys.getUsingSAFPreferenceKey(), isChecked);
                            editor.apply();
                        }
                    });

                    // Both rows go straight into contentLayout, and nothing from this popup is put
                    // in viewsByKey.
                    contentLayout.addView(pathLayout);
                    contentLayout.addView(using_saf_switch);
                    break;


                case 5:
                    // Photo mode lists picture sizes and video mode lists video qualities. In
                    // both, the current index from the preview picks the checked radio button.
                    if (!preview.isVideo()) {
                        List<Size> photoSizes = preview.getSupportedPictureSizes();
                        photoResolutionIndex = preview.getCurrentPictureSizeIndex();
                        List<String> photoSizeOptions = new ArrayList<>();
                        // Each size becomes its display string. The click handler maps a tapped
                        // string back to its Size by its position in this list, so two sizes with
                        // the same string both resolve to the first.
                        for (Size size : photoSizes) {
                            String entries = Preview.getPhotoSizeString(size.width, size.height);
                            photoSizeOptions.add(entries);
                        }
                        // The preference key includes the camera id, so each camera keeps its own
                        // photo resolution.
                        addRadioGroup(photoSizeOptions, "Photo Resolution", photoResolutionIndex,
                                PreferenceKeys.getResolutionPreferenceKey(activity.getPreview().getCameraId()), "", "PHOTO_RESOLUTIONS");

                    } else {
                        List<String> videoQualities = preview.getVideoQualityHandler().getSupportedVideoQuality();
                        videoResolutionIndex = preview.getVideoQualityHandler().getCurrentVideoQualityIndex();
                        List<String> videoResolutionOptions = new ArrayList<>();

                        for (String size : videoQualities) {
                            String res = preview.getVideoQualityString(size);
                            videoResolutionOptions.add(res);
                        }

                        // The video quality key depends on the camera id and on the current video
                        // frame rate value.
                        addRadioGroup(videoResolutionOptions, "Video Resolution", videoResolutionIndex,
                                PreferenceKeys.getVideoQualityPreferenceKey(preview.getCameraId(), activity.getApplicationInterface().getVideoFpsValue()),
                                "",
                                "VIDEO_RESOLUTIONS");
                    }
                    break;
                case 6:
                    // Timer values come from a resource array, and the stored choice defaults to
                    // "0" when the preference is unset.
                    List<String> timer_supported_values = Arrays.asList(getResources().getStringArray(R.array.preference_timer_values));
                    String selected_timer_value=prefs.getString(PreferenceKeys.getTimerPreferenceKey(), "0");
                    addOptionRow(title, timer_supported_values,R.array.preference_timer_icons,R.array.preference_timer_values, "",selected_timer_value, "TEST_TIMER_MODE",new TimerModeListener(this,activity));
                    break;

                case 7:
                    List<String> supported_flash_values = preview.getSupportedFlashValues();
                    // The removal is made on a copy of the preview's list. A null list is passed
                    // on unchanged and gives the "No Supported" title.
                    if( supported_flash_values != null ) {
                        supported_flash_values = new ArrayList<>(supported_flash_values);
                        supported_flash_values.remove("flash_frontscreen_torch");

                    }
                    String flash_value = preview.getCurrentFlashValue();
                    addOptionRow(title, supported_flash_values, R.array.flash_icons, R.array.flash_values, getResources().getString(R.string.flash_mode), flash_value, "TEST_FLASH",new FlashModeListener(this,preview,activity) );
                    break;

                case 8:
                    List<String> focus_values = preview.getSupportedFocusValues();

                    // The focus seek bar layout is looked up here and handed to FocusModeListener
                    // along with the preview.
                    View wheelerSeekLayout=activity.findViewById(R.id.wheeler_focus_seekbar_layout);
                    if( focus_values != null ) {
                        // On the copy, the continuous focus mode meant for the other capture type
                        // is removed: continuous picture in video, continuous video in photo. EDOF
                        // and fixed focus are removed as well.
                        focus_values = new ArrayList<>(focus_values);
                        focus_values.remove(preview.isVideo() ? "focus_mode_continuous_picture" : "focus_mode_continuous_video");
                        focus_values.remove("focus_mode_edof");
                        focus_values.remove("focus_mode_fixed");
                    }

                    String focus_value = preview.getCurrentFocusValue();

                    addOptionRow(title, focus_values, R.array.focus_mode_icons, R.array.focus_mode_values, getResources().getString(R.string.focus_mode), focus_value, "TEST_FOCUS",new FocusModeListener(this,preview,activity,wheelerSeekLayout));

                    break;

                case 9:
                    // Capture modes start from the resource array. Burst and bracketing are
                    // dropped when the activity reports no support for them, and DRO and HDR are
                    // dropped every time.
                    List<String> photo_modevalues = Arrays.asList(getResources().getStringArray(R.array.photo_mode_values));

                    if( photo_modevalues != null ) {
                        photo_modevalues = new ArrayList<>(photo_modevalues);
                        if( !activity.supportsFastBurst() )
                            photo_modevalues.remove("photo_mode_burst");

                        if( !activity.supportsExpoBracketing() )
                            photo_modevalues.remove("photo_mode_bracketing");

                        photo_modevalues.remove("photo_mode_dro");
                        photo_modevalues.remove("photo_mode_hdr");
                    }
                    // The stored capture mode defaults to photo_mode_single when unset. index -1
                    // is passed, so the checked button comes from the stored string.
                    addRadioGroup(photo_modevalues,title, -1, PreferenceKeys.getCaptureModePreferenceKey(),"photo_mode_single", "TEST_CAPTURE_MODE");
                    break;

                case 10:
                    // The Exposure bracket popup has two steppers, the image count and the stop
                    // size, both shown only in photo mode.
                    if (!preview.isVideo()) {
                        Drawable bracketing_icon = getResources().getDrawable(R.drawable.bracketing_icon);
                        String[] values = getResources().getStringArray(R.array.preference_expo_bracketing_n_images_values);
                        String[] entries = getResources().getStringArray(R.array.preference_expo_bracketing_n_images_entries);
                        List<String> bracketing_values = Arrays.asList(values);
                        String exposure_bracketing_value = prefs.getString("preference_expo_bracketing_n_images", "1");
                        // indexOf compares strings exactly. A stored count that is not in the
                        // values array gives -1, and the stepper then starts at entry 0.
                        exposureBracketIndex = bracketing_values.indexOf(exposure_bracketing_value);
                        if (exposureBracketIndex == -1)
                            exposureBracketIndex = 0;

                        // The stepper shows entries while the listener gets values, so the two
                        // arrays must have the same order and length for a shown entry to match
                        // the value stored.
                        addStepper(Arrays.asList(entries), "Exposure Bracketing", bracketing_icon, true, exposureBracketIndex, false, "EXP_BRACKETING", new ExposureBracketListener(this,values,activity));
                    }


                    if(!preview.isVideo() ) {
                        Drawable bracketing_stop_icon = getResources().getDrawable(R.drawable.bracketing_stop);
                        String[] expo_step_values = getResources().getStringArray(R.array.preference_expo_bracketing_stops_values);
                        String[] expo_step_entries = getResources().getStringArray(R.array.preference_expo_bracketing_stops_entries);
                        List<String> expo_bracketstopvalues = Arrays.asList(expo_step_values);
                        String expo_bracketingstop_value = prefs.getString("preference_expo_bracketing_stops", "1");
                        exposureStopIndex = expo_bracketstopvalues.indexOf(expo_bracketingstop_value);
                        if (exposureStopIndex == -1)
                            exposureStopIndex = 0;

                        // Both steppers pass the type "Exposure Bracketing", so each sets the same
                        // heading.
                        addStepper(Arrays.asList(expo_step_entries), "Exposure Bracketing", bracketing_stop_icon, true, exposureStopIndex, false, "EXP_BRACKETING_STOP", new ExposureStopListener(this, expo_step_values, activity));
                    }
                    break;

                case 11:
                    if(!preview.isVideo() ) {
                        // The Interval Shot popup holds a repeat-count stepper and an interval
                        // stepper, each with its own icon and label, in photo mode only.
                        String[] repeat_values = getResources().getStringArray(R.array.preference_burst_mode_values);
                        String[] repeat_entries = getResources().getStringArray(R.array.preference_burst_mode_entries);
                        List<String> repeatmodevalues = Arrays.asList(repeat_values);
                        String burstmode_repeat_value = prefs.getString(PreferenceKeys.getRepeatModePreferenceKey(), "1");
                        Drawable repeat_icon = getResources().getDrawable(R.drawable.ic_repeat_black_24dp);
                        // A stored repeat count that is missing from the values array falls back
                        // to index 0, the first entry.
                        repeatIndex = repeatmodevalues.indexOf(burstmode_repeat_value);
                        if (repeatIndex == -1)
                            repeatIndex = 0;

                        addStepper(Arrays.asList(repeat_entries), "Repeat", repeat_icon, true, repeatIndex, false, "BURST_MODE", new BurstRepeatListener(this, repeat_values, activity));
                    }

                    if(!preview.isVideo() ) {
                        String[] interval_values = getResources().getStringArray(R.array.preference_burst_interval_values);
                        String[] interval_entries = getResources().getStringArray(R.array.preference_burst_interval_entries);
                        List<String> intervalmodevalues = Arrays.asList(interval_values);
                        // The stored interval defaults to "1". When that string is not among the
                        // interval values, the stepper starts at the first entry.
                        String interval_value = prefs.getString(PreferenceKeys.getRepeatIntervalPreferenceKey(), "1");
                        Drawable interval_icon = getResources().getDrawable(R.drawable.ic_interval);
                        intervalIndex = intervalmodevalues.indexOf(interval_value);
                        if (intervalIndex == -1)
                            intervalIndex = 0;

                        addStepper(Arrays.asList(interval_entries), "Interval", interval_icon, true, intervalIndex, false, "BURST_MODE_INTERVAL", new BurstIntervalListener(this, interval_values, activity));
                    }

                    break;

                case 12:
                    if( preview.isVideo() ) {
                        // Video Rate shows an option row of capture rates, but only in video mode
                        // and only when more than one rate is supported. Otherwise the popup stays
                        // empty.
                        List<Float> captureRates = activity.getApplicationInterface().getSupportedVideoCaptureRates();
                        float capture_rate = prefs.getFloat(PreferenceKeys.getVideoCaptureRatePreferenceKey(preview.getCameraId()), 1.0f);
                        if( captureRates.size() > 1 ) {
                            List<String> explanations = new ArrayList<>();
                            int capture_rate_std_index = -1;
                            for(int i=0;i<captureRates.size();i++) {
                                float this_capture_rate = captureRates.get(i);
                                // Rates are floats, so they are compared with a 1e-5 tolerance.
                                // The rate 1.0 is labelled with the normal-speed string, and other
                                // rates by their value, e.g. 0.5f becomes "0.5x" and 2.0f becomes
                                // "2.0x".
                                if( Math.abs(1.0f - this_capture_rate ) < 1.0e-5) {
                                    explanations.add(getResources().getString(R.string.preference_video_capture_rate_normal));
                                    capture_rate_std_index = i;
                                }
                                else {
                                    explanations.add("" + this_capture_rate + "x");
                                }
                                // The stored rate picks the selected index. For example, with
                                // rates 0.5, 1.0 and 2.0 and a stored 2.0, captureRateIndex ends
                                // at 2. With a stored 3.0 it stays -1 and falls back below.
                                if( Math.abs(capture_rate - this_capture_rate ) < 1.0e-5) {
                                    captureRateIndex = i;
                                }
                            }
                            if( captureRateIndex == -1 ) {
                                // fall back to "normal" speed
                                captureRateIndex = capture_rate_std_index;
                                if( captureRateIndex == -1 ) {
                                    Log.e("PopupScene", "can't find capture_rate_std_index");
                                    // fall back to first entry
                                    captureRateIndex = 0;
                                }
                            }
                            // The label at captureRateIndex is passed as the selected value, so
                            // that button is drawn at full opacity. CaptureRateListener receives
                            // the tapped label, not the float.
                            addOptionRow(title,
                                    explanations,
                                    -1,
                                    -1,
                                    "",
                                    explanations.get(captureRateIndex), "VIDEO_CAPTURE_RATE", new CaptureRateListener(this));
                        }
                    }
                    break;

                case 13:
                    if( preview.isVideo() ) {
                        // Video Speed builds the same labels and picks the same index as Video
                        // Rate, but shows them in a stepper driven by VideoRateNavigator instead
                        // of an option row.
                        List<Float> captureRates = activity.getApplicationInterface().getSupportedVideoCaptureRates();
                        if( captureRates.size() > 1 ) {
                            float capture_rate = prefs.getFloat(PreferenceKeys.getVideoCaptureRatePreferenceKey(preview.getCameraId()), 1.0f);
                            List<String> explanations = new ArrayList<>();
                            int capture_rate_std_index = -1;
                            Drawable video_speed_icon = getResources().getDrawable(R.drawable.ic_timelapse_white_48dp);
                            for(int i=0;i<captureRates.size();i++) {
                                float this_capture_rate = captureRates.get(i);
                                if( Math.abs(1.0f - this_capture_rate ) < 1.0e-5) {
                                    explanations.add(getResources().getString(R.string.preference_video_capture_rate_normal));
                                    capture_rate_std_index = i;
                                }
                                else {
                                    explanations.add("" + this_capture_rate + "x");
                                }
                                if( Math.abs(capture_rate - this_capture_rate ) < 1.0e-5) {
                                    captureRateIndex = i;
                                }
                            }
                            if( captureRateIndex == -1 ) {
                                // fall back to "normal" speed
                                captureRateIndex = capture_rate_std_index;
                                if( captureRateIndex == -1 ) {
                                    Log.e("PopupScene", "can't find capture_rate_std_index");
                                    // fall back to first entry
                                    captureRateIndex = 0;
                                }
                            }

                            // The navigator reads captureRateIndex when it is created, as the
                            // previous rate, so it has to be built after the index has been
                            // settled above.
                            VideoRateNavigator videoRateNavigator = new VideoRateNavigator(this,captureRates,activity,preview,explanations);
                            // isWrap is false, so the left arrow hides at the slowest rate and the
                            // right arrow at the fastest.
                            addStepper(explanations, "Video Speed", video_speed_icon, false, captureRateIndex, false, "VIDEOCAPTURERATE", videoRateNavigator);
                        }
                    }
                    break;

                case 14:
                    if( !preview.isVideo() ) {
                        String[] values = getResources().getStringArray(R.array.preference_fast_burst_n_images_values);
                        String[] entries = getResources().getStringArray(R.array.preference_fast_burst_n_images_entries);

                        // Values and entries are paired by position, and arrays of different
                        // lengths throw a RuntimeException.
                        if( values.length != entries.length ) {
                            Log.e("PopupScene", "preference_fast_burst_n_images_values and preference_fast_burst_n_images_entries are different lengths");
                            throw new RuntimeException(); // this is a programming error
                        }

                        // only include values up to the supported maximum, and at least 2
                        int max_supported_n_images = activity.getApplicationInterface().getCameraFeatures().getMaxBurstImages()+1;
                        // The maximum is one more than getMaxBurstImages(), and never below 2. For
                        // example, a camera reporting 0 allows up to 2 images, and one reporting 9
                        // allows up to 10.
                        max_supported_n_images = Math.max(2, max_supported_n_images);

                        List<String> values_list = new ArrayList<>();
                        List<String> entries_list = new ArrayList<>();

                        // A value is kept, together with the entry at the same position, only if
                        // it parses as an integer no larger than the maximum. Unparseable values
                        // are logged and dropped. With a maximum of 10, "5" and "10" stay and "20"
                        // is dropped.
                        for(int i=0;i<values.length;i++) {
                            boolean ok = true;
                            try {
                                int n_images = Integer.parseInt(values[i]);
                                if( n_images > max_supported_n_images )
                                    ok = false;
                            }
                            catch(NumberFormatException e) {
                                Log.e("PopupScene", "failed to parse " + i + "th preference_fast_burst_n_images_values value: " + values[i]);
                                ok = false;
                                e.printStackTrace();
                            }
                            if( ok ) {
                                values_list.add(values[i]);
                                entries_list.add(entries[i]);
                            }
                        }
                        String[] burst_values = values_list.toArray(new String[values_list.size()]);
                        String[] burst_entries = entries_list.toArray(new String[entries_list.size()]);

                        Drawable repeat_icon = getResources().getDrawable(R.drawable.ic_burst_mode_white_48dp);
                        // The stored count defaults to "5". If it was filtered out or is missing,
                        // the stepper starts at the first remaining entry.
                        String fast_burst_value = prefs.getString("preference_fast_burst_n_images", "5");
                        fastBurstIndex = Arrays.asList(burst_values).indexOf(fast_burst_value);
                        if( fastBurstIndex == -1 )
                            fastBurstIndex = 0;
                        // FastBurstListener gets the filtered values, so a stepper index always
                        // maps to a count the camera allows.
                        addStepper(Arrays.asList(burst_entries), "Photos' Number", repeat_icon, false, fastBurstIndex, false, "FAST_BURST_N_IMAGES", new FastBurstListener(this, burst_values, activity, preview));
                    }

                    break;

                case 15:
                    // Labels and modes are appended in pairs, so the same index names the same
                    // mode in both lists. PhotoModeListener relies on this to map a tapped label
                    // back to its mode.
                    List<String> photo_mode_labels = new ArrayList<>();
                    List<AppInterface.PhotoMode> photo_modes = new ArrayList<>();

                    photo_mode_labels.add(getResources().getString(R.string.photo_mode_standard));
                    photo_modes.add(AppInterface.PhotoMode.Standard);

                    Log.d("PopupScene", "Support DRO"+activity.supportsDRO());
                    Log.d("PopupScene", "Support HDR"+activity.supportsHDR());
                    Log.d("PopupScene", "Support Expo"+activity.supportsExpoBracketing());

                    if( activity.supportsDRO() ) {
                        photo_mode_labels.add(getResources().getString(R.string.photo_mode_dro));
                        photo_modes.add(AppInterface.PhotoMode.DRO);
                    }
                    if( activity.supportsHDR() ) {
                        photo_mode_labels.add(getResources().getString(R.string.photo_mode_hdr));
                        photo_modes.add(AppInterface.PhotoMode.HDR);
                    }
                    if(  activity.supportsExpoBracketing() ) {
                        photo_mode_labels.add(getResources().getString(R.string.photo_mode_expo_bracketing));
                        photo_modes.add(AppInterface.PhotoMode.ExpoBracketing);
                    }
                    if(  activity.supportsFastBurst() ) {
                        photo_mode_labels.add(getResources().getString(R.string.photo_mode_fast_burst));
                        photo_modes.add(AppInterface.PhotoMode.FastBurst);
                    }
                    if( activity.supportsNoiseReduction() ) {
                        photo_mode_labels.add(getResources().getString(R.string.photo_mode_noise_reduction));
                        photo_modes.add(AppInterface.PhotoMode.NoiseReduction);
                    }

                    // The photo mode row appears only in photo mode, and only when at least one
                    // mode besides Standard is supported.
                    if( !preview.isVideo() && photo_mode_labels.size() > 1 ) {
                        AppInterface.PhotoMode photo_mode = activity.getApplicationInterface().getPhotoMode();
                        String currentphoto_mode = null;
                        // The label of the active photo mode is found by position. If the active
                        // mode is not in the list, the empty string is passed and no button is
                        // highlighted.
                        for(int i=0;i< photo_mode_labels.size() && currentphoto_mode==null;i++) {
                            if( photo_modes.get(i) == photo_mode ) {
                                currentphoto_mode = photo_mode_labels.get(i);
                            }
                        }
                        if( currentphoto_mode == null )
                            currentphoto_mode = "";
                        addOptionRow(title,
                                photo_mode_labels,
                                -1,
                                -1,
                                "",
                                currentphoto_mode, "TEST_PHOTO_MODE", new PhotoModeListener(this,photo_mode_labels,photo_modes,activity));
                    }
                    setPadding(0,0,0,2);
                    break;
            }
            }
        }
    }

    /**
     * This is an inner (non-static) class, so subclasses in other files must call
     * popupScene.super() to bind the enclosing scene.
     */
    abstract class SelectionListener {
        /**
         * Receives the raw option string of the tapped button, not its caption.
         */
        public abstract void onSelect(String value);
    }

    /**
     * Used by addStepper. previous() and next() move to the neighbouring choice, apply it, and
     * return the new index. They return -1 when no move happens, and the stepper then leaves its
     * text and arrows unchanged.
     */
    abstract class Navigator {
        public abstract int previous();
        public abstract int next();
    }

    // icon for a white balance or scene mode value
    private int getSceneIcon(String value, String key) {

        // Values are matched exactly and case-sensitively. "auto" is the only value whose icon
        // depends on key, "action" and "excersise" share one icon, and any other value gets the
        // generic scene icon.
        switch(value) {
            case "auto":
                if(key.equals("TEST_WHITE_BALANCE"))
                    return R.drawable.ic_wb_auto_black_24dp;
                else
                    return R.drawable.scn_auto2;
            case "incandescent":
                return R.drawable.wb_indadescent;
            case "fluorescent":
                return R.drawable.wb_flourescent;
            case "warm-fluorescent":
                return R.drawable.wb_flourescent_warm;
            case "daylight":
                return R.drawable.wb_daylight;
            case "cloudy-daylight":
                return R.drawable.wb_cloudy;
            case "twilight":
                return R.drawable.wb_twilight;
            case "shade":
                return R.drawable.wb_shade;
            case "flash":
                return R.drawable.wb_flash;
            case "manual":
                return R.drawable.wb_manual;

            case "portrait":
                return R.drawable.scn_portrait;
            case "landscape":
                return R.drawable.scn_landscape;
            case "night-portrait":
                return R.drawable.scn_night_portrait;
            case "sports":
                return R.drawable.scn_sports;
            case "night_landscape":
                return R.drawable.scn_night_landscape;
            case "beach":
                return R.drawable.scn_beach;
            case "snow":
                return R.drawable.scn_snow;
            case "theatre":
                return R.drawable.scn_theatre;
            case "fireworks":
                return R.drawable.scn_fireworks;
            case "sunset":
                return R.drawable.scn_sunset;
            case "party":
                return R.drawable.scn_party;
            case "candlelight":
                return R.drawable.scn_candlelight;
            case "barcode":
                return R.drawable.scn_barcode;
            case "hdr":
                return R.drawable.scn_hdr;
            case "steadyphoto":
                return R.drawable.scn_steadyphoto;
            case "action":
                return R.drawable.scn_excersise;
            case "excersise":
                return R.drawable.scn_excersise;
            case "night":
                return R.drawable.scn_night;
            default:
                return R.drawable.ic_scn2;
        }
    }


    // icon for a capture mode radio button
    private int getPhotoModeIcon(String value)
    {
        // Unknown values fall back to the single-photo icon, the same icon used for
        // photo_mode_single.
        switch(value) {
            case "photo_mode_single":
                return R.drawable.ic_single_photo192;
            case "photo_mode_burst":
                return R.drawable.ic_burst_mode_192;
            case "photo_mode_hdr":
                return R.drawable.ic_hdr_mode192;
            case "photo_mode_dro":
                return R.drawable.ic_dro_mode192;
            case "photo_mode_interval":
                return R.drawable.ic_interval192;
            case "photo_mode_bracketing":
                return R.drawable.ic_bracketing_mode192;
            default:
                return R.drawable.ic_single_photo192;
        }
    }

    // title strings
    private String getPhotoModeTitle(String value)
    {
        // The HDR and DRO titles are fixed English strings, while the others come from string
        // resources. Unknown values get the single-photo title.
        switch(value) {
            case "photo_mode_single":
                return getResources().getString(R.string.title_single_photo);
            case "photo_mode_hdr":
                return "HDR Mode";
            case "photo_mode_dro":
                return  "Dynamic Range";
            case "photo_mode_interval":
                return getResources().getString(R.string.preference_interval_shot);
            case "photo_mode_bracketing":
                return getResources().getString(R.string.photo_mode_expo_bracketing_full);
            case "photo_mode_burst":
                return getResources().getString(R.string.title_burst_mode);
            default:
                return getResources().getString(R.string.title_single_photo);
        }
    }

    // info dialog with a "don't show again" button that stores the given preference
    final void showDontShowAgainDialog(int title_id, int message_id, final String preference_key) {

        // OK only closes the dialog. The negative button stores preference_key as true, which
        // PhotoModeListener checks with contains() to skip the dialog next time.
        final MainActivity activity = (MainActivity) getContext();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(title_id);
        alertDialog.setMessage(message_id);
        alertDialog.setPositiveButton(android.R.string.ok, null);
        alertDialog.setNegativeButton(R.string.dont_show_again, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putBoolean(preference_key, true);
                editor.apply();
            }
        });
        // The camera preview is hidden and the window is switched to settings flags while the
        // dialog is up. The dismiss listener restores both, whichever button closes the dialog.
        activity.showPreview(false);
        activity.setWindowFlagsForSettings();
        AlertDialog alert = alertDialog.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.setWindowFlagsForCamera();
                activity.showPreview(true);
            }
        });
        alert.show();
    }

    private void rotateView(View view, float rotationAmount) {
        final MainActivity activity = (MainActivity) getContext();

        // Without animation the rotation is set at once, so diff below becomes 0 and the animator
        // rotates by nothing.
        if( !activity.getMainUI().animateRotation )
            view.setRotation(rotationAmount);

        // diff is wrapped into roughly -181 to 181 degrees so that the view turns the short way.
        // For example, going from 270 to 0 gives a raw diff of -270, which becomes 90.
        float diff = rotationAmount - view.getRotation();

        if( diff > 180.0f + 1.0f ) {
            diff -= 360.0f;
        }
        else if( diff < -180.0f - 1.0f) {
            diff += 360.0f;
        }
        // rotationBy adds diff to whatever rotation the view has when the 100 ms animation starts,
        // rather than jumping to an absolute angle.
        ViewPropertyAnimator animation = view.animate().rotationBy(diff);
        animation.setDuration(100);

        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();
    }


    /**
     * Adds one horizontal row with a button per value. type is the popup title. title is a label
     * prefix, and blank means the value alone. icon and value are parallel array resources, or -1
     * for none. A null or empty list only sets a "No Supported" title.
     */
    private void addOptionRow(String type, List<String> values, int icon, int value, String title, String selectedValue, String key, SelectionListener optionListener) {

        if(values != null && !values.isEmpty()) {

            // The heading row is removed, so option-row popups show no title even when the
            // constructor added one.
            removeView(titleView);
            View selectedView;
            boolean will_be_scrollable=false;   // whether the option row is put in a horizontal scroll view
            int totalWidth, buttonWidth;
            // The icon and value resources are read as string arrays. A value's icon name is the
            // entry at the same position in the icon array as the value in the value array.
            String[] icons =  icon != -1 ? getResources().getStringArray(icon) : null;
            String[] preferred_values = value != -1 ? getResources().getStringArray(value) : null;
            float density = getResources().getDisplayMetrics().density;  // to convert dp to pixels
            Log.d("PopupScene","display scale =" + density);

            // the row is at most 320dp wide, or less on screens lower than that
            int minDim = 320;
            WindowManager wm = ((Activity)getContext()).getWindowManager();
            Display display= wm.getDefaultDisplay();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            display.getMetrics(displaymetrics);

            // The display height in dp caps the row width. A 1080-pixel-high screen at density 3
            // is 360 dp, so minDim stays 320, while a screen 280 dp high lowers it to 280.
            int heightPixels = displaymetrics.heightPixels;
            float scaledY = heightPixels / density;
            int dpHeight = (int)(scaledY);
            Log.d("PopupScene", "dpHeight: " + dpHeight);
            if( minDim > dpHeight )  // get smallest dimension
                minDim = dpHeight;

            // The width is rounded to pixels; for example, 320 dp at density 2.625 is 840 pixels
            // plus 0.5, truncated to 840.
            totalWidth = (int)(minDim*density +0.5f);     // total width in pixels
            Log.d("PopupScene", "final total width = " + totalWidth);

            // This is integer division in dp. 320 dp over 5 values gives 64 dp each, and over 9
            // values it gives 35, below the 40 dp minimum. values is never empty here, so there is
            // no division by zero.
            buttonWidth = minDim / values.size();
            Log.d("PopupScene", "button width = " + buttonWidth);

            if( buttonWidth < 40) {   // too many options to fit: use 60dp buttons and scroll
                buttonWidth = 60;
                will_be_scrollable= true;
            }
            // The width is converted to pixels only after the minimum check, so the 40 and 60
            // limits are in dp.
            buttonWidth = (int)(buttonWidth * density + 0.5f);
            Log.d("PopupScene", "final button width = " + buttonWidth);

            LinearLayout row = new LinearLayout(getContext());

            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;

            selectedView = null;

        for (String currentview : values) {

            String titleValue = currentview;
            View buttonView ;

            int resId=-1;

            // Both arrays are needed to find an icon. The value's position in the value array
            // selects the icon name, which getIdentifier resolves to a resource id in the app
            // package.
            if (icons != null && preferred_values != null) {
                int index = -1;

                for (int i = 0; i < preferred_values.length && index == -1; i++) {
                    if (preferred_values[i].equals(currentview)) {
                        index = i;
                    }
                }

                if (index != -1) {
                    resId = getResources().getIdentifier(icons[index], null, getContext().getApplicationContext().getPackageName());
                }
            }

            // An empty title makes the raw value the caption. Otherwise the title is on the first
            // line and the value on the second.
            if (title.length() == 0) {
                titleValue = currentview;
            }

            // e.g. ISO_400 or ISO400 is shown as the title followed by the number
            else if (title.equalsIgnoreCase("ISO") && currentview.length() >= 4 && currentview.substring(0, 4).equalsIgnoreCase("ISO_")) {
                titleValue = title + "\n" + currentview.substring(4);
            } else if (title.equalsIgnoreCase("ISO") && currentview.length() >= 3 && currentview.substring(0, 3).equalsIgnoreCase("ISO")) {
                titleValue = title + "\n" + currentview.substring(3);
            } else {
                titleValue = title + "\n" + currentview;
            }

            // A resolved icon gives an image button filled from the activity's preloaded bitmaps.
            // When no bitmap is preloaded for that id, the button stays blank.
            if (resId != -1) {
                buttonView = new ImageButton(getContext());
                buttonView.setLayoutParams(params);
                row.addView(buttonView);

                Bitmap bitmap = ((MainActivity) getContext()).getPreloadedBitmap(resId);
                if (bitmap != null) {
                    ((ImageButton) buttonView).setImageBitmap(bitmap);
                }

                ((ImageButton) buttonView).setScaleType(ImageView.ScaleType.FIT_CENTER);
                buttonView.setBackgroundColor(Color.TRANSPARENT);
            }
            else {
                // Without an icon the button is a centred white text label, 14 dp, and has no
                // padding.
                buttonView = new TextView(getContext());
                buttonView.setLayoutParams(params);
                row.addView(buttonView);
                int line_text_size = 14;

                if( currentview.equals(selectedValue)) { // highlight selected item
                    selectedView = buttonView;
                    buttonView.setAlpha(1f);
                }
                else
                    buttonView.setAlpha(0.6f);

                ((TextView) buttonView).setText(titleValue);
                ((TextView) buttonView).setGravity(Gravity.CENTER);

                ((TextView) buttonView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, line_text_size);
                ((TextView) buttonView).setTextColor(Color.WHITE);

                int padding = (int) (0.0f * density + 0.5f); // padding inside button
                buttonView.setPadding(padding, padding, padding, padding);
            }

            MainActivity main_activity = (MainActivity) getContext();
            // Width comes from the computed button width and height is a fixed 50 dp, except for
            // the two popup types that use square buttons.
            ViewGroup.LayoutParams layoutParams = buttonView.getLayoutParams();
            layoutParams.width = buttonWidth;
            layoutParams.height = (int)(50 * density + 0.5f);

            if(type.equals("Color effect") || type.equals("Video Rate")) {  // these use square buttons
                layoutParams.height = buttonWidth;
            }

            // Each button is rotated to the main UI's current rotation before it is shown.
            rotateView(buttonView, main_activity.getMainUI().getUIRotation());
            buttonView.setLayoutParams(layoutParams);

            // The caption, title and value, is also the content description.
            buttonView.setContentDescription(titleValue);

            if( currentview.equals(selectedValue)) { // highlight selected item
                selectedView = buttonView;
                buttonView.setAlpha(1f);
            }
            else
                buttonView.setAlpha(0.6f);

            // The tap passes the raw value, not the caption, to the listener.
            buttonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionListener.onSelect(currentview);
                }
            });

            // Keys are the prefix, an underscore and the raw value, e.g. TEST_WHITE_BALANCE_auto.
            viewsByKey.put(key + "_" + currentview, buttonView);
        } // end of for loop

         final View sselected = selectedView;
         final int button_width = buttonWidth;

         // Rows that fit are added directly. Rows of 60 dp buttons are wrapped in a full-width
         // horizontal scroll view with a one-pixel scroll bar.
         if( !will_be_scrollable ) {
            contentLayout.addView(row);
         }
         else {
             HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
             horizontalScrollView.addView(row);
             horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
             horizontalScrollView.setScrollBarSize(1);
             contentLayout.addView(horizontalScrollView);

             if( sselected != null ) {
                 final ViewTreeObserver scrollObserver = getViewTreeObserver();
                 scrollObserver.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                     @Override
                     public void onGlobalLayout() {
                         // The listener removes itself on its first call, so it runs only once
                         // after layout.
                         getViewTreeObserver().removeOnGlobalLayoutListener(this);
                         // the offset of the selected item is computed, but the row is not scrolled
                         Math.min(sselected.getLeft() - (totalWidth - button_width) / 2, totalWidth - 1);
                     }
                 });
             }
         }
            return;
        }
        setTitleText("No Supported " + type);
    }

    /**
     * Builds a three-column grid of cells that each hold an icon and a caption. A null list sets
     * only a "No Supported" title, while an empty list adds an empty grid.
     */
    private void addIconGrid(String type, List<String> values, int icon, int value, String title, String selectedValue, String key, SelectionListener optionListener) {

        if(values != null) {

            // The heading is the scene mode string for Scene mode, and the type itself for
            // anything else.
            setTitleText(type.equals("Scene mode") ? getResources().getString(R.string.scene_mode) : type );

            GridLayout row = new GridLayout(getContext());
            float density = getResources().getDisplayMetrics().density;
            int margin = (int) (5 * density + 0.5f);

            LinearLayout.LayoutParams margin_params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            margin_params.setMargins(margin, margin, margin, margin);
            margin_params.gravity = Gravity.CENTER_HORIZONTAL;
            row.setLayoutParams(margin_params);

            row.setColumnCount(3);
            row.setRowCount(3);

            String[] preferred_values = null;
            String[] icons = null;

            if(icon != -1)
                icons =  getResources().getStringArray(icon);

            if(value != -1)
                preferred_values =  getResources().getStringArray(value);

            Log.d("PopupScene","display scale =" + density);
            int totalWidth, buttonWidth;

            WindowManager wm = ((Activity)getContext()).getWindowManager();
            Display display= wm.getDefaultDisplay();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            display.getMetrics(displaymetrics);

            int heightPixels = displaymetrics.heightPixels;
            float scaledY = heightPixels / density;
            int dpHeight = (int)(scaledY);
            Log.d("PopupScene","dpHeight: "+ dpHeight);

            // The grid width starts at 300 minus the margin, capped by the display height in dp.
            // At density 2 the margin is 10, the width 290, and each cell 290 / 3 = 96 dp.
            totalWidth =  (int)(300 - margin);
            if(totalWidth > dpHeight ) { totalWidth = dpHeight; }

            buttonWidth =  (totalWidth/3);   // three icons per row
            totalWidth = (int) (totalWidth * density + 0.5f);
            Log.d("PopupScene", "final total width = " +totalWidth);
            Log.d("PopupScene", "button width = " +buttonWidth);

            boolean is_scrollable = false;
            // Cells narrower than 40 dp are widened to 40, and the grid is then placed in a
            // horizontal scroll view.
            if(buttonWidth < 40)
            {
                is_scrollable = true;
                buttonWidth = 40;
            }

            buttonWidth = (int) (buttonWidth * density + 0.5f);
            Log.d("PopupScene", "final button width = " +buttonWidth);

             View selectedView = null;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.weight = 1.0f;
            for (String currentview : values) {

                String titleValue = currentview;

                int resId=-1;
                View buttonView;

                // The icon lookup matches the value's position in the value array, as in
                // addOptionRow. No arrays are passed for Scene mode, so it always falls through to
                // the scene icon branch.
                if (icons != null && preferred_values != null) {
                    int index = -1;

                    for (int i = 0; i < preferred_values.length && index == -1; i++) {
                        if (preferred_values[i].equals(currentview)) {
                            index = i;
                        }
                    }
                    if (index != -1) {
                        resId = getResources().getIdentifier(icons[index], null, getContext().getApplicationContext().getPackageName());
                    }
                }

                if (title.length() == 0) {
                    titleValue = currentview;
                }
                // e.g. ISO_400 or ISO400 is shown as the title followed by the number
                else if (title.equalsIgnoreCase("ISO") && currentview.length() >= 4 && currentview.substring(0, 4).equalsIgnoreCase("ISO_")) {
                    titleValue = title + "\n" + currentview.substring(4);
                }
                else if (title.equalsIgnoreCase("ISO") && currentview.length() >= 3 && currentview.substring(0, 3).equalsIgnoreCase("ISO")) {
                    titleValue = title + "\n" + currentview.substring(3);
                }
                else {
                    titleValue = title + "\n" + currentview;
                }

                // Each cell is a vertical layout with the icon above a single-line caption no
                // wider than the cell.
                LinearLayout internal_button = new LinearLayout(getContext());
                buttonView = internal_button;
                ImageView icon_view = new ImageView(getContext());
                TextView text_view = new TextView(getContext());
                internal_button.setPadding(margin,margin,margin,margin);
                internal_button.setOrientation(LinearLayout.VERTICAL);
                internal_button.setGravity(Gravity.CENTER_HORIZONTAL);
                text_view.setGravity(Gravity.CENTER_HORIZONTAL);
                text_view.setMaxLines(1);
                text_view.setMaxWidth(buttonWidth);

                text_view.setTextColor(Color.WHITE);
                icon_view.setLayoutParams(param);
                // the icon and the text go into one view

                if(resId != -1) {
                    text_view.setText(currentview);
                    text_view.setTextSize(text_view.getText().length()  > 10 ? 10 : 12);   // smaller text for longer names
                    internal_button.addView(icon_view);
                    internal_button.addView(text_view);
                    row.addView(buttonView);

                    Bitmap bitmap = ((MainActivity) getContext()).getPreloadedBitmap(resId);
                    if (bitmap != null) {
                        icon_view.setImageBitmap(bitmap);
                    }

                    icon_view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                else if(key.equals("TEST_SCENE_MODE")) {
                    icon_view.setImageResource(getSceneIcon(currentview, key));
                    text_view.setText(currentview);
                    text_view.setTextSize(text_view.getText().length()  > 10 ? 10 : 12);   // smaller text for longer names
                    internal_button.addView(icon_view);
                    internal_button.addView(text_view);
                    icon_view.setPadding(margin,margin,margin,margin);
                    row.addView(buttonView);

                }
                else {
                    buttonView = new Button(getContext());
                    row.addView(buttonView);
                    ((Button) buttonView).setText(titleValue);
                    ((Button) buttonView).setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                    ((Button) buttonView).setTextColor(Color.WHITE);
                    buttonView.setPadding(margin,margin,margin,margin);
                }

            ViewGroup.LayoutParams layoutParams = buttonView.getLayoutParams();
            layoutParams.width = buttonWidth;
            // Every cell, or plain button, is 70 dp high, whatever its width.
            layoutParams.height = (int)(70 * density + 0.5f);
            buttonView.setLayoutParams(layoutParams);

            buttonView.setContentDescription(titleValue);
            // The selected cell is kept at full opacity and the others are dimmed to 0.6. The
            // selected cell is also the one that the scroll step below centres.
            if( currentview.equals(selectedValue)) { // highlight selected item
                selectedView = buttonView;
                buttonView.setAlpha(1f);
            }
            else
                buttonView.setAlpha(0.6f);

            // The tap handler is attached to the icon view, so a tap on the icon reports the raw
            // value to the listener.
            icon_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    optionListener.onSelect(currentview);
                }
            });

            viewsByKey.put(key + "_" + currentview, buttonView);
        } // end of for loop

            final View sselected = selectedView;
            final int total_width= totalWidth;
            final int button_width=buttonWidth;

            if( !is_scrollable )
                contentLayout.addView(row);
            else {
                HorizontalScrollView horizontal_scroll = new HorizontalScrollView(getContext());
                 horizontal_scroll.addView(row);
                 // Unlike the option row, the scroll view here gets the exact grid width in
                 // pixels.
                 horizontal_scroll.setLayoutParams(new LinearLayout.LayoutParams(totalWidth,LayoutParams.WRAP_CONTENT));
                contentLayout.addView(horizontal_scroll);

                if( sselected != null ) {
                    final ViewTreeObserver observer = getViewTreeObserver();
                    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // scroll so that the selected item is centred where possible
                            int scroll_x = Math.min(sselected.getLeft() - (total_width - button_width) / 2, total_width - 1);

                            // The offset is capped at total_width - 1 and ignored when it is not
                            // positive. For example, with a width of 600, 200-pixel cells and the
                            // selected cell's left edge at 800, scroll_x is 800 - 200 = 600,
                            // capped to 599.
                            if( scroll_x > 0 ) {
                                horizontal_scroll.scrollTo(scroll_x, 0);
                            }
                        }
                    });
                }
            }
            return;
        }
        setTitleText("No Supported " + type);
    }

    /**
     * Builds a vertical radio group with one button per value. The string stored under prefID, or
     * defaultValue when unset, picks the checked button. Each tap stores the tapped value under
     * prefID and then runs the handling for its type. A null list sets only a "No Supported"
     * title.
     */
    private void addRadioGroup(List<String> values, String type, int value, final String prefID, final String defaultValue, final String key) {

        if( values != null ) {
            final MainActivity activity = (MainActivity) getContext();
            RadioButton radio_button;
            String text="";
            RadioGroup radioGroup = new RadioGroup(getContext());
            radioGroup.setOrientation(LinearLayout.VERTICAL);
            radioGroup.setPadding(30,0,0,0);

            // The group is registered under the bare key, and each button under the key plus "_"
            // plus its value.
            viewsByKey.put(key, radioGroup);

            String current_option = PreferenceManager.getDefaultSharedPreferences(activity).getString(prefID, defaultValue);
            // For the resolution and rate types, the checked option is the one at position value
            // rather than the stored string. value has to be a valid index into values, or get()
            // throws.
            if(type.equals("Photo Resolution")) {   current_option = values.get(value); text = getResources().getString(R.string.preference_resolution);    }
            if(type.equals("Video Resolution")) {   current_option = values.get(value); text = getResources().getString(R.string.video_quality);    }
            if(type.equals("Video Rate")) {   current_option = values.get(value); text = getResources().getString(R.string.preference_category_video_speed);    }
            // Each known type sets the heading text. Any other type leaves the heading empty.
            if(type.equals("Bitrate Mode")) { text = getResources().getString(R.string.preference_video_bitrate);    }
            if(type.equals("Capture Mode")) { text = getResources().getString(R.string.photo_mode);    }
            if(type.equals("Color effect")) { text = getResources().getString(R.string.color_effect);    }
            if(type.equals("White balance")) { text = getResources().getString(R.string.white_balance);    }
            if(type.equals("Scene mode")) { text = getResources().getString(R.string.scene_mode);    }

            setTitleText(text);
            float density = getResources().getDisplayMetrics().density;
            int margin = (int) (10 * density + 0.5f);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            Log.d("current_option " , current_option + "");
            for (final String currentview : values)
            {

                radio_button = new RadioButton(getContext());
                radio_button.setLayoutParams(params);

                // Bitrates other than "default" are shown in whole megabits per second through
                // integer division. For example, "5000000" shows as "5 Mbps" and "2500000" as "2
                // Mbps". Every other value has to parse as an integer.
                if( type.equals("Bitrate Mode") && !currentview.equals("default") ) radio_button.setText(Integer.parseInt(currentview)/1000000 + " Mbps");
                else {
                    radio_button.setText(currentview);
                }

                Log.d("supported_option " , currentview + "");
                radio_button.setTextColor(Color.WHITE);

                 // The default radio circle is cleared first, and every branch below sets a
                 // drawable of its own.
                 radio_button.setButtonDrawable(null);

                radio_button.setPadding(margin,margin,margin,margin);

                // White balance and scene mode buttons use the value's icon. Capture mode buttons
                // use the mode icon and replace the raw value with a readable title.
                if(key=="TEST_WHITE_BALANCE" || key == "TEST_SCENE_MODE") {
                    radio_button.setButtonDrawable(getSceneIcon(currentview, key));
                }
                else if(key == "TEST_CAPTURE_MODE") {
                    radio_button.setButtonDrawable(getPhotoModeIcon(currentview));
                    radio_button.setText(getPhotoModeTitle(currentview));
                }
                else if(key == "TEST_COLOR_EFFECT" || key == "PHOTO_RESOLUTIONS" || key == "VIDEO_RESOLUTIONS" || key == "VIDEO_CAPTURE_RATE" || key == "TEST_BITRATE_MODE")
                {
                    radio_button.setButtonDrawable(android.R.drawable.btn_radio);
                }
                else {
                    radio_button.setButtonDrawable(android.R.drawable.btn_radio);
                    // A key not listed above also hides the divider.
                    divider.setVisibility(GONE);
                }

                if( currentview.equals(current_option)) {

                    radio_button.setChecked(true);

                    // Unchecked buttons are dimmed only on API 23 and later. Older versions show
                    // every button at full opacity.
                    if (Build.VERSION.SDK_INT >= 23) {
                        radio_button.setAlpha(1f);
                    }
                }
                else {
                    radio_button.setChecked(false);

                    if (Build.VERSION.SDK_INT >= 23) {
                        radio_button.setAlpha(0.6f);
                    }
                }


                radioGroup.addView(radio_button);
                radio_button.setContentDescription(currentview);


                radio_button.setOnClickListener(new RadioButton.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The effect label is looked up on every tap but written only in the Color
                        // effect branch.
                        TextView effect = activity.findViewById(R.id.txt_current_effect);
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                        // The raw value is stored under prefID before any branch runs. The Capture
                        // Mode branches then add more keys through the same editor and apply
                        // again.
                        editor.putString(prefID, currentview);
                        editor.apply();

                        if(type.equals("Color effect"))
                        {
                            if (activity.getPreview().getCameraController() != null) {
                                activity.getPreview().getCameraController().setColorEffect(currentview);
                                effect.setText(currentview);
                            }
                        }
                        else if(type.equals("Capture Mode"))
                        {
                            Log.d("Clicked Capture Mode : ",currentview);
                            // Interval and bracketing reset the photo mode to standard and hand
                            // over to their own popups.
                            if( currentview.equals("photo_mode_interval")) {
                                editor.putString("preference_photo_mode", "preference_photo_mode_std");
                                editor.apply();
                                activity.closePopup();
                                activity.getMainUI().openPopup("Interval Shot");

                            }
                            else if( currentview.equals("photo_mode_bracketing")) {
                                editor.putString("preference_photo_mode", "preference_photo_mode_std");
                                editor.apply();
                                activity.closePopup();
                                activity.getMainUI().openPopup("Exposure bracket");
                            }

                            else if( currentview.equals("photo_mode_single")) {
                                // Single photo resets the bracketing image count and the repeat
                                // count to "1" along with the standard photo mode.
                                editor.putString("preference_photo_mode", "preference_photo_mode_std");
                                editor.putString(PreferenceKeys.getCaptureModePreferenceKey(),"photo_mode_single");
                                editor.putString("preference_expo_bracketing_n_images", ""+1);
                                editor.putString(PreferenceKeys.getRepeatModePreferenceKey(), ""+1);
                                editor.apply();
                                activity.closePopup();
                                activity.getApplicationInterface().getDrawPreview().updateSettings();

                                activity.showModeInfo("Single Photo");
                            }

                            else if( currentview.equals("photo_mode_burst")) {

                                // Burst opens the Fast Burst popup first, then stores the
                                // fast-burst photo mode with image and repeat counts of "1".
                                activity.closePopup();
                                activity.getMainUI().openPopup("Fast Burst");
                                editor.putString("preference_photo_mode", "preference_photo_mode_fast_burst");
                                editor.putString("preference_expo_bracketing_n_images", ""+1);
                                editor.putString(PreferenceKeys.getCaptureModePreferenceKey(), "photo_mode_burst");
                                editor.putString(PreferenceKeys.getRepeatModePreferenceKey(), ""+1);
                                editor.apply();
                                activity.getApplicationInterface().getDrawPreview().updateSettings();
                            }

                            else if( currentview.equals("photo_mode_hdr")) {
                                editor.putString("preference_photo_mode", "preference_photo_mode_hdr");
                                editor.putString(PreferenceKeys.getCaptureModePreferenceKey(), "photo_mode_hdr");
                                editor.putString("preference_expo_bracketing_n_images", ""+1);
                                editor.putString(PreferenceKeys.getRepeatModePreferenceKey(), ""+1);
                                editor.apply();
                                activity.closePopup();
                                activity.getApplicationInterface().getDrawPreview().updateSettings();

                                activity.showModeInfo("HDR Mode");
                            }

                            else if( currentview.equals("photo_mode_dro")) {
                                editor.putString("preference_photo_mode", "preference_photo_mode_dro");
                                editor.putString(PreferenceKeys.getCaptureModePreferenceKey(),"photo_mode_dro");
                                editor.putString("preference_expo_bracketing_n_images", ""+1);
                                editor.putString(PreferenceKeys.getRepeatModePreferenceKey(), ""+1);
                                editor.apply();
                                activity.closePopup();
                                activity.getApplicationInterface().getDrawPreview().updateSettings();

                                activity.showModeInfo("DRO Mode ");
                            }
                            else
                            {
                                activity.closePopup();
                            }

                            // This runs after every capture mode choice, including the ones whose
                            // branch has just opened another popup.
                            activity.getMainUI().updateModeUI();

                        }
                        else if (type.equals("White balance")) {
                            if (activity.getPreview().getCameraController() != null) {
                                activity.getPreview().getCameraController().setWhiteBalance(currentview);
                            }
                            activity.closePopup();
                            activity.getMainUI().updateWhiteBalanceUI();

                            // Choosing manual also shows the manual white balance controls.
                            if(currentview.equals("manual"))
                            {
                                activity.findViewById(R.id.manual_white_balance_container).setVisibility(VISIBLE);
                            }

                        }
                        else if (type.equals("Scene mode")) {
                            if (activity.getPreview().getCameraController() != null) {
                                activity.getPreview().getCameraController().setSceneMode(currentview);
                            }
                            activity.closePopup();
                            activity.getMainUI().updateSceneModeUI();
                        }

                        else if(type.equals("Photo Resolution")) {
                            List<Size> photoSizes = activity.getPreview().getSupportedPictureSizes();
                            photoResolutionIndex = activity.getPreview().getCurrentPictureSizeIndex();
                            // The tapped string's position in values selects the Size from the
                            // preview's current list, so that list has to be in the same order as
                            // when the popup was built. The size is stored as "width height", e.g.
                            // "4000 3000".
                            Size newSize = photoSizes.get(values.indexOf(currentview));
                            String newSizeString = newSize.width + " " + newSize.height;
                            String key = PreferenceKeys.getResolutionPreferenceKey(activity.getPreview().getCameraId());
                            editor.putString(key, newSizeString);
                            editor.apply();
                            activity.closePopup();
                            // When the preview is paused the new resolution is only stored.
                            // Otherwise the activity re-reads its settings and reacts to the
                            // change.
                            if( activity.getPreview().isPreviewPaused() )
                                return;
                            activity.updateForSettings();
                            activity.onResolutionChanged();
                        }
                        else if(type.equals("Video Resolution")) {
                            List<String> video_qualities = activity.getPreview().getVideoQualityHandler().getSupportedVideoQuality();
                            String key = PreferenceKeys.getVideoQualityPreferenceKey(activity.getPreview().getCameraId(), activity.getApplicationInterface().getVideoFpsValue());
                            // The tapped label's position picks the quality identifier, and that
                            // identifier is stored rather than the display string.
                            String quality = video_qualities.get(values.indexOf(currentview));
                            editor.putString(key, quality);
                            editor.apply();

                            activity.closePopup();

                            if( activity.getPreview().isPreviewPaused() )
                                return;
                            activity.updateForSettings();
                            activity.onResolutionChanged();
                        }
                        else if(type.equals("Video Rate")){
                            List<Float> captureRates = activity.getApplicationInterface().getSupportedVideoCaptureRates();
                            String key = PreferenceKeys.getVideoCaptureRatePreferenceKey(activity.getPreview().getCameraId());
                            // The tapped label's position picks the float rate, which is stored in
                            // the per-camera capture rate key.
                            float capture_rate = captureRates.get(values.indexOf(currentview));
                            editor.putFloat(key, capture_rate);
                            editor.apply();

                            String button_string;
                            // The message uses exact comparisons against 1.0. For example, 0.5
                            // gives "Slow Motion Recording" and 4.0 gives "Fast Motion Recording".
                            if( capture_rate < 1.0f )
                                button_string = "Slow Motion Recording";
                            else if( capture_rate > 1.0f )
                                button_string = "Fast Motion Recording";
                            else
                                button_string = "Normal Recording Speed";

                            activity.closePopup();
                            if( activity.getPreview().isPreviewPaused() )
                                return;

                            activity.showModeInfo(button_string);

                        }
                        else if(type.equals("Bitrate Mode")) {
                            List<String> list = Arrays.asList(getResources().getStringArray(R.array.preference_video_bitrate_values));
                            String bitrate = list.get(values.indexOf(currentview));
                            editor.putString(PreferenceKeys.getVideoBitratePreferenceKey(), bitrate);
                            editor.apply();

                            activity.closePopup();
                            if( activity.getPreview().isPreviewPaused() )
                                return;

                            activity.updateForSettings();
                        }


                         else {
                            activity.closePopup();
                        }
                    }
                });

                viewsByKey.put(key + "_" + currentview, radio_button);
            }

            contentLayout.addView(radioGroup);
            return;
        }
        setTitleText("No Supported " + type);
    }

    /**
     * Builds one row with a left arrow, the current entry and a right arrow, plus an icon and a
     * label for Repeat and Interval. Nothing is added for a null list or for index -1. Each arrow
     * asks stepNavigator for the new index, and when it gets one it updates the text and hides an
     * arrow at either end unless isWrap is set.
     */
    private void addStepper(List<String> values, String type, Drawable icon, boolean isIcon, int index, boolean isWrap, String key, Navigator stepNavigator) {
        if(values != null && index != -1) {
            String text = type;        // title text
            String label_text = type;  // text of the label row
            float density = getResources().getDisplayMetrics().density;
            final int margin = (int) (20 * density + 0.5f);
            Log.d("PopupScene", "scale popup view =" + density);

            int value = index;
            // type picks the heading and the label. The title is set by every stepper, so in a
            // popup with two steppers the second one decides the final heading.
            if(type.equals("Repeat"))   {   label_text = getResources().getString(R.string.txt_repeat);    }
            if(type.equals("Interval")) {   label_text = getResources().getString(R.string.repeat_interval); text = getResources().getString(R.string.preference_interval_shot); }
            if(type.equals("Exposure Bracketing")) {   text = getResources().getString(R.string.photo_mode_expo_bracketing_full);    }
            if(type.equals("Interval Shot")) {   text = getResources().getString(R.string.preference_interval_shot);    }
            if(type.equals("Photos' Number")) {   text = getResources().getString(R.string.preference_fast_burst_n_images);    }
            if(type.equals("Video Speed")) {   text = getResources().getString(R.string.title_video_speed);    }

            setTitleText(text);
            LinearLayout stepLayout = new LinearLayout(getContext());
            stepLayout.setOrientation(LinearLayout.HORIZONTAL);
            stepLayout.setGravity(Gravity.CENTER_VERTICAL);
            if( type.equals("Interval") || type.equals("Repeat") )
              stepLayout.setPadding(margin,20,0,0);
            else
              stepLayout.setPadding(0,20,0,0);  // for other type of options
            ImageView the_icon = new ImageView(getContext());
            the_icon.setImageDrawable(icon);

            // Only Repeat and Interval rows show the icon. It is added before its layout params
            // are read, because adding it to the layout is what gives it params; it is then
            // resized to 30 dp square.
            if( type.equals("Repeat") || type.equals("Interval")) {
                stepLayout.addView(the_icon);
                int iconWidth = (int) (30 * density + 0.5f);
                ViewGroup.LayoutParams layoutParams = the_icon.getLayoutParams();
                layoutParams.width = iconWidth;
                layoutParams.height = iconWidth;
                the_icon.setLayoutParams(layoutParams);
                the_icon.setPadding(0,0,0,0);
            }

            TextView label = new TextView(getContext());
            label.setText(label_text);
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.LEFT);
            LinearLayout.LayoutParams the_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
            the_params.weight = 1.0f;
            the_params.setMargins(20,0,0,0);  // label margin after the icon
            the_params.gravity = Gravity.CENTER_VERTICAL;
            label.setLayoutParams(the_params);
            label.setTextSize(16);
            if(type.equals("Repeat") || type.equals("Interval"))
                stepLayout.addView(label);

            TextView valueText = new TextView(getContext());
            valueText.setText(values.get(value));
            valueText.setTextColor(Color.WHITE);
            valueText.setGravity(Gravity.CENTER);

            if( type.equals("Repeat") || type.equals("Interval"))
                valueText.setTextSize(16);
            else
                valueText.setTextSize(18);


            // Repeat and Interval values are 60 dp wide with no weight, while other types are 90
            // dp wide and share the spare space. This one params object is also reused for both
            // arrows.
            LinearLayout.LayoutParams the_paramsvalue = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            if( type.equals("Repeat") || type.equals("Interval"))
                the_paramsvalue.width = (int) (60 * density + 0.5f);
            else
                the_paramsvalue.width = (int) (90 * density + 0.5f);

            the_paramsvalue.height =  (int) (40 * density + 0.5f);
            if( type.equals("Repeat") || type.equals("Interval"))
                the_paramsvalue.weight = 0.0f;
            else
                the_paramsvalue.weight = 1.0f;
            the_paramsvalue.gravity = Gravity.CENTER_VERTICAL;
            valueText.setLayoutParams(the_paramsvalue);

            final ImageButton decrement = new ImageButton(getContext());
            decrement.setBackgroundColor(Color.TRANSPARENT);
            stepLayout.addView(decrement);
            decrement.setImageResource(R.drawable.ic_keyboard_arrow_left);
            decrement.setScaleType(ImageView.ScaleType.FIT_CENTER);

        final int padding1 = (int) (5 * density + 0.5f);
        decrement.setPadding(padding1,padding1,padding1,padding1);
                decrement.setLayoutParams(the_paramsvalue);

        // Without wrapping, the left arrow is hidden at index 0 and the right arrow at the last
        // index; with 5 entries and index 4, only the left arrow shows. INVISIBLE keeps the
        // arrow's space, so the row does not shift.
        if(!isWrap && value <= 0) {
            decrement.setVisibility(INVISIBLE);
        }
        else {
            decrement.setVisibility(VISIBLE);
        }

        // The arrows and the value text are registered as key_PREV, key and key_NEXT.
        viewsByKey.put(key + "_PREV", decrement);
        stepLayout.addView(valueText);
        viewsByKey.put(key, valueText);

        final ImageButton increment = new ImageButton(getContext());

        increment.setBackgroundColor(Color.TRANSPARENT);
        stepLayout.addView(increment);
        increment.setImageResource(R.drawable.ic_keyboard_arrow_right);
        increment.setScaleType(ImageView.ScaleType.FIT_CENTER);

        increment.setPadding(padding1,padding1,padding1,padding1);
        increment.setLayoutParams(the_paramsvalue);

        if(!isWrap && value >= values.size() - 1 ) {
            increment.setVisibility(INVISIBLE);
        }
        else {
            increment.setVisibility(VISIBLE);
        }

        viewsByKey.put(key + "_NEXT", increment);
        decrement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = stepNavigator.previous(); // the navigator stores the new value
                // A -1 from the navigator leaves the text and both arrows unchanged.
                if(index != -1) {
                    valueText.setText(values.get(index));

                    decrement.setVisibility(!isWrap && index <= 0 ? INVISIBLE : VISIBLE);
                    increment.setVisibility(!isWrap && index >= values.size() - 1 ? INVISIBLE : VISIBLE);
                }
            }
        });
        increment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = stepNavigator.next(); // the navigator stores the new value
                if(index != -1) {
                    valueText.setText(values.get(index));

                    decrement.setVisibility(!isWrap && index <= 0 ? INVISIBLE : VISIBLE);
                    increment.setVisibility(!isWrap && index >= values.size() - 1 ? INVISIBLE : VISIBLE);


                }

            }
        });

            contentLayout.addView(stepLayout);
            return;
        }

    }

    /**
     * Only fills and styles titleView. It is visible only if the constructor added it and
     * addOptionRow has not removed it.
     */
    private void setTitleText(String text) {
        titleView.setText(text);
        titleView.setTextColor(getResources().getColor(R.color.colorAccent));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setAllCaps(true);
        titleView.setPadding(0,30,0,30);
    }


}
