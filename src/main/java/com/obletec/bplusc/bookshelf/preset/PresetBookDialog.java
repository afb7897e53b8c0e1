/*
 * Shows a preset book's title, author line and introduction in a ReaderDialog with a download
 * button. The positive button hands the same DownloadItem to PresetDownloadClickListener, which
 * starts the download. The negative button closes the dialog through PresetDialogCancelListener.
 */
package com.obletec.bplusc.bookshelf.preset;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

/**
 * The DownloadItem is stored in a Bundle under "data", and onCreateDialog reads it back by the same key.
 */
public final class PresetBookDialog extends DialogFragment {
    public static PresetBookDialog newInstance(DownloadItem downloadItem) {
        PresetBookDialog presetBookDialog = new PresetBookDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", downloadItem);
        presetBookDialog.setArguments(bundle);
        return presetBookDialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item is read back from the arguments on each creation, including after the fragment
        // is recreated.
        DownloadItem downloadItem = (DownloadItem) getArguments().getSerializable("data");
        ReaderDialog readerDialog = new ReaderDialog(getActivity(), 2);
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_download_preset_book, null);
        TextView authorView = (TextView) contentView.findViewById(R.id.author_name);
        // The fields carry other data than their names suggest: description fills the author line,
        // bookDesc follows the intro text, and contentName becomes the title.
        authorView.setText(downloadItem.description);
        authorView.setTextColor(ThemeResources.getThemeColor(R.color.Unite_hint_text));
        TextView descriptionView = (TextView) contentView.findViewById(R.id.description);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.listening_introduce));
        // Only the first three characters of the introduction label get the title color. The rest
        // of the label and the appended bookDesc keep the hint color set on the view.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeResources.getThemeColor(R.color.Unite_title_text)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(downloadItem.bookDesc);
        descriptionView.setTextColor(ThemeResources.getThemeColor(R.color.Unite_hint_text));
        descriptionView.setText(spannableStringBuilder);
        // contentName becomes the dialog's own title, outside the inflated layout.
        readerDialog.setTitleText(downloadItem.contentName);
        readerDialog.addContentView(contentView);
        // The negative button gets an empty label and only dismisses. The positive button receives
        // the item already read above.
        readerDialog.setPositiveButton(R.string.btn_download_preset_book, new PresetDownloadClickListener(this, downloadItem)).setNegativeButton("", new PresetDialogCancelListener(this));
        return readerDialog;
    }
}
