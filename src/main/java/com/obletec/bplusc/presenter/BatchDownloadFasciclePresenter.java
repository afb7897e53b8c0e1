/*
 * Handles a batchDownloadFascicle result. When both handler and code are present, it builds a
 * message with what 77 and the code in arg1 and arg2. Code 0 turns the response file into fascicle
 * data through FascicleDataFactory, and code 2016 turns it into chapter data through
 * ChapterDataFactory. Other codes broadcast DOWNLOADFASCICLE_ACK_ACTION with the ids from the
 * "downloadData" item. The response file is deleted at the end whether or not a message went out.
 */
package com.obletec.bplusc.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.media.ChapterDataFactory;
import com.obletec.bplusc.presenter.media.FascicleDataFactory;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;

/**
 * 批量缓存杂志presenter
 * 
 * 
 */
public final class BatchDownloadFasciclePresenter extends AbsPresenter {

    public BatchDownloadFasciclePresenter(Handler handler) {
        super(handler);
    }

    @Override
    protected final String getActionName() {
        return "batchDownloadFascicle";
    }

    @Override
    public final void handle(String resultCode, Bundle data) {
        String depict;
        // The 2013 toast is shown even when there is no handler or the presenter is inactive,
        // because no active check exists here.
        if("2013".equals(resultCode)){
            if(CMActivity.getCurrentActivity()!=null){
                ToastUtil.showToast(CMActivity.getCurrentActivity(), ErrorMessages.getMessage(resultCode));
            }
        }
        
        // The item is read before the handler check, so data must be non-null on every call.
        DownloadItem recordItem = (DownloadItem) data.getSerializable("downloadData"); 
        depict = getResponseFilePath();
        if (handler != null && resultCode != null) {
            final Message msg = Message.obtain();
            msg.arg1 = Integer.parseInt(resultCode);
            // arg2 copies arg1, so a receiver may read the code from either field; for example,
            // "2016" gives 2016 in both.
            msg.arg2 = msg.arg1;
            if (msg.arg1 == 0) {
                
                // For any code other than 0 and 2016, obj stays null.
                msg.obj = FascicleDataFactory.create(depict);
            }else if (msg.arg1 == 2016) {
            	msg.obj = ChapterDataFactory.parse(depict);
            }
            if (!"0".equalsIgnoreCase(resultCode) && !"2016".equalsIgnoreCase(resultCode)) {
                // 送回执
                Intent intent = new Intent("DOWNLOADFASCICLE_ACK_ACTION");
                Bundle bud = new Bundle();
                if (null == recordItem) {
                    bud.putString("transactionId", "null");
                    bud.putString("contentId", "null");
                    bud.putString("chapterId", "null");
                    bud.putString("fascicleId", "null");
                } else {
                    bud.putString("transactionId", recordItem.remark);
                    bud.putString("contentId", recordItem.contentId);
                    bud.putString("chapterId", recordItem.chapterId);
                    // fascicleId is the bookId of the item's first segment, so segments must have
                    // at least one entry whenever an acknowledgement is sent.
                    bud.putString("fascicleId", recordItem.segments.get(0).bookId);
                }
                intent.putExtras(bud);
                if (null != HttpUtils.getContext()) {
                    HttpUtils.getContext().sendBroadcast(intent);
                }
            }
            msg.setData(data);
            msg.what = 77;
            handler.sendMessage(msg);
        }
        // Deletion is requested even when no message was built, so the path is never reused after
        // this call.
        HttpUtils.deleteFile(depict);
    }

    @Override
    public final void restoreState(Bundle bundle) {
        super.restoreState(bundle);
    }

}
