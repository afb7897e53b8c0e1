package com.neusoft.html.view.region;

/**
 * The regions that annotations put on a page: digests and note icons. A RegionSet owns one.
 */
public abstract class AnnotationRegion extends Region {
}
