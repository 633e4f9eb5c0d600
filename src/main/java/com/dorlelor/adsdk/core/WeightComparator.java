/*
 * Orders AdSource items by weight, highest first.
 */
package com.dorlelor.adsdk.core;

import java.util.Comparator;

import com.dorlelor.adsdk.nativead.AdSource;

final class WeightComparator implements Comparator<AdSource> {

	WeightComparator(AdLoader callback) {
        super();
    }

    @Override
	public final int compare(AdSource lhs, AdSource rhs) {
		// With weights 5 and 2, compare gives 2 - 5 = -3, so the source with weight 5 sorts first.
		return rhs.getWeight() - lhs.getWeight();
	}
}
