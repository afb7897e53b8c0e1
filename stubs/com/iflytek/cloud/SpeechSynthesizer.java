/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechSynthesizer). It "speaks" the text
 * without sound: on the main looper it reports the start, then moves through the text sentence by
 * sentence at a pace set by the "spd" parameter (0-100), reporting progress by the text's length,
 * and reports completion through the listener. Pause, resume and stop act on that run.
 * Parameter "tts_play_state" reads the state: 0 idle, 1 buffering, 2 playing, 3 paused, 4 stopped
 * or finished.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    static final int STATE_IDLE = 0;
    static final int STATE_BUFFERING = 1;
    static final int STATE_PLAYING = 2;
    static final int STATE_PAUSED = 3;
    static final int STATE_STOPPED = 4;

    /** The SDK's code for an invalid parameter. */
    private static final int ERROR_INVALID_PARAM = 20012;
    private static final long TICK_MS = 250;
    private static final String SENTENCE_ENDS = "\u3002\uff01\uff1f\uff1b\uff0c\u3001,.!?;\n";

    private static SpeechSynthesizer instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();

    private int state = STATE_IDLE;
    private String text;
    private int position;
    private int sentenceStart;
    private int sentenceEnd;
    private SynthesizerListener listener;
    private boolean begun;
    /** Counts speaking runs, so that callbacks of a stopped run are dropped. */
    private int run;

    private SpeechSynthesizer(Context context) {
        this.context = context;
    }

    /**
     * Unlike the SDK, whose initialisation can report a failure code to the listener, this stub
     * always reports code 0 on the main looper and never needs SpeechUtility to have been created
     * first.
     */
    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (instance == null) {
            instance = new SpeechSynthesizer(context);
        }
        if (listener != null) {
            instance.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return instance;
    }

    public synchronized boolean setParameter(String key, String value) {
        if (key == null) {
            return false;
        }
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public synchronized String getParameter(String key) {
        if ("tts_play_state".equals(key)) {
            return String.valueOf(state);
        }
        return params.get(key);
    }

    public synchronized int startSpeaking(String text, SynthesizerListener listener) {
        if (text == null || listener == null) {
            return ERROR_INVALID_PARAM;
        }
        cancelRun();
        final int thisRun = ++run;
        this.text = text;
        this.listener = listener;
        this.position = 0;
        this.begun = false;
        this.sentenceStart = 0;
        this.sentenceEnd = nextSentenceEnd(0);
        state = STATE_BUFFERING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                SynthesizerListener l;
                synchronized (SpeechSynthesizer.this) {
                    if (thisRun != run || state != STATE_BUFFERING) {
                        return;
                    }
                    begun = true;
                    state = STATE_PLAYING;
                    l = SpeechSynthesizer.this.listener;
                }
                l.onBufferProgress(100, 0, SpeechSynthesizer.this.text.length(), null);
                l.onSpeakBegin();
                tick(thisRun);
            }
        });
        return 0;
    }

    public synchronized void stopSpeaking() {
        cancelRun();
        if (state != STATE_IDLE) {
            state = STATE_STOPPED;
        }
    }

    public void pauseSpeaking() {
        SynthesizerListener l;
        synchronized (this) {
            if (state != STATE_PLAYING && state != STATE_BUFFERING) {
                return;
            }
            run++;
            state = STATE_PAUSED;
            l = listener;
        }
        if (l != null) {
            l.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        SynthesizerListener l;
        final int thisRun;
        boolean first;
        synchronized (this) {
            if (state != STATE_PAUSED) {
                return;
            }
            state = STATE_PLAYING;
            l = listener;
            thisRun = ++run;
            first = !begun;
            begun = true;
        }
        if (l != null) {
            if (first) {
                l.onSpeakBegin();
            } else {
                l.onSpeakResumed();
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(thisRun);
            }
        }, TICK_MS);
    }

    public synchronized boolean destroy() {
        cancelRun();
        state = STATE_IDLE;
        listener = null;
        if (instance == this) {
            instance = null;
        }
        return true;
    }

    /** Pending callbacks carry the run they belong to and are dropped once it has changed. */
    private void cancelRun() {
        run++;
    }

    /** One step of speaking: advances through the current sentence, then reports completion. */
    private void tick(final int thisRun) {
        SynthesizerListener l;
        int percent;
        int begin;
        int end;
        boolean done;
        synchronized (this) {
            if (thisRun != run || state != STATE_PLAYING) {
                return;
            }
            l = listener;
            int length = text.length();
            position = Math.min(length, position + charsPerTick());
            if (position >= sentenceEnd && sentenceEnd < length) {
                sentenceStart = sentenceEnd;
                sentenceEnd = nextSentenceEnd(sentenceStart);
            }
            percent = length == 0 ? 100 : (int) (position * 100L / length);
            begin = sentenceStart;
            end = sentenceEnd;
            done = position >= length;
            if (done) {
                state = STATE_STOPPED;
            }
        }
        l.onSpeakProgress(percent, begin, end);
        if (done) {
            l.onCompleted(null);
            return;
        }
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                tick(thisRun);
            }
        }, SystemClock.uptimeMillis() + TICK_MS);
    }

    private int nextSentenceEnd(int from) {
        int length = text.length();
        for (int i = from; i < length; i++) {
            if (SENTENCE_ENDS.indexOf(text.charAt(i)) >= 0) {
                return i + 1;
            }
        }
        return length;
    }

    /** "spd" 0..100 (default 50) gives 3 to 13 characters a second. */
    private int charsPerTick() {
        int speed = 50;
        String spd = params.get("spd");
        if (spd != null) {
            try {
                speed = Math.max(0, Math.min(100, Integer.parseInt(spd.trim())));
            } catch (NumberFormatException e) {
                speed = 50;
            }
        }
        double charsPerSecond = 3 + speed / 10.0;
        return Math.max(1, (int) Math.round(charsPerSecond * TICK_MS / 1000.0));
    }
}
