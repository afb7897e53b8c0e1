/*
 * Dismisses the dialog, copies sourceUrl into playUrl and asks the system to view it. It then
 * finishes PlayManagerActivity whether or not a viewer started.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obletec.bplusc.util.Logger;

final class VideoPlayClickListener
  implements View.OnClickListener
{
  final PlayManagerActivity activity;
  final ReaderDialog dialog;

  VideoPlayClickListener(PlayManagerActivity activity, ReaderDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
    this.activity.playUrl = this.activity.sourceUrl;
    Intent intent = new Intent("android.intent.action.VIEW");
    if ((this.activity.playUrl != null) && (this.activity.playUrl.toLowerCase().startsWith("http")))
      intent.setDataAndType(Uri.parse(this.activity.playUrl), "video/*");
    else if (this.activity.playUrl != null)
      intent.setData(Uri.parse(this.activity.playUrl));
    try
    {
      this.activity.startActivity(intent);
    }
    catch (Exception e)
    {
      Logger.debug("VideoPlayerActivity", "exception:" + e.toString());
      e.printStackTrace();
    }
    this.activity.finish();
  }
}
