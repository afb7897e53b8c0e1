/*
 * A final BlockNode subclass that adds nothing; its constructor passes parent and box straight to
 * BlockNode.
 */
package com.neusoft.html.text;

import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.nodes.BlockNode;

public final class TextBlockNode extends BlockNode
{
	public TextBlockNode(BlockNode parent, LayoutBox box) 
	{
		super(parent, box);
	}
}
