package com.solbedex.burstcamera.camera.controller;

/**
 * What the open camera can do beyond its parameters.
 */
public class CameraFeatures {
    private final int max_burst_images;

    public CameraFeatures(int max_burst_images) {
        this.max_burst_images = max_burst_images;
    }

    public int getMaxBurstImages() {
        return max_burst_images;
    }
}
