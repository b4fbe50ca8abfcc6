package com.example.ixlera.mall.interfa;

import android.animation.TypeEvaluator;

public class LongEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        long startFloat = ((Number) startValue).longValue();
        return startFloat + (long) (fraction * (double) (((Number) endValue).longValue() - startFloat));
    }
}
