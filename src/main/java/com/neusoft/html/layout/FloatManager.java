package com.neusoft.html.layout;

import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.layout.nodes.BlockNode;

/**
 * Places floating blocks: each float is recorded as a region on the block that holds it, where
 * findFreeRegion finds it again when lines are fitted beside it. box is the box of the block that
 * the owning box was attached in (the box itself until it is attached).
 */
public class FloatManager {

	public LayoutBox box;

	public FloatManager(LayoutBox box) {
		this.box = box;
	}

	public void placeFloat(Alignment position, BlockNode node, LayoutBox nodeBox) {
		if (node != null && nodeBox != null) {
			node.parentBlock.addRegion(position == null ? Alignment.FLOAT_LEFT : position, node, nodeBox);
		}
	}

	public boolean hasFloat(BlockNode node) {
		return node != null && node.regions != null && !node.regions.isEmpty();
	}
}
