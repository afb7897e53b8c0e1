/*
 * Receives the paper view's page content text, and the current and target page addresses plus page
 * details when the page asks for the previous or next page.
 */
package com.obletec.bplusc.reader.paper;

public interface PaperPageCallback{

    void onNewsContent(String newsContent);

    void onPrevPage(String currPageUrl, String nextPageUrl, PaperPageInfo newsinfo);

    void onNextPage(String currPageUrl, String nextPageUrl, PaperPageInfo newsinfo);

}
