/*
 * Stand-in for the photo filter library's sub filter type, written for this app from its callers:
 * one step of a Filter, applied to every pixel of a mutable bitmap in place.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The library's SubFilter is an interface with process, getTag and setTag; this stub is an
 * abstract class with no tag methods, and its process works through apply.
 */
public abstract class SubFilter {

    /**
     * Changes one pixel's red, green and blue levels (0..255, clamped afterwards). x and y run
     * from -1 to 1 across the image, 0 at its centre.
     */
    protected abstract void apply(float[] rgb, float x, float y);

    public Bitmap process(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] rgb = new float[3];
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int i = row * width + column;
                int color = pixels[i];
                rgb[0] = Color.red(color);
                rgb[1] = Color.green(color);
                rgb[2] = Color.blue(color);
                apply(rgb, 2f * column / Math.max(1, width - 1) - 1, 2f * row / Math.max(1, height - 1) - 1);
                pixels[i] = Color.argb(Color.alpha(color), clamp(rgb[0]), clamp(rgb[1]), clamp(rgb[2]));
            }
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        return image;
    }

    private static int clamp(float level) {
        return Math.max(0, Math.min(255, Math.round(level)));
    }
}
