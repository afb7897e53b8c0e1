/*
 * Shows one help page in a WebView placed in the single_title layout. The title comes from the
 * page_name extra when it is present.
 */
package com.obletec.bplusc.help;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evnoto.client.R;
import com.obletec.bplusc.app.CMActivity;

/**
 * 帮助内容页：extra “page” 为页码，“page_name” 为标题；内容为 assets/help/page&lt;页码&gt;.html
 */
public class HelpPage extends CMActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives page 0.
        int page = getIntent().getIntExtra("page", 0);
        String pageName = getIntent().getStringExtra("page_name");
        webView = new WebView(this);
        setContentView(R.layout.single_title);
        ((FrameLayout) findViewById(R.id.activity_content)).addView(webView);
        if (pageName != null) {
            setTitle(pageName);
            setTitleBarText(pageName);
        }
        // Example: page 3 loads page3.html from the help folder in assets.
        webView.loadUrl("file:///android_asset/help/page" + page + ".html");
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases it along with the activity; the field is nulled so it is
        // not destroyed twice.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
