/*
 * Represents a labelled node spanning start to end, with an optional parent set at construction
 * and children appended through addChild.
 */
package com.neusoft.reader.core;

import java.util.ArrayList;
import java.util.List;

public final class TreeNode {

	private TreeNode parent = null;
	public String label;
	public String value;
	public int start;
	public int end;
	private List children ;
	public TreeNode(int start, int end) {
		this.start = start;
		this.end = end;
	}
	
	public TreeNode(TreeNode parent,String label,String value,int start, int end) {
		this.parent = parent;
		this.label = label;
		this.value = value;
		this.start = start;
		this.end = end;
	}

	public final void addChild(TreeNode sibling) {
		// The child list is created on the first addChild, so a node without children holds null.
		// Adding the same node twice appends it twice.
		if (children == null) {
			children = new ArrayList();
		}
		children.add(sibling);
	}

}
