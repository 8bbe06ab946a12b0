/*
 * Base for the Robolectric popup tests. It clears the shadow camera registry before each test.
 * Tests then build camera 0 with giveCamera or giveFullCamera before calling start, which runs the
 * activity through resume so that Preview opens that camera. The helpers find views by text or
 * content description, tap controls and stepper arrows, locate the open popup and its content, and
 * read stored preferences as strings. The test classes assert only through these helpers and the
 * activity.
 */
package com.solbedex.burstcamera;

import static org.junit.Assert.assertNotNull;

import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ndiviapps.camera.pro.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity on a camera whose abilities a test gives, and taps what a user would tap.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PopupTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetCamera() {
        // ShadowCamera keeps camera info across tests, so without this clear a test that gives no
        // camera would still find one.
        ShadowCamera.clearCameraInfo();
    }

    /** A camera with the given parameters ("key", "value", ...) over Robolectric's defaults. */
    protected static void giveCamera(String... parameters) {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        // Arguments are read in key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < parameters.length; i += 2)
            p.set(parameters[i], parameters[i + 1]);
        camera.setParameters(p);
        // Released so the activity's own Camera.open in Preview.onResume can take the camera.
        camera.release();
    }

    protected static void giveFullCamera() {
        // These values cover every choice the popup tests tap, including "manual" white balance
        // and the fixed and edof focus modes that the popup hides.
        giveCamera("whitebalance-values", "auto,daylight,cloudy-daylight,manual", "whitebalance", "auto",
                "scene-mode-values", "auto,portrait,night,beach", "scene-mode", "auto",
                "effect-values", "none,mono,sepia", "effect", "none",
                "flash-mode-values", "off,auto,on,red-eye", "flash-mode", "auto",
                "focus-mode-values", "auto,continuous-picture,continuous-video,manual,fixed,edof", "focus-mode", "auto",
                "preview-fps-range-values", "(15000,30000),(30000,60000),(30000,120000)");
    }

    protected MainActivity start() {
        // setup() runs create, start and resume, so Preview.onResume has opened the camera before
        // the test goes on.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    protected Camera.Parameters camera() {
        // Reads the parameters through the activity's controller, so the tests check what the app
        // actually set.
        return activity.getPreview().getCameraController().getParameters();
    }

    /** Taps the main screen's control for the title and answers the popup it opened. */
    protected ViewGroup tapControl(String title) {
        ViewGroup controls = activity.findViewById(R.id.controls);
        for (int i = 0; i < controls.getChildCount(); i++) {
            Button button = (Button) controls.getChildAt(i);
            // The match is by prefix because a label can carry the current value, e.g. "White
            // balance: daylight". Every matching button is tapped.
            if (button.getText().toString().startsWith(title))
                button.performClick();
        }
        return popup();
    }

    protected ViewGroup popup() {
        ViewGroup container = activity.findViewById(R.id.popup_container);
        // The open popup is the container's first child, or null when no popup is open.
        return container.getChildCount() == 0 ? null : (ViewGroup) container.getChildAt(0);
    }

    /** The views below root, in order, whose content description or text is the given one. */
    protected static List<View> find(View root, String text) {
        List<View> found = new ArrayList<>();
        // The view itself comes before its children, so matches are returned depth-first in layout
        // order.
        if (text.equals(String.valueOf(root.getContentDescription()))
                || (root instanceof TextView && text.equals(((TextView) root).getText().toString())))
            found.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            found.addAll(find(((ViewGroup) root).getChildAt(i), text));
        return found;
    }

    protected static View the(View root, String text) {
        List<View> found = find(root, text);
        // Fails with a message naming the missing text rather than an IndexOutOfBoundsException.
        assertNotNull("no view shows " + text, found.isEmpty() ? null : found.get(0));
        return found.get(0);
    }

    /** The content under a popup's optional title row. */
    protected static ViewGroup content(ViewGroup popup) {
        // The title row is optional, so the wrapper is taken as the popup's last child; the
        // content is that wrapper's first child.
        return (ViewGroup) ((ViewGroup) popup.getChildAt(popup.getChildCount() - 1)).getChildAt(0);
    }

    /** The stepper arrow beside the value shown: -1 for previous, +1 for next. */
    protected static View arrow(View value, int side) {
        ViewGroup step_layout = (ViewGroup) value.getParent();
        // side is added to the shown value's index in its parent: -1 gives the view just before it
        // and +1 the one after.
        return step_layout.getChildAt(step_layout.indexOfChild(value) + side);
    }

    protected static String pref(MainActivity activity, String key) {
        // getAll() keeps the stored type, so String.valueOf gives "true", "0.5" or "1" for
        // booleans, floats and strings alike, and "null" for a missing key.
        return String.valueOf(android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getAll().get(key));
    }
}
