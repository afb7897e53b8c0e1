package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.PluginInfo;

final class PluginInfoClickListener
  implements View.OnClickListener
{
  final PlayManagerActivity activity;
  final ReaderDialog dialog;

  PluginInfoClickListener(PlayManagerActivity paramPlayManagerActivity, ReaderDialog paramReaderDialog)
  {
    this.activity = paramPlayManagerActivity;
    this.dialog = paramReaderDialog;
  }

  public final void onClick(View paramView)
  {
    // Dismisses first, then opens plugin info for id "0202". The player screen finishes so back
    // does not return to it.
    this.dialog.dismiss();
    Intent localIntent = new Intent(this.activity, PluginInfo.class);
    localIntent.putExtra("PLUGIN_ID_TAG", "0202");
    this.activity.startActivity(localIntent);
    this.activity.finish();
  }
}
