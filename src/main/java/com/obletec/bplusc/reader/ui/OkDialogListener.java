package com.obletec.bplusc.reader.ui;

import android.view.View;

final class OkDialogListener
  implements View.OnClickListener
{
  final ReaderDialog dialog;

  OkDialogListener(ReaderDialog paramReaderDialog)
  {
    this.dialog = paramReaderDialog;
  }

  public final void onClick(View paramView)
  {
    // Only dismisses, so it behaves the same as the close button.
    this.dialog.dismiss();
  }
}
