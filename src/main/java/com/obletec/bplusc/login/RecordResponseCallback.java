/*
 * Turns a record response into a shelf entry. handleMessage takes the ResponseData stored under
 * "doc" in the message bundle and copies the first value of each known child of the first
 * Response.RecordRsp node into a map. DownloadContentController then builds a DownloadItem from
 * that map. The item is marked VIP and not ordered, and LoginModel saves it as a shelf bookmark
 * only when it is neither on the shelf nor downloaded.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.DownloadFascicleDao;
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
        // A missing "doc" entry yields null, and a null here skips all the work.
        responseData = (ResponseData) data.getSerializable("doc");
        new ContentPresenter();
        // Starts as an empty item, so when no RecordRsp node exists, the contentId check below
        // decides whether anything is saved.
        DownloadItem downloadItem = new DownloadItem();
        if (responseData != null) {
            ArrayList recordNodes = responseData.getNodes("Response.RecordRsp");
            if (recordNodes != null && recordNodes.size() > 0) {
                ResponseNode recordNode = (ResponseNode) recordNodes.get(0);
                dItem = new HashMap<String, String>();
                ArrayList contentIdNodes = recordNode.getChildren("contentID");
                // Each field takes the value of the first child with that name; a missing child
                // stores null under the key instead of leaving the key out.
                dItem.put("contentID", contentIdNodes != null && contentIdNodes.size() > 0
                        ? ((ResponseNode) contentIdNodes.get(0)).getValue() : null);
                ArrayList contentNameNodes = recordNode.getChildren("contentName");
                dItem.put("contentName", contentNameNodes != null && contentNameNodes.size() > 0
                        ? ((ResponseNode) contentNameNodes.get(0)).getValue() : null);
                ArrayList authorNameNodes = recordNode.getChildren("authorName");
                dItem.put("authorName", authorNameNodes != null && authorNameNodes.size() > 0
                        ? ((ResponseNode) authorNameNodes.get(0)).getValue() : null);
                ArrayList smallLogoNodes = recordNode.getChildren("smallLogo");
                dItem.put("smallLogo", smallLogoNodes != null && smallLogoNodes.size() > 0
                        ? ((ResponseNode) smallLogoNodes.get(0)).getValue() : null);
                ArrayList bigLogoNodes = recordNode.getChildren("bigLogo");
                dItem.put("bigLogo", bigLogoNodes != null && bigLogoNodes.size() > 0
                        ? ((ResponseNode) bigLogoNodes.get(0)).getValue() : null);
                ArrayList chargeModeNodes = recordNode.getChildren("chargeMode");
                dItem.put("chargeMode", chargeModeNodes != null && chargeModeNodes.size() > 0
                        ? ((ResponseNode) chargeModeNodes.get(0)).getValue() : null);
                ArrayList isSerialNodes = recordNode.getChildren("isSerial");
                dItem.put("isSerial", isSerialNodes != null && isSerialNodes.size() > 0
                        ? ((ResponseNode) isSerialNodes.get(0)).getValue() : null);
                ArrayList fasciculeStatusNodes = recordNode.getChildren("fasciculeStatus");
                String fasciculeStatus = (fasciculeStatusNodes != null && fasciculeStatusNodes.size() > 0)
                        ? ((ResponseNode) fasciculeStatusNodes.get(0)).getValue() : null;

                dItem.put("fasciculeStatus", fasciculeStatus);
                ArrayList isFinishNodes = recordNode.getChildren("isFinish");
                String isFinish = (isFinishNodes != null && isFinishNodes.size() > 0)
                        ? ((ResponseNode) isFinishNodes.get(0)).getValue() : null;
                dItem.put("isFinish", isFinish);
                ArrayList recordTypeNodes = recordNode.getChildren("recordType");
                dItem.put("recordType", recordTypeNodes != null && recordTypeNodes.size() > 0
                        ? ((ResponseNode) recordTypeNodes.get(0)).getValue() : null);
                ArrayList firstChapterIdNodes = recordNode.getChildren("firstChapterId");
                dItem.put("firstChapterId", firstChapterIdNodes != null && firstChapterIdNodes.size() > 0
                        ? ((ResponseNode) firstChapterIdNodes.get(0)).getValue() : null);
                // contentType is fixed at "1" for every record.
                dItem.put("contentType", "1");

                // fasciculeStatus picks the build mode: "1" builds with 2, while any other value
                // or a missing field builds with 1, so "0" gives mode 1.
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

            // Without a contentId the shelf and download lookups have no key, so handling stops
            // here.
            if (item == null || item.contentId == null) {
                return false;
            }

            // check if content in shelf, if not, add to shelf
            item.vip = true;
            // These flags are set before the lookups and travel with the item that is passed to
            // saveShelfBookmark.
            item.ordered = false;
            item.isUpdate = 0;
            boolean isOnShelf = ShelfBookmarkDao.getInstance().isOnShelf(item.contentId);
            boolean hasDownload = DownloadFascicleDao.getInstance().hasDownload(item.contentId);

            // Only content that is absent from both the shelf and the download records is added,
            // so a book already present in either place is not saved again.
            if (!isOnShelf && !hasDownload) {
                LoginModel.saveShelfBookmark(model, item);
            }
        }

        return false;
    }
}
