/* Stand-in for the MPAndroidChart library (com.github.mikephil.charting, not served here): easing
   curves for chart animations; only the one the app uses. */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction Linear = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    };
}
