package com.obletec.bplusc.reader.ui;

import android.view.View;

final class CloseDialogListener
  implements View.OnClickListener
{
  final ReaderDialog dialog;

  CloseDialogListener(ReaderDialog paramReaderDialog)
  {
    this.dialog = paramReaderDialog;
  }

  public final void onClick(View paramView)
  {
    // Only dismisses; nothing is reported to the caller.
    this.dialog.dismiss();
  }
}
