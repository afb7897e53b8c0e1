/*
 * Wraps ResponseData.parse so the parsed XML tree is kept together with the path of the file it
 * came from.
 */
package com.obletec.bplusc.presenter.document;

import com.obletec.bplusc.presenter.model.ResponseData;

import java.io.InputStream;

/**
 * 把多段响应中的XML部分解析为ResponseData
 */
public final class DocumentParser
{
    public DocumentParser()
    {
    }

    /**
     * @param in XML内容
     * @param path 内容所在文件
     */
    public ResponseData parse(InputStream in, String path) throws Exception
    {
        // Parse errors from the stream reach the caller as an Exception rather than a null result.
        return new ResponseData(path, ResponseData.parse(in));
    }
}
