/*
 * Builds a list of MediaUrlItem objects from a parsed response. It fetches every
 * Response.MediaAdapterRsp.mediaUrlList.MediaUrlInfo node and, in node order, copies the value of
 * each node's first mediaCode and mediaUrl children into a new item.
 */
package com.obletec.bplusc.presenter.media;

import java.util.ArrayList;

public final class MediaUrlParser
{
    /**
     * 解析前端传过来的响应信息，封装成ArrayList<MediaUrlItem>
     * @param responseData
     * @return ArrayList<MediaUrlItem>
     */
    public static ArrayList parseMediaUrls(
        final com.obletec.bplusc.presenter.model.ResponseData responseData)
    {
        ArrayList mediaUrls = null;
        try
        {
            // The list is created before any lookup, so every return path, including the exception
            // path, gives a non-null list that may be empty.
            mediaUrls = new ArrayList();

            ArrayList mediaUrlListNodes = responseData
                .getNodes("Response.MediaAdapterRsp.mediaUrlList");
            // If the parent list node is absent, the item nodes are never queried and the empty
            // list is returned.
            if (null == mediaUrlListNodes || mediaUrlListNodes.size() <= 0)
            {
                return mediaUrls;
            }

            ArrayList mediaUrlInfoNodes = responseData
                .getNodes("Response.MediaAdapterRsp.mediaUrlList.MediaUrlInfo");
            if (null == mediaUrlInfoNodes || mediaUrlInfoNodes.size() <= 0)
            {
                return mediaUrls;
            }

            for (int i = 0; i < mediaUrlInfoNodes.size(); i++)
            {
                MediaUrlItem aUrl = new MediaUrlItem();
                com.obletec.bplusc.presenter.model.ResponseNode aMediaUrlNode = (com.obletec.bplusc.presenter.model.ResponseNode)mediaUrlInfoNodes
                    .get(i);

                // A missing child just leaves that field unset on the item. The item is still
                // added, so the result has one item per MediaUrlInfo node.
                ArrayList tmpNodes = aMediaUrlNode.getChildren("mediaCode");
                if (null != tmpNodes && tmpNodes.size() > 0)
                {
                    aUrl
                        .setMediaCode(((com.obletec.bplusc.presenter.model.ResponseNode)tmpNodes.get(0)).getValue());
                }

                tmpNodes = aMediaUrlNode.getChildren("mediaUrl");
                if (null != tmpNodes && tmpNodes.size() > 0)
                {
                    aUrl
                        .setMediaUrl(((com.obletec.bplusc.presenter.model.ResponseNode)tmpNodes.get(0)).getValue());
                }

                mediaUrls.add(aUrl);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return mediaUrls;
    }
}
