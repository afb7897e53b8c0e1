/*
 * Builds and shows a cancelable ReaderDialog from consume_warning_layout, with a title and a
 * warning message. Both its close button and its OK button only dismiss it.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnoto.client.R;

public final class ConsumeWarningDialog
{
  public static void show(Context context, String title, String message)
  {
    ReaderDialog dialog = new ReaderDialog(context, 0);
    View contentView = LayoutInflater.from(context).inflate(R.layout.consume_warning_layout, null);
    TextView titleText = (TextView)contentView.findViewById(R.id.title);
    // The title color is taken from ThemeResources.getThemeColor when the dialog is shown, not
    // from the layout.
    titleText.setTextColor(ThemeResources.getThemeColor(R.color.blue));
    titleText.setText(title);
    TextView warningText = (TextView)contentView.findViewById(R.id.consume_warning_text);
    warningText.setText(message);
    ((Button)contentView.findViewById(R.id.close)).setOnClickListener(new CloseDialogListener(dialog));
    dialog.addContentView(contentView).setPositiveButton(R.string.setting_alert_ok, new OkDialogListener(dialog));
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }
}
