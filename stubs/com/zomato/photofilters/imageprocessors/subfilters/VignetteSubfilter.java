/*
 * Stand-in for the photo filter library's vignette step, written for this app from its callers:
 * darkens toward the edges, by up to alpha / 255 in the corners, leaving the centre as it is.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubfilter extends SubFilter {

    private final float strength;

    /**
     * The context goes unused here, while the library loads its vignette image through it.
     */
    public VignetteSubfilter(Context context, int alpha) {
        strength = alpha / 255f;
    }

    @Override
    protected void apply(float[] rgb, float x, float y) {
        float darkening = strength * (x * x + y * y) / 2f;
        for (int i = 0; i < 3; i++) {
            rgb[i] *= 1f - darkening;
        }
    }
}
