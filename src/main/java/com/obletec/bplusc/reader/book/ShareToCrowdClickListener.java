/*
 * Handles the crowd share button. It logs a tracking event chosen by media type, then, if the
 * network is available, starts the share activity with the dialog's fields as extras and
 * SHARE_TO_CROWD as the share type. Otherwise it shows a network-error toast.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.HttpServiceManager;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.evnoto.client.R;
import com.evnoto.client.wxapi.ShareType;
import com.evnoto.client.wxapi.WXEntryActivity;

/**
 * 微信朋友圈分享事件
 *
 */
final class ShareToCrowdClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareToCrowdClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only media types "1", "2" and "3" log an event, each under its own name; any other
        // value, including null, skips tracking, and the literal-first equals needs no null check.
        if ("1".equals(dialog.mediaType)) {
            TrackHelper.getInstance().onEvent(dialog.context,
                    "book_morShare_friCl","");
        } else if ("3".equals(dialog.mediaType)) {
            TrackHelper.getInstance().onEvent(dialog.context,
                    "magz_morShare_friCl","");
        } else if ("2".equals(dialog.mediaType)) {
            TrackHelper.getInstance().onEvent(dialog.context,
                    "comi_morShare_friCl","");
        }
        if (HttpServiceManager.getInstance().isNetworkAvailable()) {
            // Several keys differ from the field names: shareTitle goes under bookName,
            // shareSummary under bigLogo and bookName under content, so the receiver must read
            // them by these keys.
            Intent intent = new Intent(dialog.context, WXEntryActivity.class);
            intent.putExtra("contentID", dialog.contentId);
            intent.putExtra("chapterID", dialog.chapterId);
            intent.putExtra("CHAPTER_NAME_TAG", dialog.chapterName);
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
            intent.putExtra(WXEntryActivity.SHARE_TYPE_KEY, ShareType.SHARE_TO_CROWD);
            intent.putExtra(IntentKeys.fromC, dialog.canShare);
            dialog.context.startActivity(intent);
        } else {
            // 无网络，提示用户打开网络
            ToastUtil.showToastWithDuration(dialog.context,
                    dialog.context.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
        }
        // The dialog is dismissed whether or not the activity was started, so an offline tap shows
        // the toast and closes the sheet.
        dialog.dismiss();
    }
}
