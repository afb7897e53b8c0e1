/*
 * Screen listing the books of one folder, identified by the FolderID and FolderName intent extras.
 * onCreate registers a receiver for the office_onPause broadcast, builds the layout and attaches a
 * LocalBookShelfView. That view draws items from FolderDetailItemSource and reports selections to
 * callback, and the pause, resume and destroy callbacks are forwarded to it. The receiver stays
 * registered until onDestroy.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.ItemSelectionListener;
import com.obletec.bplusc.bookshelf.LocalBookShelfView;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

public class FolderDetailListActivity extends CMActivity {
    private final String TAG = "FolderDetailListActivity";
    LocalBookShelfView folderPresenter;
    private String folderName;
    FolderListLoader dataLoader;
    String folderId;
    private LinearLayout rootLayout;
    public ItemSelectionListener callback = new FolderItemActionCallback(this);
    /**
     * Read in onResume; when true, the office reader is launched once and the flag is reset.
     */
    boolean startOfficeReader;
    private BroadcastReceiver pauseReceiver = new OfficePauseReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.error("FolderDetailListActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // The title feature must be dropped before setContentView, which is why this precedes
        // inflating the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("office_onPause");
        registerReceiver(this.pauseReceiver, filter);
        // Either extra may be absent, in which case the field is null.
        this.folderId = getIntent().getStringExtra("FolderID");
        this.folderName = getIntent().getStringExtra("FolderName");
        this.dataLoader = new FolderListLoader(this);
        this.rootLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.folder_detail_main, null);
        setContentView(this.rootLayout);
        setTitleBarText(this.folderName);
        // callback is created at field initialisation, so it is ready before the view is
        // constructed.
        this.folderPresenter = new LocalBookShelfView(this, new FolderDetailItemSource(this), null, this.callback, false);
        this.folderPresenter.attachTo(this.rootLayout);
    }

    @Override
    protected void onResume() {
        Logger.error("FolderDetailListActivity", "onResume");
        this.folderPresenter.onResume();
        try {
            // Reopen the office reader once if it was paused while this screen was hidden
            if (this.startOfficeReader) {
                Intent intent = new Intent();
                // Starting an activity from another package throws ActivityNotFoundException when
                // it is not installed. The catch swallows that, and since the flag is cleared only
                // after a successful start, the launch is retried on the next resume.
                intent.setClassName("com.ophone.reader.office", "com.ophone.reader.ui.office.OfficeReader");
                intent.putExtra("STARTFROMMAINAPP", true);
                startActivity(intent);
                this.startOfficeReader = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.error("FolderDetailListActivity", "onPause");
        this.folderPresenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logger.error("FolderDetailListActivity", "onDestroy");
        this.folderPresenter.onDestroy();
        if (this.pauseReceiver != null) {
            unregisterReceiver(this.pauseReceiver);
        }
        super.onDestroy();
    }
}
