package com.example.ixlera.mall.interfa;

import android.animation.TypeEvaluator;

public class LongEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        float startFloat = ((Number) startValue).longValue();
        return startFloat + fraction * (((Number) endValue).longValue() - startFloat);
    }
}
