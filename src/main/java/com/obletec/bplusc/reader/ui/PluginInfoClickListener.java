/*
 * Dismisses the dialog and opens PluginInfo with a fixed plugin id under PLUGIN_ID_TAG. It then
 * finishes the PlayManagerActivity, so going back does not return to it.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.PluginInfo;

final class PluginInfoClickListener
  implements View.OnClickListener
{
  final PlayManagerActivity activity;
  final ReaderDialog dialog;

  PluginInfoClickListener(PlayManagerActivity activity, ReaderDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
    Intent intent = new Intent(this.activity, PluginInfo.class);
    intent.putExtra("PLUGIN_ID_TAG", "0202");
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
