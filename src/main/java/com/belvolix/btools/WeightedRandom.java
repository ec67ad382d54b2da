/*
 * Picks an index at random, with the chance of each index set by its weight when the weights sum
 * to 1.
 */
package com.belvolix.btools;

public final class WeightedRandom {    
    public static int pickIndex(double[] weights) {
    	double totalWeight = 1.0;
    	int i;
    	for (i = 0; i < weights.length; ++i) {
    		// Each index is tried with probability weight divided by the weight left. For {0.5,
    		// 0.3, 0.2}: 0.5, then 0.3/0.5 of the rest, then always. An empty array gives -1.
    		if (Math.random() * totalWeight < weights[i]) {
    			return i;
    		}
    		totalWeight -= weights[i];
    	}
        return weights.length - 1;
    }
}
