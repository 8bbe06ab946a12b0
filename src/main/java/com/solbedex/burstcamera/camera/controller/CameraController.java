/*
 * Wraps an android.hardware.Camera. Each getter reads fresh Camera.Parameters from the device.
 * Each named setter goes through setValue, which reads the parameters, changes one key and writes
 * them all back.
 */
package com.solbedex.burstcamera.camera.controller;

import android.hardware.Camera;

/**
 * The open camera device. Each change is written to the device at once.
 */
public class CameraController {
    private final Camera camera;

    public CameraController(Camera camera) {
        this.camera = camera;
    }

    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    public void setParameters(Camera.Parameters parameters) {
        camera.setParameters(parameters);
    }

    // sets one of the device's parameters, e.g. "flash-mode"
    public void setValue(String key, String value) {
        // Reading fresh parameters each time keeps changes made by the other setters.
        // camera.setParameters throws a RuntimeException when the device rejects a value.
        Camera.Parameters parameters = camera.getParameters();
        parameters.set(key, value);
        camera.setParameters(parameters);
    }

    public String getWhiteBalance() {
        return camera.getParameters().getWhiteBalance();
    }

    public void setWhiteBalance(String value) {
        setValue("whitebalance", value);
    }

    public String getSceneMode() {
        return camera.getParameters().getSceneMode();
    }

    public void setSceneMode(String value) {
        setValue("scene-mode", value);
    }

    public String getColorEffect() {
        return camera.getParameters().getColorEffect();
    }

    public void setColorEffect(String value) {
        setValue("effect", value);
    }

    public void release() {
        // After release the wrapped camera can't be used, so no other method may be called after
        // it.
        camera.release();
    }
}
