/*
 * Node with a name and a value, passed straight to Node's constructor.
 */
package com.neusoft.html.elements.text;

import com.neusoft.html.dom.node.Node;

public class TextElement extends Node {

    public TextElement(String name, String value) {
        super(name, value);
    }

}
