/*
 * Eases an animation so it overshoots its end value and settles back in decaying oscillations.
 */
package me.zang.android.view.animation;

import android.view.animation.Interpolator;

public class ElasticOutInterpolator implements Interpolator {
    private double amplitude = 1.02;
    private double period = 0.6;

    public ElasticOutInterpolator() {
    }

    public ElasticOutInterpolator(double amplitude, double period) {
        this.amplitude = amplitude;
        this.period = period;
    }

    private static float computeElastic(float x, double a, double p) {
        if (x == 0f || x == 1f) {
            return x;
        }
        // With the defaults a=1.02 and p=0.6, s is about 0.131, so the curve starts near 0. An a
        // below 1 makes asin return NaN.
        double s = p / (2 * Math.PI) * Math.asin(1 / a);
        return (float) (a * Math.pow(2, -10 * x) * Math.sin((2 * Math.PI * (x - s)) / p) + 1);
    }

    @Override
    public float getInterpolation(float x) {
        return computeElastic(x, amplitude, period);
    }
}
