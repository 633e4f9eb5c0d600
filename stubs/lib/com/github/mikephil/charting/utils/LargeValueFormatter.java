// Stand-in for MPAndroidChart 2.0's LargeValueFormatter: 28 -> "28", 1500 -> "1.5k", 2000000 -> "2m".
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class LargeValueFormatter implements ValueFormatter {
    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};

    @Override
    public String getFormattedValue(float value) {
        double v = value;
        int i = 0;
        while (Math.abs(v) >= 1000 && i < SUFFIX.length - 1) {
            v /= 1000;
            i++;
        }
        return new DecimalFormat("#.#").format(v) + SUFFIX[i];
    }
}
