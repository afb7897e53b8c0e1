/*
 * Treats a run of laid-out children as one text block. It derives the block's offset and length
 * from its first and last flat children, and lazily builds two caches: the concatenated text of
 * all children, and the list of CharNode children. While building the character list, it also
 * renumbers every child's offset cumulatively from zero.
 */
package com.neusoft.html.text;

import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.nodes.CharNode;
import com.neusoft.html.layout.nodes.RenderNode;
import com.neusoft.html.layout.nodes.PageNode;
import com.neusoft.html.css.ComputedStyle;

import java.util.ArrayList;
import java.util.List;

public final class TextBlock extends PageNode 
{
	private String orgText;
	
	public TextBlock(LayoutBox parent, ComputedStyle style) 
	{
		super(parent, style);
	}

	/**
	 * Returns early when there are no flat children. Otherwise the length spans from the first
	 * child's offset to the end of the last child; for example, first offset 40 and last offset 95
	 * with length 5 give length 60.
	 */
	@Override
	public final void relayout(PageNode parent, LayoutBox box, ComputedStyle nodeStyle) 
	{
		super.relayout(parent, box, nodeStyle);
		if (this.flatChildren == null || this.flatChildren.size() <= 0)
			return ;
		
		List<LayoutItem> children = this.flatChildren;
		// 得到第一个和最后一个
		LayoutItem firstChild = children.get(0);
		LayoutItem endChild = children.get(children.size() - 1);
		
		this.setOffset(firstChild.getOffset());
		this.setContentLength(endChild.getOffset() + endChild.getContentLength() 
				- firstChild.getOffset());
		
	}

	/**
	 * The text is cached, but an empty result is rebuilt on every call. Each child is cast to
	 * RenderNode, so any other item type throws ClassCastException.
	 */
	@Override
	public final String getOrgText() 
	{
		if(orgText == null || orgText.length() <= 0)
		{
			this.flatChildren = this.getFlatChildren();
			StringBuffer buf = new StringBuffer("");
			
			for(LayoutItem item : flatChildren){
				buf.append(((RenderNode)item).getText());
			}
			this.orgText = buf.toString();
		}
		return this.orgText;
	}
	
	/**
	 * Every child advances the running offset, but only CharNode children are collected. For
	 * example, items of lengths 1, 3 and 1 get offsets 0, 1 and 4.
	 */
	@Override
	public final List getContentPageLines() 
	{
		if(contentLines == null || contentLines.size() <= 0)	{
			contentLines = new ArrayList<CharNode>();
			
			this.flatChildren = this.getFlatChildren();
			
			int sum = 0;
			for(LayoutItem item : flatChildren){ // 对页面的第一步进行排版
				item.setOffset(sum); // 设置位置
				sum += item.getContentLength();
				if(item instanceof CharNode){
					contentLines.add((CharNode)item);
				}
			}
		}
		
		return contentLines;
	}
}
