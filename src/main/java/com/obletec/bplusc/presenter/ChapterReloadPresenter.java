/*
 * Handles the getReloadChapterInfo response by parsing it and merging the next chapter and next
 * fascicle ids into the chapterInfo held in the public field, then signals message 13 when a next
 * chapter exists.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.media.ReloadChapterInfoParser;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.util.StringUtil;

public final class ChapterReloadPresenter extends AbsPresenter {
    /**
     * 存储章节数据
     */
    public ChapterInfo2Rsp chapterInfo;

    /**
     * 重新加载章节信息Presenter
     */
    public ChapterReloadPresenter(Handler handler) {
        super(handler);
    }

    @Override
    protected String getActionName() {
        return "getReloadChapterInfo";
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

        int status = Integer.valueOf(resultCode);
        // Any nonzero status sends nothing at all.
        if (status == 0) {
            Message message = Message.obtain();
            ResponseData responseData = getResponseData();
            ChapterInfo2Rsp chapterInfoReload = new ReloadChapterInfoParser(
                    responseData).parse();
            // Released only after parse() has read it.
            responseData.release();
            if (chapterInfo != null) {

                chapterInfo.setNextChapterId(chapterInfoReload
                        .getNextChapterId());
                chapterInfo.setNextFascicleId(chapterInfoReload
                        .getNextFascicleId());
                // The ids are copied first, so chapterInfo is updated even when no message
                // follows.
                if (StringUtil.isEmpty(chapterInfoReload
                        .getNextChapterId())) {
                    return;
                }
                message.what = 13;
                message.arg1 = status;
                handler.sendMessage(message);
            }
        }
    }
}
