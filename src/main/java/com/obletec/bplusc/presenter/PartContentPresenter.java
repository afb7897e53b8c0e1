/*
 * Delivers getPartContent results as message 3. The result code goes in arg1, and the incoming
 * bundle supplies the downloaded file name and an isXML flag. For XML files the file is parsed
 * into either a ResponseData stored in the bundle or a ChapterDataFactory object placed in obj,
 * and is then deleted.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.media.ChapterDataFactory;
import com.obletec.bplusc.presenter.document.DocumentParser;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;

public final class PartContentPresenter extends AbsPresenter {
    /**
     * 该类的标签
     */
    protected final String tag = "GetPartContentPresenter";

    public PartContentPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void handle(String resultCode, Bundle data) {
        if(!active) {
            handler = null;
            return;
        }
        if (handler == null || resultCode == null) {
            return;
        }

        Message groupMessage = Message.obtain();
        // 获取结果码
        groupMessage.arg1 = Integer.valueOf(resultCode);
        // data must be non-null here, since it is read before any check on it.
        String filename = data.getString("filename");
        boolean isXML = data.getBoolean("isXML");
        if (isXML) {
            // 获取文档内容
            if (groupMessage.arg1 != 2016) {
                ResponseData doc = readDocument(filename);
                data.putSerializable("doc", doc);
            } else {
                Object responseData = ChapterDataFactory
                        .parse(filename);
                groupMessage.obj = responseData;
            }
            // Deleted after either parse, since both read the file first; non-XML files are left
            // in place.
            HttpUtils.deleteFile(filename);
        }
        groupMessage.setData(data);
        groupMessage.what = 3;
        handler.sendMessage(groupMessage);
    }

    @Override
    public String getActionName() {
        return "getPartContent";
    }

    /**
     * 解析一个xml文档
     * 
     * @param filename
     *            需解析的文档名
     * @return 解析后获得的资源数据对象
     */
    private ResponseData readDocument(String filename) {
        // Returns null when mRequest is null, when the file name is null, or when opening or
        // parsing throws; errors are logged, not rethrown.
        ResponseData doc = null;
        if (mRequest == null) {
            return doc;
        }
        StringBuilder path = null;
        if (null != filename) {
            path = new StringBuilder(filename);
        }

        FileInputStream file = null;
        if (path != null) {
            try {
                file = new FileInputStream(new File(path.toString()));
                doc = (new DocumentParser()).parse(file, path.toString());
            } catch (Exception e) {
                Logger.error(tag, "get doc from filename error : "
                        + e.toString());
            } finally {
                // The stream is closed in finally whether or not parsing succeeded.
                if (null != file) {
                    try {
                        file.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return doc;
    }
}
