/*
 * One parsed XML element with its name, concatenated text, attributes and ordered children. The
 * mutators are package-private, so ResponseData.parse in the same package builds the tree while
 * public callers only read it. getChildren resolves dot-separated relative paths level by level.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 响应报文中的一个XML元素：名称、文本值、属性和子元素
 */
public class ResponseNode implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 元素名称
     */
    private final String name;

    /**
     * 元素文本
     */
    private String value;

    /**
     * 元素属性
     */
    private HashMap<String, String> attributes;

    /**
     * 子元素，按报文中的顺序
     */
    private final ArrayList<ResponseNode> children = new ArrayList<ResponseNode>();

    public ResponseNode(String name)
    {
        this.name = name;
    }

    public final String getName()
    {
        return name;
    }

    /**
     * 获取元素文本，没有文本时为空串
     */
    public final String getValue()
    {
        // Never null, so callers can trim or compare without a null check.
        return value == null ? "" : value;
    }

    final void appendValue(String text)
    {
        // Successive pieces join in arrival order; for example, "ab" then "c" gives "abc".
        value = value == null ? text : value + text;
    }

    /**
     * 获取属性值，没有该属性时为null
     */
    public final String getAttribute(String attrName)
    {
        return attributes == null ? null : attributes.get(attrName);
    }

    final void setAttribute(String attrName, String attrValue)
    {
        if (attributes == null)
        {
            // The map is created on the first attribute, so elements without attributes keep it
            // null.
            attributes = new HashMap<String, String>();
        }
        attributes.put(attrName, attrValue);
    }

    final void addChild(ResponseNode child)
    {
        children.add(child);
    }

    /**
     * 按相对路径获取子元素，例如"contentID"或"BookmarkList.Bookmark"，"*"匹配任意名称
     * 
     * @return 匹配的元素；一个都没有时为null
     */
    public final ArrayList<ResponseNode> getChildren(String path)
    {
        if (path == null)
        {
            return null;
        }
        // The walk starts from this node, whose own name is never matched, so the first segment
        // names a child.
        ArrayList<ResponseNode> current = new ArrayList<ResponseNode>();
        current.add(this);
        String[] names = path.split("\\.");
        for (int i = 0; i < names.length; i++)
        {
            ArrayList<ResponseNode> next = new ArrayList<ResponseNode>();
            for (int j = 0; j < current.size(); j++)
            {
                ArrayList<ResponseNode> list = current.get(j).children;
                for (int k = 0; k < list.size(); k++)
                {
                    // Each segment collects the matching children of every node from the previous
                    // level. For example, "A.B" returns all B under every A, in document order,
                    // and "*" takes every child.
                    if ("*".equals(names[i]) || names[i].equals(list.get(k).name))
                    {
                        next.add(list.get(k));
                    }
                }
            }
            // An empty level ends the walk with null, never with an empty list.
            if (next.isEmpty())
            {
                return null;
            }
            current = next;
        }
        return current;
    }
}
