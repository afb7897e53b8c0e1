/*
 * Provides a transparent SurfaceView whose touch events post a drawing task to a background render
 * thread. The constructor registers the view for surface callbacks and starts that thread.
 * surfaceCreated starts a new thread if the old one has ended, then sets ready. surfaceDestroyed
 * clears ready and quits the thread's Looper, which ends that thread. While ready and a turner is
 * set, each touch posts drawTask to the thread's Handler. The touch is then passed on to the
 * SurfaceView handling, whose result is returned.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 用于绘制翻页效果的surfaceview
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    SurfaceHolder holder;
    private Context context;
    private PageTurner defaultTurner = new DefaultPageTurner(this);
    PageTurner turner;
    /**
     * 是否在触摸时提交绘制任务
     */
    private boolean ready = false;
    /**
     * 用于绘制的线程
     */
    private RenderThread renderThread;
    /**
     * 绘制任务
     */
    private Runnable drawTask = new RenderTask(this);

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        holder = this.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);
        this.setLongClickable(true);
        // 设置翻页效果---Default
        this.turner = this.defaultTurner;
        // The thread runs before any surface exists; touches post no drawing until surfaceCreated
        // sets ready.
        renderThread = new RenderThread(MySurfaceView.this);
        renderThread.start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!renderThread.isAlive()) {
            renderThread = new RenderThread(MySurfaceView.this);
            renderThread.start();
        }
        ready = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        ready = false;
        // getLooper can block briefly if the thread has started but not yet prepared its Looper.
        Looper looper = renderThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent te) {
        if (!ready || turner == null) {
            return super.onTouchEvent(te);
        }
        LooperThread thread = this.renderThread;
        Runnable render = this.drawTask;
        if (thread.isAlive()) {
            if (thread.handler == null) {
                // The Handler belongs to one thread object. A thread replaced in surfaceCreated
                // starts without one, so it is built again on the first touch after that.
                thread.handler = new Handler(thread.getLooper());
            }
            thread.handler.post(render);
        }
        return super.onTouchEvent(te);
    }

}
