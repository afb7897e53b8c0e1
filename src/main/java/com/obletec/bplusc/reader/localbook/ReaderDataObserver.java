/*
 * Feeds the HTML viewer page by page from the parser's source within one table-of-contents range
 * and maps image paths to local files; the other viewer callbacks do nothing.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.parser.model.TocEntry;
import com.obletec.bplusc.reader.parser.impl.ResourcePathResolver;
import com.obletec.bplusc.reader.page.TextPage;
import com.neusoft.html.HtmlViewerObserver;
import com.neusoft.reader.core.ContentSource;
import com.neusoft.reader.core.ImageInfo;
import com.neusoft.reader.core.Page;

final class ReaderDataObserver implements HtmlViewerObserver {
    final ChapterParser parser;
    final TocEntry range;

    ReaderDataObserver(ChapterParser parser, TocEntry range) {
        this.parser = parser;
        this.range = range;
    }

    @Override
    public final void processStatus(int status) {
    }

    @Override
    public final ContentSource needMoreData(boolean jump) {
        TextPage source = null;
        // Pages keep coming while parsing is unfinished or the read position is before the range
        // end; with start 1000 and length 500, a page at 1200 of length 300 moves the position to
        // 1500, and once parsed the next call returns null.
        if (!this.parser.parsed || this.parser.readPosition < this.range.start + this.range.length) {
            TextPage page = this.parser.source.getPage(this.parser.readPosition, jump);
            if (page != null) {
                this.parser.readPosition = page.getStart() + page.getLength();
                source = page;
            }
        }
        return source;
    }

    @Override
    public final void handlePageEntry(Page page) {
    }

    @Override
    public final void processImage(ImageInfo img, String path) {
        if (this.parser.source instanceof ResourcePathResolver && img != null && path != null) {
            String temp = ((ResourcePathResolver) this.parser.source).resolvePath(path);
            img.setLocalPath(temp);
        }
    }
}
