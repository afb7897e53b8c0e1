/*
 * Dismisses the given ReaderDialog on click; ConsumeWarningDialog attaches it to its layout's
 * close button.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class CloseDialogListener
  implements View.OnClickListener
{
  final ReaderDialog dialog;

  CloseDialogListener(ReaderDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
