/*
 * Parses a protocol response XML file into a tree of ResponseNode elements and answers
 * dot-separated path queries against it. The file constructor reads and parses at once. parse
 * builds the tree with an explicit stack of open elements, and getNodes checks the root name
 * before handing the rest of the path to ResponseNode.getChildren. Any failure leaves the root
 * null, which turns every query into a null result; release() puts the object into that same
 * state. getContent rereads the stored file independently of the tree.
 */
package com.obletec.bplusc.presenter.model;

import android.util.Xml;

import com.obletec.bplusc.util.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 协议响应报文（根元素为&lt;Response&gt;）解析后的文档，按"Response.XxxRsp.yyy"路径取元素
 */
public class ResponseData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final String TAG = "ResponseData";

    /**
     * 根元素
     */
    private ResponseNode root;

    /**
     * 响应文件路径
     */
    private final String filePath;

    /**
     * 解析响应文件
     * 
     * @param path 响应文件路径
     */
    public ResponseData(String path)
    {
        // The path is kept even when parsing fails, so getContent can still return the raw text.
        filePath = path;
        // A null or missing path is not an error: the root stays null, and later lookups return
        // null.
        if (path == null || !new File(path).exists())
        {
            return;
        }
        InputStream stream = null;
        try
        {
            stream = new FileInputStream(path);
            root = parse(stream);
        }
        catch (Exception e)
        {
            // Any exception while reading or parsing is logged and swallowed. root is assigned
            // only after parse returns, so a failure mid-document leaves it null rather than
            // partly built.
            Logger.error(TAG, "parse response failed: " + path);
            e.printStackTrace();
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 用已解析的根元素构造
     */
    public ResponseData(String path, ResponseNode root)
    {
        this.filePath = path;
        this.root = root;
    }

    /**
     * 解析XML流，返回根元素
     */
    public static ResponseNode parse(InputStream stream) throws Exception
    {
        XmlPullParser parser = Xml.newPullParser();
        // Input is decoded as UTF-8 through the Reader, whatever encoding the XML declaration
        // names.
        parser.setInput(new InputStreamReader(stream, "UTF-8"));
        // The stack holds the chain of open elements from the root to the current one, and its
        // last entry receives new text and children.
        ArrayList<ResponseNode> stack = new ArrayList<ResponseNode>();
        ResponseNode top = null;
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
        {
            switch (eventType)
            {
            case XmlPullParser.START_TAG:
                ResponseNode node = new ResponseNode(parser.getName());
                for (int i = 0; i < parser.getAttributeCount(); i++)
                {
                    node.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                // A start tag met with an empty stack becomes the root. Later start tags attach to
                // the element on top of the stack.
                if (stack.isEmpty())
                {
                    top = node;
                }
                else
                {
                    stack.get(stack.size() - 1).addChild(node);
                }
                stack.add(node);
                break;
            case XmlPullParser.TEXT:
                if (!stack.isEmpty())
                {
                    // One element's text can arrive in several TEXT events, so it is appended
                    // rather than assigned.
                    stack.get(stack.size() - 1).appendValue(parser.getText());
                }
                break;
            case XmlPullParser.END_TAG:
                if (!stack.isEmpty())
                {
                    // Popping on each end tag keeps the stack depth equal to the current nesting
                    // level.
                    stack.remove(stack.size() - 1);
                }
                break;
            default:
                break;
            }
        }
        return top;
    }

    /**
     * 按完整路径取元素，例如"Response.GetUserBookmarkRsp.ContentInfoList.ContentInfo"
     * 
     * @return 匹配的元素；一个都没有时为null
     */
    public ArrayList<ResponseNode> getNodes(String path)
    {
        // getNodes returns either null or a list with at least one element, never an empty list,
        // so callers can take get(0) after a null check.
        if (root == null || path == null)
        {
            return null;
        }
        int dot = path.indexOf('.');
        String first = dot < 0 ? path : path.substring(0, dot);
        // The first segment is matched against the root name. For example,
        // "Response.GetShareLinkRsp.shareUrl" needs a root named Response and then searches
        // "GetShareLinkRsp.shareUrl" below it.
        if (!first.equals(root.getName()))
        {
            return null;
        }
        if (dot < 0)
        {
            ArrayList<ResponseNode> list = new ArrayList<ResponseNode>();
            list.add(root);
            return list;
        }
        return root.getChildren(path.substring(dot + 1));
    }

    public ResponseNode getRoot()
    {
        return root;
    }

    /**
     * 读取响应文件的原始文本，文件不存在时为null
     */
    public String getContent()
    {
        if (filePath == null)
        {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists())
        {
            return null;
        }
        FileInputStream stream = null;
        try
        {
            stream = new FileInputStream(file);
            // The buffer is sized from the file length cast to int. Reads repeat because one call
            // may return fewer bytes than asked, and if the file ends early only the bytes
            // actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length)
            {
                int read = stream.read(data, offset, data.length - offset);
                if (read == -1)
                {
                    break;
                }
                offset += read;
            }
            return new String(data, 0, offset, "UTF-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 释放解析出的元素树
     */
    public void release()
    {
        // Afterwards, getNodes and getRoot return null, while getContent still reads the file.
        root = null;
    }
}
