/*
 * Activity that fills the screen with a JSWebView with JavaScript on and UTF-8 text, then picks
 * its content from intent extras. The MN_PAPER_FROM_LOCAL_MEB flag wins over URL, and with neither
 * the activity finishes at once. The local path reads the current article from the MnPaperReader
 * singleton. It wraps each cached image path as an ImageItem in a PaperImageData and loads the
 * HTML built by PaperImageHtmlBuilder. onDestroy stops and destroys the web view.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.obletec.bplusc.data.model.NewsArticle;
import com.obletec.bplusc.reader.paper.ImageItem;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.PaperImageData;
import com.obletec.bplusc.reader.paper.PaperImageHtmlBuilder;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.JSWebView;

/**
 * Picture viewer of the paper reader. With "URL" it shows that picture page; with
 * MN_PAPER_FROM_LOCAL_MEB it shows the pictures of the offline article open in the paper reader,
 * which were cached on disk, one per screen.
 */
public class MnPaperPicture extends Activity {
    private static final String TAG = "MnPaperPicture";
    private JSWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(this);
        webView = new JSWebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        setContentView(root);

        // The flag is checked before URL, so a URL extra is ignored whenever the flag is true.
        boolean fromLocal = getIntent().getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB", false);
        String url = getIntent().getStringExtra("URL");
        if (fromLocal) {
            // The IMAGE_GROUP value is used only in the log message when no pictures are found.
            showLocalPictures(getIntent().getStringExtra("IMAGE_GROUP"));
        } else if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        } else {
            finish();
        }
    }

    /**
     * The pictures of the article shown by the paper reader. Closes when there are none.
     */
    private void showLocalPictures(String group) {
        // With no paper reader open, or no cached paths on its current article, the activity
        // finishes, so it never shows an empty page.
        MnPaperReader reader = MnPaperReader.getInstance();
        NewsArticle article = reader != null ? reader.getCurrentArticle() : null;
        if (article == null || article.cachedImagePaths == null || article.cachedImagePaths.isEmpty()) {
            Logger.info(TAG, "no cached pictures for group " + group);
            finish();
            return;
        }
        PaperImageData data = new PaperImageData(article.title);
        for (String path : article.cachedImagePaths) {
            data.images.add(new ImageItem("file://" + path, article.title, null, article.summary));
        }
        String html = new PaperImageHtmlBuilder(data).buildHtml();
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            // Setting the field to null makes a second onDestroy skip the view that was already
            // destroyed.
            webView = null;
        }
        super.onDestroy();
    }
}
