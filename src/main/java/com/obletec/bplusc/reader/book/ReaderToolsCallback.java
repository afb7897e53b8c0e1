/*
 * Reports reader-tool actions, page changes and refresh requests to its implementer.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderAction;

public interface ReaderToolsCallback {


    void onAction(ReaderAction readerAction);


    void onPageChanged(int pageIndex);


    void onRefresh();
}
