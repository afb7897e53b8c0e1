package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnoto.client.R;

/**
 * Shows a titled warning dialog. Every way out only closes it.
 */
public final class ConsumeWarningDialog
{
  public static void show(Context paramContext, String paramString1, String paramString2)
  {
    ReaderDialog localReaderDialog = new ReaderDialog(paramContext, 0);
    View localView = LayoutInflater.from(paramContext).inflate(R.layout.consume_warning_layout, null);
    TextView localTextView1 = (TextView)localView.findViewById(R.id.title);
    localTextView1.setTextColor(ThemeResources.getThemeColor(R.color.blue));
    localTextView1.setText(paramString1);
    TextView localTextView2 = (TextView)localView.findViewById(R.id.consume_warning_text);
    localTextView2.setText(paramString2);
    ((Button)localView.findViewById(R.id.close)).setOnClickListener(new CloseDialogListener(localReaderDialog));
    localReaderDialog.addContentView(localView).setPositiveButton(R.string.setting_alert_ok, new OkDialogListener(localReaderDialog));
    // Back press and taps outside also dismiss it, just like the close and OK buttons.
    localReaderDialog.setCancelable(true);
    localReaderDialog.setCanceledOnTouchOutside(true);
    localReaderDialog.show();
  }
}
