/*
 * Activity listing a book's fascicles from the Intent extras; tapping one opens a download dialog
 * built around FascicleDownloadBlock, together with a progress dialog. Replies from the presenters
 * reach onFascicleMessage. It closes the progress dialog, hands codes -1 and 7071 to ErrorDialog,
 * resends and shows a toast for other failures, and on a successful reply with what 24 builds a
 * DownloadItem, queues the fascicle with FascicleDownloader and sets RESULT_OK. downloadPending
 * ties the dialog's back key to a confirmation prompt, and closeDownloadDialog resets both the
 * flag and the dialogs.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.FascicleListPresenter;
import com.obletec.bplusc.presenter.SubscribeFasciclePresenter;
import com.obletec.bplusc.reader.PluginInfo2;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架上分册书籍的分册列表：点击分册显示下载项，订购成功后加入下载队列
 */
public class LocalBookShelfFascicleList extends CMActivity {

    /**
     * Created with the activity, so both presenters that receive it post their replies to the
     * thread that created this activity.
     */
    Handler handler = new LocalBookShelfFascicleHandler(this);
    FascicleListPresenter contentPresenter;
    SubscribeFasciclePresenter fasciclePresenter;
    /** 分册列表请求 */
    AbsPresenter downloadTask;
    /** 分册订购请求 */
    AbsPresenter secondaryTask;
    /** 有等待结果的下载 */
    boolean downloadPending = false;

    /**
     * Same order as the list rows, so a clicked row position indexes straight into this list.
     */
    private List fascicles = new ArrayList();
    private String contentId;
    private String bookName;
    private String contentType;
    private String name;
    private int chargeMode;
    private ArrayAdapter listAdapter;
    /** 下载项对话框 */
    private ReaderDialog downloadDialog;
    /** 订购请求进行中的等待框 */
    private Dialog progressDialog;
    private String currentFascicleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The instanceof test covers a missing or wrongly typed extra; in that case the list stays
        // empty and no rows appear.
        if (extras != null && extras.getSerializable("fascicleInfos") instanceof List) {
            fascicles = (List) extras.getSerializable("fascicleInfos");
        }
        contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
        bookName = getIntent().getStringExtra("BOOKNAME_TAG");
        contentType = getIntent().getStringExtra("CONTENT_TYPE_TAG");
        name = getIntent().getStringExtra("NAME_TAG");
        // 0 when the extra is absent.
        chargeMode = getIntent().getIntExtra("CHARGEMODE", 0);

        contentPresenter = new FascicleListPresenter(handler);
        fasciclePresenter = new SubscribeFasciclePresenter(handler);
        // Same objects under the generic AbsPresenter type, so releasing the two presenters in
        // onDestroy covers these too.
        downloadTask = contentPresenter;
        secondaryTask = fasciclePresenter;

        ListView listView = new ListView(this);
        // The names are copied once into a new list, so later changes to fascicles do not reach
        // the adapter.
        listAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, fascicleNames());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDownloadDialog((PluginInfo2) fascicles.get(position));
            }
        });
        setContentView(listView);
        // Falls back to NAME_TAG when BOOKNAME_TAG is missing.
        setTitleBarText(bookName != null ? bookName : name);
    }

    private List fascicleNames() {
        List names = new ArrayList();
        for (int i = 0; i < fascicles.size(); i++) {
            // Every element must be a PluginInfo2; any other type fails here with a
            // ClassCastException.
            names.add(((PluginInfo2) fascicles.get(i)).pluginName);
        }
        return names;
    }

    private void showDownloadDialog(PluginInfo2 fascicle) {
        // Earlier dialogs are closed first, so at most one download dialog is open at a time.
        closeDownloadDialog();
        // Kept so a subscription reply without a fascicleId can still be tied to this fascicle.
        currentFascicleId = fascicle.pluginId;
        // Not shown here; it goes to FascicleDownloadBlock and is dismissed whenever a reply
        // arrives or the download dialog closes.
        progressDialog = new Dialog(this);
        progressDialog.setTitle(fascicle.pluginName);
        progressDialog.setCancelable(false);
        FascicleDownloadBlock block = new FascicleDownloadBlock(this, progressDialog, contentId, contentId,
                fascicle.pluginId, fascicle.pluginName, fascicle.pluginId, true, fascicles);
        ListView row = new ListView(this);
        row.setAdapter(block.adapter);
        downloadDialog = new ReaderDialog(this, 1);
        downloadDialog.setTitleText(fascicle.pluginName);
        downloadDialog.addContentView(row);
        downloadDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the ACTION_UP of back is handled, so a single press opens one prompt;
                // without a pending download the key falls through to the dialog's default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && downloadPending) {
                    confirmCloseDownload();
                    return true;
                }
                return false;
            }
        });
        downloadDialog.show();
        // Set after show; it stays true until closeDownloadDialog clears it.
        downloadPending = true;
    }

    /**
     * 下载进行中按返回：确认后关闭下载对话框
     */
    private void confirmCloseDownload() {
        ReaderDialog prompt = new ReaderDialog(this, 2);
        prompt.setTitleText(R.string.book_reader_exit_remind);
        prompt.setPositiveButton(R.string.button_confirm, new FascicleDialogConfirmClickListener(this, prompt));
        prompt.setNegativeButton(R.string.button_cancel, new FascicleDialogCancelClickListener(this, prompt));
        prompt.show();
    }

    final void closeDownloadDialog() {
        // Cleared before the dismissals, so the flag ends false even when neither dialog was
        // showing.
        downloadPending = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        // Dropped so the next tap builds a new dialog; progressDialog keeps its last, dismissed
        // instance.
        downloadDialog = null;
    }

    /**
     * 重新请求分册列表
     */
    final void refreshFascicles() {
        Bundle bundle = new Bundle();
        // Asks for up to 100 entries starting at 1; any fascicles beyond that window are not
        // requested.
        bundle.putString("contentId", contentId);
        bundle.putInt("start", 1);
        bundle.putInt("count", 100);
        contentPresenter.sendRequest(bundle);
    }

    /**
     * 23：分册列表；24：分册订购结果
     */
    final void onFascicleMessage(String code, int what, Bundle data) {
        // Every reply, success or failure, ends the wait.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // ErrorDialog.handleError with a FascicleLoginCallback carrying what runs only when
        // dismissDialogs returns false.
        if ("-1".equals(code) || "7071".equals(code)) {
            if (!ErrorDialog.dismissDialogs(this)) {
                new ErrorDialog(this).handleError(code, new FascicleLoginCallback(this, what));
            }
            return;
        }
        // Any other non-zero code calls FascicleResendCallback.resendRequest(false) and then shows
        // a toast with the mapped message.
        if (!"0".equals(code)) {
            new FascicleResendCallback(this).resendRequest(false);
            ToastUtil.showToast(this, ErrorMessages.getErrorMessage(code));
            return;
        }
        // Only a successful reply with what 24 and data starts a download; a successful 23 changes
        // nothing here.
        if (what == 24 && data != null) {
            DownloadItem book = new DownloadItem();
            book.contentId = contentId;
            book.contentName = bookName;
            book.contentId = name;
            book.contentType = contentType;
            book.errorCode = chargeMode;
            FascicleDownloader downloader = new FascicleDownloader(this);
            downloader.currentBook = book;
            // Falls back to the id remembered when the dialog was opened.
            if (data.getString("fascicleId") == null) {
                data.putString("fascicleId", currentFascicleId);
            }
            downloader.addFascicleRecord(data);
            // Starts whatever addFascicleRecord placed in downloader.items.
            downloader.startDownloads(downloader.items);
            closeDownloadDialog();
            // Tells the caller a fascicle was queued; the activity itself stays open.
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are closed before the presenters are released and the activity goes away, so no
        // dialog window outlives it.
        closeDownloadDialog();
        if (contentPresenter != null) {
            contentPresenter.release();
        }
        if (fasciclePresenter != null) {
            fasciclePresenter.release();
        }
        super.onDestroy();
    }
}
