/*
 * Holds one attribute as a fixed name and a value that setValue can replace; Document and Element
 * store names lower-cased.
 */
package com.neusoft.html.dom.attribute;

/**
 * One name="value" pair of a start tag.
 */
public class Attribute {

	private final String name;

	private String value;

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
