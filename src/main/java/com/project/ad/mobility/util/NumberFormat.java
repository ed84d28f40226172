package com.project.ad.mobility.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number rounding for percents shown and sent.
 */
public class NumberFormat {

    /**
     * Rounds half up to the given number of decimal places, e.g. (66.666, 2) gives 66.67. NaN or
     * infinity throws NumberFormatException.
     */
    public static double roundDoubleTwoDigit(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
