/*
 * Applies reader tool callbacks to the shared BookReader. Seek-bar moves either jump to a
 * percentage or, while page turning is locked, only buffer the progress. Button actions move
 * between chapters or pages, go back to a saved position, show the page-flip widget, or record the
 * action. The adOverlay and savedPageLocation fields tie the calls together: onPageChanged saves
 * the position on the first seek, and a later SEEKBAR action jumps back to it.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ReaderAction;

/**
 * ReaderToolsCallback事件监听派发
 * 
 */
final class BookReaderListener implements ReaderToolsCallback{

	/**
	 * Reader whose fields and methods every callback reads and changes; it is set once at
	 * construction.
	 */
	final BookReader reader;
	
	BookReaderListener(BookReader reader){
		this.reader=reader;
	}
	
	@Override
	public void onPageChanged(int page) {
        if( !reader.pageTurnLocked ){
        	// When seeking is disabled, only the progress view is redrawn. The method returns
        	// before adOverlay or the saved position change.
        	if( reader.currentPage!=null && !reader.currentPage.isTextPage() ) {
        		reader.progressView.bindChapterInfo(reader.currentPage, true, false);
        		if( reader.toolsBar != null ){
        			reader.toolsBar.refresh();
        		}
        		return;
            }
            // Only the first seek in a run saves a position. While adOverlay stays SEEKBAR, later
            // seeks keep the earlier savedPageLocation, so a SEEKBAR action returns to where
            // seeking began.
            if( ReaderAction.SEEKBAR != reader.adOverlay && reader.currentPage!=null ) {
                reader.savedPageLocation = reader.currentPage.getReadingPosition();
            }
            reader.adOverlay = ReaderAction.SEEKBAR;
            // The page argument is passed on as a percentage, not as a page index.
            BookReader.seekToPercent(reader, page);
        } else {
        	// While page turning is locked, the value is only buffered and adOverlay is left as it
        	// was.
        	reader.bufferTurnReadProgress(page);
        }
        if( reader.toolsBar!=null ){
        	reader.toolsBar.refresh();
        }
	}
	
	@Override
	public void onAction(ReaderAction action) {
        // Every action is stored in adBanner before the switch, including the ones the switch
        // ignores.
        reader.adBanner=action;
        switch(action){
        case PREBUTTON:
            reader.finalizePageTurning();
            reader.delayLoad();
            reader.moveToPreviousChapter();
            reader.updatePageBookmarkState();
            if(reader.toolsBar!=null){
            	if(!reader.toolsBar.isHidden()){
            		reader.toolsBar.refresh();
            	}
            }
            break;
        case NEXTBUTTON:
        	// A non-text page advances by a single page, while a text page jumps straight to the
        	// next chapter.
        	if(reader.currentPage!=null && !reader.currentPage.isTextPage()){
        		reader.goToNextPage();
        	}else{
        		reader.moveToNextChapter();
        	}
        	if(reader.toolsBar!=null){
        		if(!reader.toolsBar.isHidden()){
        			reader.toolsBar.refresh();
        		}
        	}
        	break;
        case SEEKBAR:
            if(ReaderAction.SEEKBAR == reader.adOverlay){
                // This relies on savedPageLocation, which is set only in onPageChanged.
                reader.goToPage(reader.savedPageLocation.getPageIndex());
            }
            break;
		case DISPLAYBUTTON:
			// The widget is made visible only if it is not already shown, in either theme.
			if(reader.pageFlipWidget!=null && !reader.pageFlipWidget.isShown()){
				if( AppPrefs.isNightTheme() ) {
					reader.pageFlipWidget.setVisibility(android.view.View.VISIBLE);
				} else {
					reader.pageFlipWidget.setVisibility(android.view.View.VISIBLE);
				}
			}
			break;
		case BOOKMARKBUTTON:
		case REPORT:
			// Bookmark and report only mark adOverlay; no navigation happens here.
			reader.adOverlay = action;
			break;

        default:
        	break;
        }
	}
	
	@Override
	public void onRefresh() {
		if(reader.toolsBar!=null){
			reader.toolsBar.refresh();
		}
	}

}
