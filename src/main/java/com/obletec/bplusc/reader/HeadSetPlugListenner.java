/*
 * Registers itself in its constructor for the headset-plug and audio-becoming-noisy broadcasts,
 * and reports either kind of unplugging to a ProgressListener as event 0. It stays registered
 * until release is called. release unregisters it and drops the context and listener, so no later
 * broadcast is forwarded.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.obletec.bplusc.util.Logger;

/**
 * 耳机插拔监听：耳机拔出时通知监听器（事件0），以便暂停语音朗读
 */
public class HeadSetPlugListenner extends BroadcastReceiver {

    /** 耳机拔出 */
    public static final int EVENT_HEADSET_UNPLUGGED = 0;

    private Context context;

    private ProgressListener listener;

    private boolean registered;

    public HeadSetPlugListenner(Context context, ProgressListener listener) {
        this.context = context;
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        context.registerReceiver(this, filter);
        // Registration happens in the constructor, so each instance needs exactly one release to
        // unregister it.
        registered = true;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        boolean unplugged = false;
        // A missing state extra reads as -1 and does not count as an unplug.
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // state 0 为拔出，1 为插入；注册时收到的粘性广播不处理
            unplugged = intent.getIntExtra("state", -1) == 0 && !isInitialStickyBroadcast();
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            // The noisy broadcast needs no extra check and always counts as an unplug.
            unplugged = true;
        }
        if (unplugged && listener != null) {
            Logger.debug("HeadSetPlugListenner", "headset unplugged");
            listener.onProgress(EVENT_HEADSET_UNPLUGGED);
        }
    }

    /**
     * 注销广播接收器
     */
    public final void release() {
        // The flag and the caught IllegalArgumentException let release be called more than once
        // without throwing.
        if (registered && context != null) {
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                Logger.error("HeadSetPlugListenner", "receiver not registered");
            }
        }
        // The state is reset even when unregistering failed.
        registered = false;
        listener = null;
        context = null;
    }
}
