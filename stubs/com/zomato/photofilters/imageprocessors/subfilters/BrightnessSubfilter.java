/*
 * Stand-in for the photo filter library's brightness step, written for this app from its callers:
 * adds the brightness to each colour channel.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubfilter extends SubFilter {

    private final int brightness;

    public BrightnessSubfilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void apply(float[] rgb, float x, float y) {
        for (int i = 0; i < 3; i++) {
            rgb[i] += brightness;
        }
    }
}
