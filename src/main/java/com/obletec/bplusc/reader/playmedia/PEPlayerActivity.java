/*
 * Full-screen video activity that plays the URI in its "url" extra with a MediaController. It
 * pauses playback in onPause and stops it in onDestroy. A missing or empty extra finishes it at
 * once, and both the end of playback and any player error finish it too.
 */
package com.obletec.bplusc.reader.playmedia;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obletec.bplusc.util.Logger;

/**
 * The in-app video player for streams (the video plugin's player): plays the extra "url" full
 * screen with the standard controls and closes when the video ends or fails.
 */
public class PEPlayerActivity extends Activity {

    private static final String TAG = "PEPlayerActivity";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keep-screen-on stops the display from sleeping during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String url = getIntent().getStringExtra("url");
        // Returning right after finish skips building the view, so videoView stays null and the
        // lifecycle methods below must check for it.
        if (url == null || url.length() == 0) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.error(TAG, "play error " + what + "/" + extra);
                finish();
                // Returning true marks the error as handled, so the completion listener is not
                // called as well.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused, and nothing in this class resumes it.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Stops playback and releases the player before the activity is torn down.
            videoView.stopPlayback();
            videoView = null;
        }
        super.onDestroy();
    }
}
