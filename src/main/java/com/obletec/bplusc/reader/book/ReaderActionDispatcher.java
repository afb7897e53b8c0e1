/*
 * Routes toolbar button actions for the BookReader. The tools bar is hidden first. Most network
 * features then either start a LoginManager login with the reader's helper for that feature, or
 * show a long network-error toast. Several cases record a tracking event before that check, so
 * offline clicks are still counted. Detail and bookshelf actions go to the tools bar's own action
 * listener.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ToolbarButtonListener;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ReaderActionDispatcher implements ToolbarButtonListener {
    final BookReader reader;

    ReaderActionDispatcher(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onToolbarButtonClick(ReaderAction action) {
        // Hidden before the switch, so every action closes the bar, including those the switch
        // ignores.
        reader.toolsBar.hide();
        switch (action) {
            case NETWORK_LOGIN:
                // Each network case has the same shape. If connected, it logs in with that case's
                // helper; otherwise it shows the error hint as a long toast.
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    LoginManager.loginWithCallback(reader, reader.networkLoginHelper);
                } else {
                    ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG);
                }
                break;
            case MOREBUTTON:
                // Only reachable once the chapter list has been loaded
                if (reader.chapterListView != null) {
                    LoginManager.loginWithCallback(reader, reader.moreLoginHelper);
                } else {
                    ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG);
                }
                break;
            case PRESENTBUTTON:
                // Tracked before the connectivity check, so the event is recorded even without a
                // network.
                reader.startTrackOnEvent("book_more_preseBook", "");
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    LoginManager.loginWithCallback(reader, reader.presentBookLoginHelper);
                } else {
                    ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG);
                }
                break;
            case TICKETBUTTON:
                reader.startTrackOnEvent("book_more_submtVote", "");
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    LoginManager.loginWithCallback(reader, reader.voteLoginHelper);
                } else {
                    ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG);
                }
                break;
            case SCOREBUTTON:
                reader.startTrackOnEvent("book_more_score", "");
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    LoginManager.loginWithCallback(reader, reader.scoreLoginHelper);
                } else {
                    ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG);
                }
                break;
            case DOWNLOAD:
                reader.startTrackOnEvent("book_click_downIcon", "");
                if (!reader.toolsBar.isHidden()) {
                    reader.toolsBar.hide();
                }
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    LoginManager.loginWithCallback(reader, reader.downloadLoginHelper);
                } else {
                    ToastUtil.showToastWithDuration(reader.context, reader
                            .getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG);
                }
                break;
            case DETAILBUTTON:
            case ADDTOBOOKSHELF:
                // 详情 and 加入书架 are the tools bar's own actions (ReaderEventListener)
                reader.toolsBar.actionListener.onActionToggled(action, false);
                break;
            // Any other action only gets the bar hidden.
            default:
                break;
        }
    }

}
