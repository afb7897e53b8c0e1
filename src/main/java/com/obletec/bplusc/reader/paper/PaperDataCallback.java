/*
 * Receives a loaded news article together with its content string.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.data.model.NewsArticle;

public abstract interface PaperDataCallback {

	abstract void onItemLoaded(NewsArticle paperBean,String content);

}
