/*
 * Builds a GET request for a page of a user's bookmarks. setRequestParams reads the paging values,
 * the mark type and the account. The numbers go into the query string, while the account travels
 * as an HTTP header added through addCustomHeaders. equals and hashCode use only the three
 * numbers.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.Map;

/**
 * 获取用户书签接口
 * 
 */
public class getUserBookmark extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    /**
     * 开始节点，用于分页显示案例如<tt>/getUserBookmark?start=10</tt>
     */
    private int mStart;

    /**
     * 计数器，如<tt>/getUserBookmark?count=10&start=20</tt>
     */
    private int mCount;

    /**
     * 标签类型，如/getUserBookmark?markType=2
     */
    private int mMarkType;

    /**
     * 用户登录行动账号
     */
    private String mAccount;

    @Override
    public void setRequestParams(Bundle mBundle)
    {
        mAccount = mBundle.getString("account");
        // getInt yields 0 for a missing key, and getRequestURL treats 0 as unset, so a start,
        // count or markType of 0 is never sent.
        mStart = mBundle.getInt("start");
        mCount = mBundle.getInt("count");
        mMarkType = mBundle.getInt("markType");
    }

    /**
     * The account goes out in the x-obletec-msisdn header rather than in the URL, and only when it
     * is non-null.
     */
    @Override
    protected void addCustomHeaders(Map headers)
    {
        if (null != mAccount)
        {
            headers.put("x-obletec-msisdn", mAccount);
        }
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    @Override
    public String getRequestURL()
    {
        // Non-zero values are appended in the order start, count, markType, and the first '&'
        // becomes '?'. Example: start 20, count 10 and markType 0 give "?start=20&count=10". If
        // all three are zero, the result is the empty string.
        String requestUrl = "";
        if (mStart != 0)
        {
            requestUrl = requestUrl + "&start=" + mStart;
        }
        if (mCount != 0)
        {
            requestUrl = requestUrl + "&count=" + mCount;
        }
        if (mMarkType != 0)
        {
            requestUrl = requestUrl + "&markType=" + mMarkType;
        }
        requestUrl = requestUrl.replaceFirst("&", "?");

        return requestUrl;
    }

    @Override
    public int getRequestType()
    {
        return HttpRequestConfig.TYPE_GET;
    }

    @Override
    public int hashCode()
    {
        // Folds start, count and markType in that order with a 31 multiplier. The account takes no
        // part, which matches equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + mStart;
        result = prime * result + mCount;
        result = prime * result + mMarkType;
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
        getUserBookmark other = (getUserBookmark) obj;
        if (mStart != other.mStart)
            return false;
        else if (mCount != other.mCount)
            return false;
        else if (mMarkType != other.mMarkType)
            return false;
        return true;
    }
}
