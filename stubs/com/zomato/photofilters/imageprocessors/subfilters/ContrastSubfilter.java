/*
 * Stand-in for the photo filter library's contrast step, written for this app from its callers:
 * spreads each channel away from the middle grey by the contrast factor.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubfilter extends SubFilter {

    private final float contrast;

    public ContrastSubfilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void apply(float[] rgb, float x, float y) {
        for (int i = 0; i < 3; i++) {
            rgb[i] = (rgb[i] - 127.5f) * contrast + 127.5f;
        }
    }
}
