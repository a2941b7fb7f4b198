/*
 * Holds the two thresholds BusHelper.afterStart compares against. Both fields are package-private,
 * so only code in util reads them.
 */
package com.galmedex.hobilendik.util;

/**
 * When the rate prompt may show: at least this many days after the first start, and at least
 * this many starts.
 */
public class RetryConfig {

    final int days;
    final int starts;

    public RetryConfig(int days, int starts) {
        this.days = days;
        this.starts = starts;
    }
}
