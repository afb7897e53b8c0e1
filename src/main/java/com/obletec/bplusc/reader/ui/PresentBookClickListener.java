/*
 * A click saves the PresentBook screen when it has unsaved changes and otherwise finishes it, so
 * no single click does both.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class PresentBookClickListener
  implements View.OnClickListener
{
  final PresentBook book;

  PresentBookClickListener(PresentBook book)
  {
    this.book = book;
  }

  public final void onClick(View view)
  {
    if (this.book.hasUnsavedChanges())
    {
      this.book.save();
      return;
    }
    this.book.finish();
  }
}
