/*
 * Compounds per-period percentage returns into cumulative percentage returns. The first entry is
 * the baseline 0, and its own value is ignored.
 */
package com.ralvimex.ui2;

import com.ralvimex.model.Performance;

import java.util.ArrayList;

public class PerformanceCalculator {
    public float[] computeCumulativeReturns(ArrayList<Performance> input) {
        float[] cumulativeReturns = new float[input.size()];
        double multiplier = 1;

        for (int i = 0; i < input.size(); i++) {
            if(i == 0){
                cumulativeReturns[i] = 0f;
            }else {
                // Example: inputs [5, 10, -10] give multipliers 1.1 and then 0.99, so the output
                // is about [0, 10, -1].
                multiplier = multiplier * (input.get(i).getPerformance() / 100.0 + 1.0);
                double value = (multiplier / 1 - 1) * 100;
                cumulativeReturns[i] = (float) value;
            }
        }
        return cumulativeReturns;
    }
}
