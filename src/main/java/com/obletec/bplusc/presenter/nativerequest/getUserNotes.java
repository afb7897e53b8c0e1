/*
 * Builds a GET request for the user's notes, sending a note count, the paging values and a client
 * version type as a query string, with no XML body. setRequestParams must fill the three ints
 * before getRequestURL reads them. equals and hashCode compare noteCount, count and start.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/**
 * 获取用户书评请求
 * 
 */
public class getUserNotes extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public int noteCount;

    public int count;

    public int start;

    /**
     * This field is only ever set here, to "-1", so getRequestURL always appends clientVerType=-1
     * and the URL is never empty.
     */
    private String clientVerType = "-1";

    @Override
    public void setRequestParams(Bundle mBundle)
    {
        noteCount = mBundle.getInt("noteCount");
        count = mBundle.getInt("count");
        start = mBundle.getInt("start");

    }

    @Override
    public String getXMLParam()
    {

        return null;
    }

    /**
     * The first parameter sent adds the leading '?', and the rest use '&'. A start or count of -1 is left
     * out, but 0 (a missing key) is sent. Example: 5, start 0, count 10 gives
     * "?noteCount=5&start=0&count=10&clientVerType=-1".
     */
    @Override
    public String getRequestURL()
    {
        StringBuffer bf = new StringBuffer();
        if (noteCount != 0)
        {
            bf.append("?noteCount=" + noteCount);
        }
        if (start != -1)
        {
            bf.append("&start=" + start);
        }
        if (count != -1)
        {
            bf.append("&count=" + count);
        }
        if (clientVerType != null)
        {
            bf.append("&clientVerType=" + clientVerType);
        }
        // When noteCount is 0 the buffer starts with '&', and this step swaps it for '?'. Example:
        // noteCount 0, start -1 and count -1 give "?clientVerType=-1".
        if (bf.length() > 0 && bf.charAt(0) == '&')
        {
            bf.setCharAt(0, '?');
        }

        return bf.toString();
    }

    @Override
    public int getRequestType()
    {
        return HttpRequestConfig.TYPE_GET;
    }

    @Override
    public DownloadAction getRequestMsgType()
    {

        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public int hashCode()
    {
        // Folds noteCount, count and start with a 31 multiplier. clientVerType is not included,
        // which matches equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + noteCount;
        result = prime * result + count;
        result = prime * result + start;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        getUserNotes other = (getUserNotes) obj;
        if (noteCount != other.noteCount)
            return false;
        if (count != other.count)
            return false;
        if (start != other.start)
            return false;
        return true;
    }

}
