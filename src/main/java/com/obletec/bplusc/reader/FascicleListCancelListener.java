/*
 * Cancel action for a FascicleList. When the list was opened from the reader, it finishes the list
 * and any current BookReader instance; otherwise it only cancels the pending load.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.view.Cancellable;

class FascicleListCancelListener implements Cancellable {

    final FascicleList owner;

    FascicleListCancelListener(FascicleList fascicleList) {
        this.owner = fascicleList;
    }

    public void cancel() {
        if (owner.openedFromReader) {
        	owner.finish();
            if (BookReader.getInstance() != null) {
            	BookReader.getInstance().finish();
            }
        } else {
        	owner.cancelLoading();
        }
    }
}
