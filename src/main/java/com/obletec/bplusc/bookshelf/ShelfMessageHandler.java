/*
 * Dispatches results for a LocalBookMarkSynchronizer on this handler's thread and ignores
 * everything once the owner is cancelled. Bookmark replies with codes 121 and 123 go to
 * handleBookMark when arg1 is 0 and data is attached; otherwise the sync is reported as failed and
 * arg1 is logged. Code 1 announces a cover image, and it triggers an update broadcast only when
 * that image is the cover currently cached for its URI.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.evnoto.client.R;

/** 本地书架消息处理器 */
final class ShelfMessageHandler extends Handler {

    final LocalBookMarkSynchronizer owner;

    ShelfMessageHandler(LocalBookMarkSynchronizer synchronizer) {
        owner = synchronizer;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (owner.cancelled)
            return;
        // Codes 121 and 123 are handled the same way; only the code passed on
        // differs.
        if (msg.what == 121) {
            if (msg.arg1 == 0 && msg.getData() != null)
                owner.handleBookMark(msg.getData(), 121);
            else {
                // Only arg1 of -1 shows the network toast. Every failure, including arg1 of 0 with
                // no data, reports sendSyncResult(false, -1) and logs arg1.
                if (msg.arg1 == -1)
                    ToastUtil.showToastWithDuration(owner.context, owner.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                owner.sendSyncResult(false, -1);

                String code = StatusCodes.code01 + (StatusCodes.timeoutShort + 1);
                TrackLogHelper trackLogHelper = TrackLogHelper.getInstance();
                CallInfo callInfo = new CallInfo("Service", code);
                trackLogHelper.logDebug(owner.context, callInfo, String.valueOf(msg.arg1));
            }
        } else if (msg.what == 1) {
            String uri = null;
            String epath = null;
            if (msg.getData() != null) {
                uri = msg.getData().getString("image_uri");
                epath = msg.getData().getString("image_path");
            }
            // Both strings must be present and the path must equal the cached path for the URI,
            // ignoring case; a mismatched image is dropped without a broadcast.
            if (epath != null && uri != null && epath.equalsIgnoreCase(CoverImageCache.findCoverPath(uri))) {
                owner.sendImageUpdateBroadcast();
            }
        } else if (msg.what == 123) {
            if (msg.arg1 == 0 && msg.getData() != null)
                owner.handleBookMark(msg.getData(), 123);
            else {
                if (msg.arg1 == -1)
                    ToastUtil.showToastWithDuration(owner.context, owner.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                owner.sendSyncResult(false, -1);

                String code = StatusCodes.code01 + (StatusCodes.timeoutShort + 1);
                TrackLogHelper trackLogHelper = TrackLogHelper.getInstance();
                CallInfo callInfo = new CallInfo("Service", code);
                trackLogHelper.logDebug(owner.context, callInfo, String.valueOf(msg.arg1));
            }
        }
    }
}
