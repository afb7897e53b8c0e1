/*
 * Dismisses the ReaderDialog on click; ConsumeWarningDialog attaches it to its positive button.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class OkDialogListener
  implements View.OnClickListener
{
  final ReaderDialog dialog;

  OkDialogListener(ReaderDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
