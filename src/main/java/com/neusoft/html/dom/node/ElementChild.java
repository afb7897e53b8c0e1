package com.neusoft.html.dom.node;

/**
 * Anything that can stand in an element's child list: elements, text nodes and content nodes.
 */
public interface ElementChild {
}
