/*
 * Fetches one page of a block's content list with a GET request. setRequestParams reads the block
 * id and the paging start and count, and getRequestURL turns them into a query string. A value of
 * -1 marks a paging field as absent. equals and hashCode cover all three fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/**
 * 获取某模板的内容信息,传入模板id,返回内容列表
 */
public class getBlockContent extends NativeRequest {

    private static final long serialVersionUID = 1L;

    /**
     * 模板id
     */
    public String blockId;

    /**
     * 分页的起始位置
     */
    public int start;

    /**
     * 分页个数
     */
    public int count;

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    /**
     * getInt yields 0 for a missing key, so an absent start or count is sent as 0 and not treated
     * as omitted.
     */
    @Override
    public void setRequestParams(Bundle requestParams) {
        blockId = requestParams.getString("blockId");
        start = requestParams.getInt("start");
        count = requestParams.getInt("count");
    }

    /**
     * Parameters are added in the order blockId, start, count. Only -1 suppresses a number, so
     * blockId "b", start 0, count 10 gives "?blockId=b&start=0&count=10".
     */
    @Override
    public String getRequestURL() {
        String url = "";
        if (blockId != null) {
            url += ("&blockId=" + blockId);
        }

        if (start != -1) {
            url += ("&start=" + start);
        }

        if (count != -1) {
            url += ("&count=" + count);
        }

        // Only the first & becomes ?. If nothing was added, the empty string is returned.
        return url.replaceFirst("&", "?");
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public int getRequestType() {
        return HttpRequestConfig.GET;
    }

    /**
     * Combines the same three fields that equals compares, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((blockId == null) ? 0 : blockId.hashCode());
        result = prime * result + count;
        result = prime * result + start;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        getBlockContent other = (getBlockContent) obj;
        if (blockId == null) {
            if (other.blockId != null) {
                return false;
            }
        } else if (!blockId.equals(other.blockId)) {
            return false;
        }
        if (count != other.count) {
            return false;
        }
        if (start != other.start) {
            return false;
        }
        return true;
    }

}
