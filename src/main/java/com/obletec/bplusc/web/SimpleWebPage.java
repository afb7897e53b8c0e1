/*
 * Keeps a static handle to the live simple web page screen. The handle is set before the base
 * onCreate and cleared on destroy only if no newer screen replaced it.
 */
package com.obletec.bplusc.web;

import android.os.Bundle;

/**
 * 简单网页（JS startSimplePage 打开）
 */
public class SimpleWebPage extends WebPageActivity {
    private static SimpleWebPage instance;

    public static SimpleWebPage getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
