/*
 * A process-wide registry of type names that RegionHandler consults before accepting a region set.
 */
package com.neusoft.html.view.region;

import java.util.HashSet;
import java.util.Set;

/**
 * The region type names that pages handle touches for; RegionSet registers its own.
 */
public final class SupportedRegionTypes {

	/**
	 * Guarded by the class lock, since both methods are static synchronized; adding a name twice
	 * leaves a single entry.
	 */
	private static final Set supported = new HashSet();

	private SupportedRegionTypes() {
	}

	public static synchronized void add(String typeName) {
		supported.add(typeName);
	}

	public static synchronized boolean isSupported(String typeName) {
		return supported.contains(typeName);
	}
}
