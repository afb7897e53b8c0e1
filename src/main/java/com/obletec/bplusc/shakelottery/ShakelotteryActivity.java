/*
 * Shake-to-draw screen. An accelerometer shake or a tap on the button goes through startShake,
 * which ignores input while busy and otherwise hands off to the ShakeCallback. The image and the
 * two buttons are built in code, and up to two images are requested over HTTP, with results going
 * to imageHandler. The sensor listener is registered only between onResume and onPause. onDestroy
 * clears timeoutHandler and releases any sound player. prepareShake builds the rotation animation,
 * with ShakelotteryAnimationListener attached, that ShakeAnimator later starts on the image.
 */
package com.obletec.bplusc.shakelottery;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

/**
 * 摇一摇抽奖：摇动手机或点击按钮后，3 秒后打开结果页（rURL）
 */
public class ShakelotteryActivity extends CMActivity implements SensorEventListener {
    private static final String TAG = "ShakelotteryActivity";
    /** 判定为摇动的加速度（去掉重力后） */
    private static final float SHAKE_THRESHOLD = 14.0F;

    /**
     * Read from AppPrefs in onCreate. It also chooses the voice button's first background.
     */
    boolean voiceOn;
    /**
     * While true, startShake ignores button taps and sensor events alike.
     */
    boolean busy = false;
    Button lotteryButton;
    Button voiceButton;
    /**
     * When non-null, prepareShake puts it on the image; otherwise the image keeps its current
     * drawable.
     */
    Drawable imageDrawable;
    /**
     * Null when playing silently, after a failed start or after resetAfterSound. onDestroy
     * releases it when non-null.
     */
    MediaPlayer soundPlayer;
    /** 摇动动画 */
    Animation animator;
    /** 摇动动画的启动器 */
    ShakeAnimator shakeAnimator;
    String imageUriA;
    String imageUriB;
    /**
     * Result page address taken from rURL, falling back to dURL when rURL is absent.
     */
    String resultUrl;
    String soundUrl;

    /**
     * onDestroy removes every pending message and callback from this handler.
     */
    Handler timeoutHandler = new ShakelotteryResultHandler(this);
    Handler imageHandler = new ShakelotteryImageHandler(this);
    /**
     * Receives every shake that startShake lets through.
     */
    private ShakeCallback shakeCallback = new ShakeStarter(this, (byte) 0);
    private SensorManager sensorManager;
    private LayerImageView shakeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultUrl = getIntent().getStringExtra("rURL");
        // dURL is read only when rURL is missing, so resultUrl stays null when neither extra is
        // present.
        if (resultUrl == null) {
            resultUrl = getIntent().getStringExtra("dURL");
        }
        imageUriA = String.valueOf(getIntent().getStringExtra("pURL"));
        imageUriB = String.valueOf(getIntent().getStringExtra("sURL"));
        voiceOn = AppPrefs.isVoicePlay();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        shakeImage = new LayerImageView(this, this);
        LayerImageView.setSoftwareLayer(shakeImage);
        shakeImage.setImageDrawable(ThemeResources.getDrawable(R.drawable.shake_result_dialog_close_btn));
        // A height of 0 with weight 1 lets the image take all the vertical space the two buttons
        // leave in the vertical layout.
        root.addView(shakeImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1.0F));
        lotteryButton = new Button(this);
        lotteryButton.setText("摇一摇");
        lotteryButton.setOnClickListener(new ShakelotteryClickListener(this));
        root.addView(lotteryButton);
        voiceButton = new Button(this);
        voiceButton.setBackgroundDrawable(ThemeResources.getDrawable(voiceOn ? R.drawable.close_voice : R.drawable.voice_imagebg));
        voiceButton.setOnClickListener(new VoiceToggleListener(this));
        root.addView(voiceButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        shakeAnimator = new ShakeAnimator();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Downloads start only after the views and handlers exist. requestImage skips null or
        // empty extras, so zero, one or two requests may be sent.
        requestImage(getIntent().getStringExtra("pURL"));
        requestImage(getIntent().getStringExtra("sURL"));
    }

    private void requestImage(String url) {
        // A null or empty address sends no request.
        if (url == null || url.length() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // Each image gets its own DownloadPresenter, and both report to the same imageHandler.
        new DownloadPresenter(imageHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP).sendRequest(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // With no accelerometer, nothing is registered and the button is the only trigger.
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            // Unregistering here, paired with registering in onResume, keeps shake detection off
            // while the activity is not in the foreground.
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Subtracts standard gravity from the vector length so a phone at rest gives about 0. For
        // example, x = 0, y = 0, z = 25 gives 25 - 9.81 = 15.19, which is above 14 and triggers a
        // shake.
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        // Nothing debounces here: every reading above the threshold calls startShake, and only
        // busy stops repeats.
        if (acceleration > SHAKE_THRESHOLD) {
            startShake(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 摇动（按钮或传感器）；上一次结果出来之前不再响应
     */
    static void startShake(ShakelotteryActivity activity) {
        // Button and sensor share this guard, so both are ignored while a round is in progress.
        if (activity.busy) {
            return;
        }
        activity.shakeCallback.onShake();
    }

    final void startShakeSilently() {
        Logger.debug(TAG, "startShakeSilently");
        // With no player, resetAfterSound and onDestroy find nothing to release.
        soundPlayer = null;
    }

    final void startShakeWithVoice() {
        Logger.debug(TAG, "startShakeWithVoice");
        try {
            soundPlayer = new MediaPlayer();
            // Any failure while loading or starting, such as a missing shake.mp3 asset, is caught
            // and leaves soundPlayer null.
            AssetFileDescriptor afd = getAssets().openFd("shake.mp3");
            soundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor may be closed once setDataSource has returned.
            afd.close();
            // prepare is synchronous and blocks this thread until the player is ready; start
            // follows immediately.
            soundPlayer.prepare();
            soundPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            soundPlayer = null;
        }
    }

    /**
     * 准备摇动动画（摆动三次）
     */
    final void prepareShake() {
        // Rotates between -15 and 15 degrees around the centre of the image.
        animator = new RotateAnimation(-15.0F, 15.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animator.setDuration(250);
        // Five repeats in reverse mode mean 6 passes of 250 ms, which is 1.5 s in total, or three
        // full swings out and back.
        animator.setRepeatCount(5);
        animator.setRepeatMode(Animation.REVERSE);
        // The listener is attached before ShakeAnimator starts the animation, so it is present
        // from the first pass.
        animator.setAnimationListener(new ShakelotteryAnimationListener(this));
        if (imageDrawable != null) {
            shakeImage.setImageDrawable(imageDrawable);
        }
    }

    /**
     * 声音播完后释放播放器
     */
    static void resetAfterSound(ShakelotteryActivity activity) {
        activity.soundPlayer = null;
        // Cancelling stops the swinging image once the sound is over. A null animator means
        // prepareShake never ran.
        if (activity.animator != null) {
            activity.animator.cancel();
        }
    }

    /**
     * Returns null for a null path or when BitmapFactory cannot decode the file, so callers must
     * handle null. Otherwise it wraps the bitmap with the activity's resources.
     */
    static Drawable decodeImage(ShakelotteryActivity activity, String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(activity.getResources(), bitmap);
    }

    @Override
    protected void onDestroy() {
        // Removes every pending message and posted runnable, so no delayed work on this handler
        // runs after the activity is gone.
        timeoutHandler.removeCallbacksAndMessages(null);
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 启动摇动动画
     */
    final class ShakeAnimator {
        /**
         * Does nothing until prepareShake has created the animation, or if the image view is
         * missing.
         */
        void start() {
            if (animator != null && shakeImage != null) {
                shakeImage.startAnimation(animator);
            }
        }
    }
}
