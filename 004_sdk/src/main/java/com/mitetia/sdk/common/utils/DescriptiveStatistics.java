package com.mitetia.sdk.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * A fixed-size rolling window of values with simple descriptive statistics
 * (count, mean, min, max, percentile).
 */
public class DescriptiveStatistics extends ArrayList< Double > {

    /** The maximum number of elements that are kept in the current statistics. */
    private int m_numberOfObservations;

    /**
     * Slot the next value goes into. It wraps to 0 after the last slot, so once the window is full
     * it points at the oldest value.
     */
    private int m_index = 0;
    /**
     * Running total of the values in the window. add keeps it in step so that getMean needs no
     * loop.
     */
    private double m_sum = 0.0;

    /**
     * numberOfObservations must be at least 1. With 0, the first add reads get(0) of an empty
     * list.
     */
    public DescriptiveStatistics(int numberOfObservations) {
        super(numberOfObservations);
        m_numberOfObservations = numberOfObservations;
    }

    // declare addValue here as a proxy and point to add

    public void addValue(Integer value) {
        add(value.doubleValue());
    }

    /** Adds the element to the collection of statistics.
     * <p>
     * Once the window is full, the oldest element is replaced by
     * <code>v</code> and the running sum is updated accordingly.</p>
     *
     * @param v the value to be added
     */

    public void addValue(double v) {
        add(Double.valueOf(v));
    }

    public boolean add(Double v) {
        // While the window is filling, m_index equals size(), so this insert appends.
        if (size() < m_numberOfObservations) {
            super.add(m_index, v);
            m_sum += v;
        } else {
            // When the window is full, subtract the value being overwritten, then add the new one.
            // For example, a window of 3 holding 1, 2, 3 has sum 6; adding 4 replaces 1 and the
            // sum becomes 9.
            m_sum = m_sum - get(m_index) + v;
            super.set(m_index, v);
        }

        m_index++;

        if (m_index >= m_numberOfObservations)
            m_index = 0;

        return true;
    }

    /**
     * Returns the size of the current dataset.
     * @return the size of the current dataset
     */
    public double getN(){

        return (double) size();

    }

    /**
     * Returns the mean of the current dataset.
     * This is calculated using the arithmetic means of the values
     * @return the mean
     */
    public double getMean(){

        if (isEmpty()) {
            return 0.0;
        } else {
            return ( m_sum/ (double) size());
        }
    }

    /**
     * Returns the maximum of the current dataset.
     * @return the max
     */
    public double getMax() {
        // Collections.max throws NoSuchElementException on an empty window, and getMin does the
        // same.
        return Collections.max(this);
    }

    /**
     * Returns the minimum of the current dataset.
     * @return the min
     */
    public double getMin() {
        return Collections.min(this);
    }

    /**
     * Returns the given percentile of the current dataset.
     * @param p percentile value from 1 - 100
     * @return the percentile value
     */
    public double getPercentile(int p) {

        if(p > 100 || p <= 0)
            throw new IllegalArgumentException("invalid quantile value: " + p);

        if ( size() == 0) {

            // no data
            return Double.NaN;

        } else if (size() == 1) {

            // covers not enough data to calculate percentile
            // ...return the only value
            return get(0);
        }

        double[] x = new double[ size() ];

        for (int i = 0; i < this.size(); i++) {
            x[i] = get(i);
        }

        double lower_x = 0;
        double higer_x  = 0;
        Arrays.sort(x);

        // Position of the result on a 1-based scale of the sorted values, computed as p*(n+1)/100.
        // For example, n=4 and p=50 give 2.5, so the result lies halfway between the 2nd and 3rd
        // smallest.
        double pos = (p * (x.length + 1.0) / 100.0);

        double fpos = Math.floor(pos);

        int intPos = (int) fpos;

        double dif = pos - fpos;


        // Positions outside 1..n clamp to the smallest or largest value. For example, n=3 and p=10
        // give 0.4, which returns the minimum.
        if (pos < 1.0) {
            return x[0];
        }

        if (pos  >= x.length) {
            return x[x.length - 1];
        }

        lower_x = x[intPos - 1];
        higer_x  = x[intPos];

        return lower_x + (dif * (higer_x - lower_x ));
    }
}
