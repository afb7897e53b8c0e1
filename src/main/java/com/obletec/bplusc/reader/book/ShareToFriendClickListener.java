/*
 * Handles the friend share button. If the network is available, it starts the share activity with
 * the dialog's fields as extras and SHARE_TO_FRIEND as the share type. Otherwise it shows a
 * network-error toast. Unlike the crowd listener, it logs no tracking event.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.HttpServiceManager;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;
import com.evnoto.client.wxapi.ShareType;
import com.evnoto.client.wxapi.WXEntryActivity;

/**
 * 微信分享事件
 *
 */
final class ShareToFriendClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareToFriendClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (HttpServiceManager.getInstance().isNetworkAvailable()) {
            Intent intent = new Intent(dialog.context, WXEntryActivity.class);
            // The keys and field mapping match ShareToCrowdClickListener, since both start the
            // same activity; only the share type differs.
            intent.putExtra("contentID", dialog.contentId);
            intent.putExtra("chapterID", dialog.chapterId);
            intent.putExtra("CHAPTER_NAME_TAG",
                    dialog.chapterName);
            intent.putExtra(IntentKeys.bookName, dialog.shareTitle);
            intent.putExtra(IntentKeys.bigLogo, dialog.shareSummary);
            intent.putExtra(IntentKeys.content, dialog.bookName);
            intent.putExtra(IntentKeys.shareObj, dialog.coverUrl);
            intent.putExtra(IntentKeys.rtid, dialog.authorId);
            intent.putExtra(IntentKeys.ppid, dialog.sourceId);
            intent.putExtra(IntentKeys.std, dialog.priceText);
            intent.putExtra(IntentKeys.type, dialog.mediaType);
            intent.putExtra(IntentKeys.url, dialog.shareUrl);
            intent.putExtra(IntentKeys.status, dialog.paidFlag);
            intent.putExtra(IntentKeys.extend, dialog.readRange);
            intent.putExtra("AUTHOR_NAME_TAG", dialog.authorName);
            intent.putExtra(IntentKeys.fromBplusc, true);
            intent.putExtra(WXEntryActivity.SHARE_TYPE_KEY, ShareType.SHARE_TO_FRIEND);
            // canShare is false for dialogs built with the second constructor.
            intent.putExtra(IntentKeys.fromC, dialog.canShare);
            dialog.context.startActivity(intent);
        } else {
            ToastUtil.showToastWithDuration(dialog.context,
                    dialog.context.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
        }
        // Dismissal follows both branches, so when offline the toast is the only feedback.
        dialog.dismiss();
    }
}
