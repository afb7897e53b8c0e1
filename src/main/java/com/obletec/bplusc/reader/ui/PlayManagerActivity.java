package com.obletec.bplusc.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Asks how to play a video when the video plugin is missing: install the plugin (plugin info
 * 0202) or hand the video to the system player. The video URL comes as the extra "url".
 */
public class PlayManagerActivity extends Activity {

    /** The URL the activity was started with. */
    String sourceUrl;

    /** The URL handed to the player. */
    String playUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        sourceUrl = getIntent().getStringExtra("url");

        ReaderDialog dialog = new ReaderDialog(this, 2);
        dialog.setMessageText("\u5b89\u88c5\u89c6\u9891\u63d2\u4ef6\u540e\u53ef\u5728\u5ba2\u6237\u7aef\u5185\u64ad\u653e\uff0c\u4e5f\u53ef\u4ee5\u7528\u7cfb\u7edf\u64ad\u653e\u5668\u64ad\u653e\u3002")
                .setPositiveButton("\u5b89\u88c5\u63d2\u4ef6", new PluginInfoClickListener(this, dialog))
                .setNegativeButton("\u76f4\u63a5\u64ad\u653e", new VideoPlayClickListener(this, dialog));
        dialog.setCancelable(false);
        dialog.show();
    }
}
