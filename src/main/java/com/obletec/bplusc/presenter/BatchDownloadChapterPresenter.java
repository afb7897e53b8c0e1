/*
 * Handles a batchDownloadChapter result. Code 2016 parses the response file through
 * ChapterDataFactory into obj and deletes the file; any other code stores the response data in the
 * bundle under "doc". Codes other than "0" and "2016" also broadcast DOWNLOADCHAPTER_ACK_ACTION
 * with the item's ids. A set handler gets what 94, with the code in arg2 and the bundle attached.
 * The active flag is not checked here.
 */
package com.obletec.bplusc.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.media.ChapterDataFactory;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;

/**
 * 批量下载章节
 * 
 * 
 */
public final class BatchDownloadChapterPresenter extends AbsPresenter {

    public BatchDownloadChapterPresenter(Handler handler) {
        super(handler);
    }

    @Override
    protected final String getActionName() {
        return "batchDownloadChapter";
    }

    @Override
    public final void handle(String resultCode, Bundle data) {
        // data must be non-null. The "datas" item may be absent, and the acknowledgement below
        // handles that case.
        DownloadItem record = (DownloadItem) data.getSerializable("datas");
        Message msg = Message.obtain();
        
        // Code 2013 shows a toast with the text that ErrorMessages gives for it, but only when an
        // activity is current; handling then goes on as for any other code.
        if("2013".equals(resultCode)){
            if(CMActivity.getCurrentActivity()!=null){
                ToastUtil.showToastWithDuration(CMActivity.getCurrentActivity(), ErrorMessages.getMessage(resultCode), 0);
            }
        }
        if ("2016".equals(resultCode)) {
            String depict = getResponseFilePath();
            msg.obj = ChapterDataFactory.parse(depict);
            // The response file is deleted right after parsing, so its path serves only this call.
            HttpUtils.deleteFile(depict);
        } else {
            data.putSerializable("doc", getResponseData());
        }
        msg.what = 94;
        // A null or empty code becomes -1 in arg2, and "2016" becomes 2016.
        if(resultCode !=null && !"".equals(resultCode)){
            msg.arg2=Integer.parseInt(resultCode); 
        }else{
            msg.arg2=-1; // 返回码为空
        }
        
        
        // A null code also passes, because equalsIgnoreCase(null) is false, so an acknowledgement
        // is broadcast then too.
        if (!"0".equalsIgnoreCase(resultCode) && !"2016".equalsIgnoreCase(resultCode)) {
            // 送回执
            Intent intent = new Intent("DOWNLOADCHAPTER_ACK_ACTION");
            Bundle bud = new Bundle();
            if (null == record) {
                // A missing item sends the literal string "null" for each id instead of leaving
                // the keys out.
                bud.putString("transactionId", "null");
                bud.putString("contentId", "null");
                bud.putString("chapterId", "null");
            } else {
                bud.putString("transactionId", record.remark);
                bud.putString("contentId", record.contentId);
                bud.putString("chapterId", record.chapterId);

            }
            intent.putExtras(bud);
            if (null != HttpUtils.getContext()) {
                HttpUtils.getContext().sendBroadcast(intent);
            }
        }
        msg.setData(data);
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

}
