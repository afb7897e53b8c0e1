/*
 * Selects region sets by their owner's type name, as given by Region.typeOf.
 */
package com.neusoft.html.view.region;

/**
 * A filter that takes the region sets whose owner has one type name.
 */
public class RegionHandler implements RegionFilter {

	private final String typeName;

	public RegionHandler(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public boolean accept(RegionSet region) {
		// A set is rejected while its type name is not registered in SupportedRegionTypes, even
		// when the owner's name matches.
		return SupportedRegionTypes.isSupported(typeName) && typeName.equals(Region.typeOf(region));
	}
}
