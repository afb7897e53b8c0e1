package com.obletec.bplusc.reader.voicesearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.obletec.bplusc.bookshelf.SearchBarCallback;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.web.JSWebView;

import java.util.ArrayList;

/**
 * 语音搜索：识别一句话。模式 "WEBVIEW" 把结果以 VOICESEARCH 广播（extra command、KEYWORD 与 URL）交给网页，
 * 其他模式交给 SearchBarCallback。
 */
public class VoiceSearchHelper implements RecognitionListener {
    private static final String TAG = "VoiceSearchHelper";

    private final Context context;
    private final String mode;
    private final String url;
    private SearchBarCallback callback;
    private SpeechRecognizer recognizer;

    public VoiceSearchHelper(Context context, String mode, String url) {
        this.context = context;
        this.mode = mode;
        this.url = url;
    }

    public void setCallback(SearchBarCallback callback) {
        this.callback = callback;
    }

    public void startListening() {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            ToastUtil.showToast(context, "语音识别不可用");
            JSWebView.vs_OpenFlag = false;
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        recognizer.startListening(intent);
    }

    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        callback = null;
        JSWebView.vs_OpenFlag = false;
    }

    private void deliver(String text) {
        JSWebView.vs_OpenFlag = false;
        Logger.debug(TAG, "voice result mode=" + mode + " text=" + text);
        if ("WEBVIEW".equals(mode)) {
            Intent intent = new Intent("VOICESEARCH");
            intent.putExtra("command", text);
            intent.putExtra("KEYWORD", text);
            intent.putExtra("URL", url);
            context.sendBroadcast(intent);
        } else if (callback != null) {
            callback.onVoiceSearchResult(text);
        }
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && texts.size() > 0) {
            deliver((String) texts.get(0));
        } else {
            JSWebView.vs_OpenFlag = false;
        }
    }

    @Override
    public void onError(int error) {
        Logger.debug(TAG, "onError " + error);
        JSWebView.vs_OpenFlag = false;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
