/*
 * Page subclass whose constructor only sets pageType to 2; it adds no fields and no behaviour.
 */
package com.obletec.bplusc.reader.page;

/**
 * A page that shows no book text of its own (pageType 2), such as an order or end page; it is
 * never bookmarked.
 */
public final class SpecialPage extends Page {

    public SpecialPage() {
        this.pageType = 2;
    }
}
