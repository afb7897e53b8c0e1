package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;

import com.neusoft.html.layout.LayoutItem;

import java.util.List;

public interface RenderNode extends LayoutItem {

    /**
     * Checks whether this node fits against the given position.
     *
     * @param node The page being laid out.
     * @param localFloatRight The position to check against.
     * @param lineIsFirstOfBox True if the node starts its box.
     */
    int checkFloatClearance(PageNode node, float localFloatRight,
            boolean lineIsFirstOfBox);

    /**
     * Translates this node's box and its child nodes.
     * 
     * @param x The value along the x-axis.
     * @param y The value along the y-axis.
     */
    void translate(float x, float y);

    /**
     * Associates this node with a parent LayoutItem.
     * 
     * @param parent the parent LayoutItem
     */
    void setParent(LayoutItem parent);


    /**
     * Draws this node to the Canvas.
     * @param canvas The Canvas object to draw to
     */
    void draw(Canvas canvas);
    
    /**
     * May be null. ContainerNode returns its children list and CharNode returns null.
     */
    List getChildNodes();
    
    String getText();
    
    /**
     * Returns the parent set through setParent, or this node when none is set.
     */
    LayoutItem getOwnerOrSelf();
}
