/*
 * TypeEvaluator that interpolates long values for Android animators; from 0 to 100 at fraction
 * 0.25 it gives 25.
 */
package com.example.ixlera.mall.interfa;

import android.animation.TypeEvaluator;

public class LongEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        long start = ((Number) startValue).longValue();
        return start + (long) (fraction * (double) (((Number) endValue).longValue() - start));
    }
}
