/*
 * Handles a tap on a row of the completed downloads list whenever the tab mode is not START. If
 * the item's local file is missing, it shows a dialog whose confirm button
 * (ConfirmDownloadClickListener) downloads the item again and whose cancel button closes it.
 * Otherwise it opens MnPaperReader on the local file.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

import java.io.File;

/**
 * Downloaded meb clicks (on completed tab)
 */
final class DownloadItemClickListener implements AdapterView.OnItemClickListener {
	final DMActivity activity;
	
	DownloadItemClickListener(DMActivity activity) {
	    super();
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView adapterView,
			final View view,
			final int pos, final long id) {
		// Taps in START mode are ignored.
		if(this.activity.tabMode != TabMode.START){
			final DownloadItem item = this.activity.completedAdapter.getDataItem(pos);
			if(item != null){
		        // localPath must be non-null, since new File(null) throws NullPointerException.
		        final File file = new File(item.localPath);
			    if(!file.exists()){
			        final DownloadItem downloadRecord = item;
			        final DMActivity dmActivity = this.activity;
			        LayoutInflater inflater = LayoutInflater.from(dmActivity);
			        View contentView = inflater.inflate(R.layout.bookstore_dialog, null);
			        TextView title = (TextView) contentView.findViewById(R.id.TitleText);
			        title.setText(dmActivity.getResources().getString(R.string.book_reader_exit_remind));
			        TextView msgText = (TextView)contentView.findViewById(R.id.DialogText);
			        msgText.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
			        RelativeLayout checkBoxLinearLayout = (RelativeLayout)contentView.findViewById(R.id.DialogLinearLayout_checkbox);
			        msgText.setText(dmActivity.getResources().getString(R.string.download_complete_file_lost_alert_msg));
			        // The dialog layout's checkbox row is hidden because this alert only needs the
			        // title, the message and the two buttons.
			        checkBoxLinearLayout.setVisibility(View.GONE);
			        final ReaderDialog readerDialog = new ReaderDialog(dmActivity, 2);
			        
			        readerDialog.addContentView(contentView).setPositiveButton(R.string.button_download, new ConfirmDownloadClickListener(dmActivity, readerDialog, downloadRecord)).setNegativeButton(R.string.button_cancel, new CancelClickListener(dmActivity, readerDialog));
			        readerDialog.show();
			        // Returning here keeps the reader from opening on a file that does not exist.
			        return;
			    }
				final Intent intent = new Intent(this.activity, MnPaperReader.class);
				// The reader receives a local-file flag plus the content id, name and file path
				// under these keys.
				intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
				intent.putExtra("MN_PAPER_MEB_CONTENT_ID", item.contentId);
				intent.putExtra("MN_PAPER_MEB_PAPER_NAME", item.contentName);
				intent.putExtra("MN_PAPER_MEB_PATH", item.localPath);
				this.activity.startActivity(intent);
			}
		}
	}
}
