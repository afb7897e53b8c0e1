/*
 * A yes or no test on one region set, used to narrow a page search.
 */
package com.neusoft.html.view.region;

/**
 * Picks the region sets that a page search may return.
 */
public interface RegionFilter {

	boolean accept(RegionSet region);
}
