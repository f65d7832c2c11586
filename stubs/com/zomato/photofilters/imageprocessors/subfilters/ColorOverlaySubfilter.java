/*
 * Stand-in for the photo filter library's colour overlay step, written for this app from its
 * callers: blends each pixel toward the colour (red, green and blue from 0 to 1) by depth / 255.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubfilter extends SubFilter {

    private final float depth;
    private final float[] color;

    public ColorOverlaySubfilter(int depth, float red, float green, float blue) {
        this.depth = depth / 255f;
        this.color = new float[]{red * 255f, green * 255f, blue * 255f};
    }

    @Override
    protected void apply(float[] rgb, float x, float y) {
        for (int i = 0; i < 3; i++) {
            rgb[i] += (color[i] - rgb[i]) * depth;
        }
    }
}
