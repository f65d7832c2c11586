/*
 * Stand-in for the photo filter library's tone curve step, written for this app from its callers:
 * maps channel levels through the curve that joins the knots with straight lines. The rgb curve
 * applies to all three channels, then each channel's own curve; a null curve changes nothing.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ToneCurveSubfilter extends SubFilter {

    private final float[] rgbCurve;
    private final float[][] channelCurves;

    public ToneCurveSubfilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgbCurve = curveThrough(rgbKnots);
        channelCurves = new float[][]{curveThrough(redKnots), curveThrough(greenKnots), curveThrough(blueKnots)};
    }

    /** A table of 256 output levels, or null for no knots. Knots are given in rising x. */
    private static float[] curveThrough(Point[] knots) {
        if (knots == null || knots.length == 0) {
            return null;
        }
        float[] curve = new float[256];
        int next = 0;
        // Knots are joined here by straight lines, whereas the library fits a Bezier spline
        // through them.
        for (int level = 0; level < 256; level++) {
            while (next < knots.length && knots[next].x < level) {
                next++;
            }
            if (next == 0) {
                curve[level] = knots[0].y;
            } else if (next == knots.length) {
                curve[level] = knots[knots.length - 1].y;
            } else {
                Point from = knots[next - 1];
                Point to = knots[next];
                curve[level] = from.y + (to.y - from.y) * (level - from.x) / (to.x - from.x);
            }
        }
        return curve;
    }

    @Override
    protected void apply(float[] rgb, float x, float y) {
        for (int i = 0; i < 3; i++) {
            if (rgbCurve != null) {
                rgb[i] = rgbCurve[Math.round(rgb[i])];
            }
            if (channelCurves[i] != null) {
                rgb[i] = channelCurves[i][Math.max(0, Math.min(255, Math.round(rgb[i])))];
            }
        }
    }
}
