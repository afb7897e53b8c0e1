package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.DownloadDao2;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.presenter.media.ContentPresenter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  下载书籍接口 Callback
 */
final class RecordResponseCallback implements Handler.Callback {
    /**
     * Turns the first RecordRsp node into a DownloadItem and adds it only when the book is neither
     * on the shelf nor downloaded.
     */
    final LoginModel model;

    RecordResponseCallback(LoginModel model) {
        this.model = model;
    }

    /**
     * 获取数据回调
     */
    public final boolean handleMessage(Message msg) {
        DownloadItem item = null;
        Bundle data = msg.getData();
        ResponseData responseData;
        HashMap<String, String> dItem = null;
        // The parsed document must be under "doc". Without it nothing is built or added.
        responseData = (ResponseData) data.getSerializable("doc");
        new ContentPresenter();
        // Starts as an empty item, so a response without RecordRsp still reaches the name check
        // below.
        DownloadItem downloadItem = new DownloadItem();
        if (responseData != null) {
            ArrayList ltemp = responseData.getNodes("Response.RecordRsp");
            if (ltemp != null && ltemp.size() > 0) {
                ResponseNode recordNode = (ResponseNode) ltemp.get(0);
                dItem = new HashMap<String, String>();
                ArrayList t1 = recordNode.getChildren("contentID");
                // Each field takes the first matching child's value, or null when that child is
                // absent.
                dItem.put("contentID", t1 != null && t1.size() > 0
                        ? ((ResponseNode) t1.get(0)).getValue() : null);
                ArrayList t2 = recordNode.getChildren("contentName");
                dItem.put("contentName", t2 != null && t2.size() > 0
                        ? ((ResponseNode) t2.get(0)).getValue() : null);
                ArrayList t3 = recordNode.getChildren("authorName");
                dItem.put("authorName", t3 != null && t3.size() > 0
                        ? ((ResponseNode) t3.get(0)).getValue() : null);
                ArrayList t4 = recordNode.getChildren("smallLogo");
                dItem.put("smallLogo", t4 != null && t4.size() > 0
                        ? ((ResponseNode) t4.get(0)).getValue() : null);
                ArrayList t5 = recordNode.getChildren("bigLogo");
                dItem.put("bigLogo", t5 != null && t5.size() > 0
                        ? ((ResponseNode) t5.get(0)).getValue() : null);
                ArrayList t6 = recordNode.getChildren("chargeMode");
                dItem.put("chargeMode", t6 != null && t6.size() > 0
                        ? ((ResponseNode) t6.get(0)).getValue() : null);
                ArrayList t7 = recordNode.getChildren("isSerial");
                dItem.put("isSerial", t7 != null && t7.size() > 0
                        ? ((ResponseNode) t7.get(0)).getValue() : null);
                ArrayList t8 = recordNode.getChildren("fasciculeStatus");
                String fasciculeStatus = (t8 != null && t8.size() > 0)
                        ? ((ResponseNode) t8.get(0)).getValue() : null;

                dItem.put("fasciculeStatus", fasciculeStatus);
                ArrayList t9 = recordNode.getChildren("isFinish");
                String isFinish = (t9 != null && t9.size() > 0)
                        ? ((ResponseNode) t9.get(0)).getValue() : null;
                dItem.put("isFinish", isFinish);
                ArrayList t10 = recordNode.getChildren("recordType");
                dItem.put("recordType", t10 != null && t10.size() > 0
                        ? ((ResponseNode) t10.get(0)).getValue() : null);
                ArrayList t11 = recordNode.getChildren("firstChapterId");
                dItem.put("firstChapterId", t11 != null && t11.size() > 0
                        ? ((ResponseNode) t11.get(0)).getValue() : null);
                // Items built here always carry contentType "1".
                dItem.put("contentType", "1");

                // A fasciculeStatus of "1" builds with mode 2. Anything else, including null,
                // builds with mode 1.
                if (fasciculeStatus != null && "1".equals(fasciculeStatus)) {
                    DownloadContentController.getInstance(HttpUtils.getContext());
                    downloadItem = DownloadContentController.buildContentData(dItem, 2);
                }
                else {
                    DownloadContentController.getInstance(HttpUtils.getContext());
                    downloadItem = DownloadContentController.buildContentData(dItem, 1);
                }
            }

            item = downloadItem;

            // An item without a name is dropped before any shelf lookup.
            if (item == null || item.contentId == null) {
                return false;
            }

            // check if content in shelf, if not, add to shelf
            item.vip = true;
            item.enabled = false;
            item.sortIndex = 0;
            // Shelf and download checks match by name only.
            boolean isOnShelf = ShelfBookmarkDao.getInstance().isOnShelf(item.contentId);
            boolean hasDownload = DownloadDao2.getInstance().hasDownload(item.contentId);

            if (!isOnShelf && !hasDownload) {
                LoginModel.saveShelfBookmark(model, item);
            }
        }

        // Always returns false, so the Handler's own handleMessage also sees the message.
        return false;
    }
}
