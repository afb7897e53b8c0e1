/*
 * Builds a dialog that shows the preset_download_full_book message, wrapping the shared
 * bookstore_dialog layout in a FinishReaderDialog with the divider, title and checkbox row hidden.
 * newInstance stores the DownloadItem in the arguments under BOOK_DESC_TAG.
 * BookDescDownloadClickListener reads it back when OK is tapped, and BookDescDismissListener
 * closes the dialog on cancel.
 */
package com.obletec.bplusc.bookshelf.preset;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.reader.book.FinishReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

public final class BookDescDownloadDialog extends DialogFragment {
    public static BookDescDownloadDialog newInstance(DownloadItem downloadItem) {
        BookDescDownloadDialog bookDescDownloadDialog = new BookDescDownloadDialog();
        Bundle bundle = new Bundle();
        // Passing the item through the arguments Bundle, not a field, lets it survive the fragment
        // being recreated by the system.
        bundle.putSerializable("BOOK_DESC_TAG", downloadItem);
        bookDescDownloadDialog.setArguments(bundle);
        return bookDescDownloadDialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        FinishReaderDialog finishReaderDialog = new FinishReaderDialog(getActivity());
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.bookstore_dialog, null);
        ((LinearLayout) contentView.findViewById(R.id.line_layout)).setVisibility(View.GONE);
        TextView titleView = (TextView) contentView.findViewById(R.id.TitleText);
        titleView.setText(R.string.book_reader_exit_remind);
        // The title text is set but the view is hidden, so only the message line shows.
        titleView.setVisibility(View.GONE);
        TextView messageView = (TextView) contentView.findViewById(R.id.DialogText);
        messageView.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
        messageView.setText(R.string.preset_download_full_book);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        ((RelativeLayout) contentView.findViewById(R.id.DialogLinearLayout_checkbox)).setVisibility(View.GONE);
        finishReaderDialog.setContent(contentView);
        // Both listeners keep a reference to this fragment so they can dismiss it after handling
        // the tap.
        finishReaderDialog.setOkListener(new BookDescDownloadClickListener(this)).setCancelListener(new BookDescDismissListener(this));
        return finishReaderDialog;
    }
}
