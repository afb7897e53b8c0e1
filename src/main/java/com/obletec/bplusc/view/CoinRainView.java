/*
 * Shows a translucent full-screen overlay of falling coin bitmaps, then swaps it for a short toast
 * message. The constructor reads the screen size and three coin sizes, seeds the coins at random
 * positions, stores itself as the static instance and registers SystemEventReceiver. show adds the
 * view as a system-alert window. While running is true, each onDraw paints the coins and posts
 * message 1 to CoinRainHandler, which moves them and invalidates again. showToast, reached from
 * Home or the receiver, stops the loop, removes the overlay and shows the message; release frees
 * the rest.
 */
package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 金币下雨效果类
 * 
 * 
 */
public final class CoinRainView extends SurfaceView implements
        SurfaceHolder.Callback {
    /**
     * Set by show; showToast and release clear it, and CoinRainHandler also uses it to remove
     * toastLayout.
     */
    WindowManager windowManager;

    WindowManager.LayoutParams layoutParams;

    private SurfaceHolder holder;

    /**
     * Used as the measured size, the window size and the bounds for coin positions.
     */
    int screenWidth = 0;

    int screenHeight = 0;

    private Paint paint = null;

    /**
     * Replaced in initCoins by normal_coin_size in pixels; it is both the fall step per tick and
     * the right-edge margin for new x values.
     */
    int coinSize = 100;// 金币图片的高度

    /**
     * Set to null by showToast and release.
     */
    List coins  = new ArrayList();// 所有的金币集合

    private int coinCount = 7;// 金币个数

    Random random = new Random();

    /**
     * onDraw paints and schedules the next tick only while this is true.
     */
    private boolean running = true;

    /**
     * When empty, showToast uses the get_book_token_failure string instead.
     */
    private String message = "";

    private Context context;

    CMTextView messageView = null;

    private Bitmap cachedBitmap = null;

    /** 大金币的大小 */
    private float bigCoinSize = 0;

    /** 普通大小金币的大小也是默认的大小 */
    private float normalCoinSize = 0;

    /** 小金币的大小 */
    private float smallCoinSize = 0;

    /**
     * Most recently constructed view, returned by getInstance and cleared by release.
     */
    private static CoinRainView instance;

    private Toast toast = null;

    /**
     * @param context
     */
    public CoinRainView(Context context) {
        super(context);

        // The context must be an Activity, because its window manager is read below.
        this.context = context;

        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSLUCENT);

        // 获取手机分辨率
        DisplayMetrics dm = new DisplayMetrics();

        ((Activity) this.context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // getDimension returns pixels as floats; addCoin scales the bitmap width to these.
        bigCoinSize = context.getResources()
                .getDimension(R.dimen.big_coin_size);
        normalCoinSize = context.getResources()
                .getDimension(R.dimen.normal_coin_size);
        smallCoinSize = context.getResources()
                .getDimension(R.dimen.small_coin_size);

        // Black with alpha 0xCC behind the coins.
        setBackgroundColor(0xCC000000);

        // 获取手机分辨率
        DisplayMetrics metrics = new DisplayMetrics();

        ((Activity) this.context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // Must come after the screen size and coin sizes are set, because addCoin uses them.
        initCoins();

        running = true;

        instance = this;

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        if (this.context != null) {
            // Unregistered again in showToast or release.
            this.context.registerReceiver(receiver, mFilter);
        }
    }

    // 显示界面
    public final void show() {
        windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // A system-alert window covering the full screen from the top-left corner at 0.8 alpha.
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        lp.width = screenWidth;
        lp.height = screenHeight;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.y = 0;
        lp.x = 0;
        lp.alpha = 0.8f;
        lp.format = 1;
        windowManager.addView(this, lp);
    }

    // 显示提示
    public final void showToast() {
        // Stops onDraw from scheduling further ticks before the coins are freed.
        running = false;
        if (coins != null) {
            for (int i = 0; i < coins.size(); i++) {
                Coin coin = (Coin) coins.get(i);
                recycleBitmap(coin.bitmap);
                coins.remove(i);

            }

            coins.clear();
            coins = null;
        }

        this.invalidate();

        try {
            if (windowManager != null) {
                // Wrapped in try so a failed removal does not stop the toast from being shown.
                windowManager.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cachedBitmap != null) {
            if (!cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
            }
            cachedBitmap = null;
        }

        windowManager = null;
        layoutParams = null;

        this.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        toastLayout = (LinearLayout) inflater
                .inflate(R.layout.toast_layout, null);

        messageView = (CMTextView) toastLayout.findViewById(R.id.first_txt);
        if (StringUtil.isEmpty(message)) {
            messageView.setDisplayText(context.getResources().getString(R.string.get_book_token_failure));
        } else {
            messageView.setDisplayText(message);
        }

        // 如果显示的文本经计算后的宽度大于屏幕分辨率宽度，就以分辨率宽度为准
        if (messageView.getTextWidth()
                + (context.getResources().getDimensionPixelSize(
                        R.dimen.toast_margin) * 2) > (screenWidth)) {
            messageView.setWidth(screenWidth
                    - (context.getResources().getDimensionPixelSize(
                            R.dimen.toast_margin) * 2));
        } else {
            messageView.setWidth(messageView.getTextWidth());
        }

        toast = new Toast(context);
        toast.setView(toastLayout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();

        // 取消广播接收器
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which is ignored here.
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (IllegalArgumentException e) {// 已经释放的情况
        }
    }

    /**
     * Package-visible so CoinRainHandler can remove and clear it.
     */
    LinearLayout toastLayout;

    public final void setMessage(String toastMsg) {
        this.message = toastMsg;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always reports the full screen size, whatever the parent's specs.
        setMeasuredDimension(screenWidth, screenHeight);
    }

    // 初始化所有的金币
    private void initCoins() {
        coinSize = context.getResources().getDimensionPixelSize(
                R.dimen.normal_coin_size);

        // Retries until coinCount coins are accepted; addCoin drops overlapping ones, so a call
        // may add nothing.
        while (coins.size() < coinCount) {
            int tempX = random.nextInt(screenWidth - coinSize - 5) + 5;
            // Seed coins start anywhere on screen; replacements in CoinRainHandler start above it.
            int tempY = random.nextInt(screenHeight);

            addCoin(tempX, tempY);
        }
    }

    void addCoin(int x, int y) {
        boolean existed = false;
        Coin coin = new Coin(this);

        int coinRankRnd = random.nextInt(3);
        /**
         * 0:小金币1：正常金币2：大金币
         */
        int coinRank = coinRankRnd;

        Bitmap orignalBitmap = null;
        // Decodes with argument 2 when ErrorMessages.getScreenWidth() is under 480, otherwise 1.
        if (ErrorMessages.getScreenWidth() < 480) {
            orignalBitmap = BitmapUtil.decodeResourceCompressed(
                    R.drawable.gold, 2);
        } else {
            orignalBitmap = BitmapUtil.decodeResourceCompressed(
                    R.drawable.gold, 1);
        }

        // 根据金币等级求出大小

        switch (coinRank) {
            // The scale is target size over decoded width, applied to both axes: a decoded width
            // of 80 and a target of 60 gives 0.75, so 60 px wide.
            case 0:
                // 小金币,根据一个正常的金币求出现在的金币，取去高和宽的比例，这里只取宽的，因为高和宽的比例是一致的
                orignalBitmap = scaleBitmap(smallCoinSize
                        / orignalBitmap.getWidth(), orignalBitmap);
                break;
            case 1:
                // 普通大小金币
                orignalBitmap = scaleBitmap(normalCoinSize
                        / orignalBitmap.getWidth(), orignalBitmap);
                break;
            case 2:
                orignalBitmap = scaleBitmap(
                        bigCoinSize / orignalBitmap.getWidth(), orignalBitmap);
                break;
            // nextInt(3) yields only 0, 1 or 2.
            default:
                // 普通大小金币
                orignalBitmap = scaleBitmap(normalCoinSize
                        / orignalBitmap.getWidth(), orignalBitmap);
                break;
        }

        coin.bitmap = orignalBitmap;
        coin.x = x;
        coin.y = y;

        // The coin is kept only if it overlaps no existing coin under Coin.equals.
        if (coins.size() != 0) {
            for (int i = 0; i < coins.size(); i++) {
                if (((Coin) coins.get(i)).equals(coin)) {
                    existed = true;
                    break;
                }
            }
        }

        if (!existed) {
            coins.add(coin);
        }
    }

    /**
     * Scales uniformly by the same factor on both axes, with filtering on, returning a new bitmap.
     */
    private static Bitmap scaleBitmap(float scale, Bitmap orignalBitmap) {
        Matrix matrix = new Matrix(); // 定义矩阵
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例

        return Bitmap.createBitmap(orignalBitmap, 0, 0,
                orignalBitmap.getWidth(), orignalBitmap.getHeight(), matrix,
                true);
    }

    /**
     * Painting is done in onDraw, so the surface callbacks do nothing.
     */
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {

    }

    public final void release() {
        // Set first so any onDraw during teardown stops scheduling ticks.
        running = false;

        try {
            if (windowManager != null) {
                windowManager.removeView(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        windowManager = null;
        layoutParams = null;

        if (coins != null) {
            coins.clear();
            coins = null;
        }

        if (paint != null) {
            paint = null;
        }

        if (messageView != null) {
            messageView = null;
        }

        if (toastLayout != null) {
            toastLayout.removeAllViews();
            toastLayout = null;
        }

        if (handler != null) {
            // Removes pending tick and teardown messages before the handler is dropped.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (toast != null) {
            toast = null;
        }

        if (instance != null) {
            instance = null;
        }

        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

        this.setBackgroundDrawable(null);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (running) {
            for (int i = 0; i < coins.size(); i++) {
                Coin coin = (Coin) coins.get(i);
                canvas.drawBitmap(coin.bitmap, coin.x, coin.y, paint);
            }

            // One tick every 50 ms after each draw, about 20 frames a second while running.
            handler.sendEmptyMessageDelayed(1, 50);
        }
    }

    /**
     * Skips null and already recycled bitmaps, so it can be called twice on one bitmap.
     */
    static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private Handler handler = new CoinRainHandler(this);

    private BroadcastReceiver receiver = new SystemEventReceiver(this);

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every key event in this window.
        return true;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Consumes every touch, so the overlay cannot be tapped through.
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home ends the effect through showToast; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            showToast();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Null before the first construction and after release.
     */
    public static CoinRainView getInstance() {
        return instance;
    }
}
