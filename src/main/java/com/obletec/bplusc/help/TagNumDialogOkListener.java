/*
 * Confirms the tag number dialog: it notifies the host HelpAbout first, then dismisses the
 * ReaderDialog and releases its views.
 */
package com.obletec.bplusc.help;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class TagNumDialogOkListener implements View.OnClickListener
{
    final TagNumDialogFragment fragment;
    final ReaderDialog dialog;
    
    TagNumDialogOkListener( TagNumDialogFragment dialogFragment, ReaderDialog dialog)
    {
        this.fragment = dialogFragment;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick( View v)
    {
        // The cast holds only while the fragment is attached to a HelpAbout, which is where
        // HelpAboutClickListener shows it.
        HelpAbout about = (HelpAbout)fragment.getActivity();
        about.onTagNumDialogConfirmed();
        dialog.dismiss();
        dialog.releaseViews();
    }
}
