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

  VideoPlayClickListener(PlayManagerActivity paramPlayManagerActivity, ReaderDialog paramReaderDialog)
  {
    this.activity = paramPlayManagerActivity;
    this.dialog = paramReaderDialog;
  }

  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
    this.activity.playUrl = this.activity.sourceUrl;
    Intent localIntent = new Intent("android.intent.action.VIEW");
    if ((this.activity.playUrl != null) && (this.activity.playUrl.toLowerCase().startsWith("http")))
      localIntent.setDataAndType(Uri.parse(this.activity.playUrl), "video/*");
    else if (this.activity.playUrl != null)
      localIntent.setData(Uri.parse(this.activity.playUrl));
    try
    {
      this.activity.startActivity(localIntent);
    }
    catch (Exception localException)
    {
      // If no app handles the intent, the failure is only logged.
      Logger.debug("VideoPlayerActivity", "exception:" + localException.toString());
      localException.printStackTrace();
    }
    // The activity finishes whether or not the launch succeeded.
    this.activity.finish();
  }
}
