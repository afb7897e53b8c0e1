/*
 * Handles image download results for the shake-lottery activity. For message 1 with result code 0,
 * it decodes the file at the bundled image_path into the activity's shared imageDrawable, but only
 * when the bundled image_uri matches one of the activity's two expected URIs.
 */
package com.obletec.bplusc.shakelottery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ShakelotteryImageHandler extends Handler {
    final ShakelotteryActivity activity;

    ShakelotteryImageHandler(ShakelotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            // arg1 holds the numeric result code; it is turned into text and compared with "0" for
            // success.
            String retCode = String.valueOf(msg.arg1);
            Bundle bundle = msg.getData();
            if (retCode != null && "0".equals(retCode)) {
                // Both branches write the same field, so whichever matching image arrives last
                // replaces the earlier one; a URI matching neither expected value is ignored.
                if (this.activity.imageUriA.equals(bundle.getString("image_uri"))) {
                    this.activity.imageDrawable =
                        ShakelotteryActivity.decodeImage(this.activity, bundle.getString("image_path"));
                    if (this.activity.imageDrawable == null) {
                    }
                } else if (this.activity.imageUriB.equals(bundle.getString("image_uri"))) {
                    this.activity.imageDrawable =
                        ShakelotteryActivity.decodeImage(this.activity, bundle.getString("image_path"));
                    if (this.activity.imageDrawable == null) {
                    }
                }
            }
        }
    }
}
