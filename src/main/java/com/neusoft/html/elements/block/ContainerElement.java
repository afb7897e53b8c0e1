/*
 * Plain styled container whose child list is supplied from outside through setChildList;
 * getChildren returns null until that call. Its left and top can be set directly. setStyle
 * replaces the style on every call, whereas some elements keep the first style they get.
 */
package com.neusoft.html.elements.block;

import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.dom.document.Document;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.elements.StyledElement;

import java.util.List;

public class ContainerElement extends StyledElement {

	List childList;

	public ContainerElement() {
		this(null, "", new ElementContext());
	}
	public ContainerElement(Document parent, String name, ElementContext context) {
		super(parent, name, context);
	}

	@Override
	public ComputedStyle setStyle(ComputedStyle cssStyle) {
		this.cssStyle = cssStyle;
		return this.cssStyle;
	}

	@Override
	public List getChildren() {
		return childList;
	}

	public void setChildList(List childs){
		childList = childs;
	}

    @Override
    public boolean isVisible() {
        return true;
    }

	public void setLeft(int value){
		left = value;
	}
	public void setTop(int value){
		top = value;
	}

}
