/*
 * Keeps two reusable PageBitmap slots keyed by page position, where key 0 marks a free slot and
 * PageFlipDirection constants name the pages. One instance is shared through a static field: each
 * constructor call makes the new cache the shared one, and getInstance builds a 480 by 800 cache
 * when none exists. FlipAnimator and PageFlipWidget fetch bitmaps through getPage. remapKeys
 * relabels the slots after a page turn, so a bitmap already drawn for the next or previous page
 * becomes the current one without redrawing. release recycles the bitmaps and clears the shared
 * instance if it is this cache.
 */
package com.neusoft.reader.ui.pageflip;

public final class PageBitmapCache {
	public PageBitmapCache(int width, int height) {
		this.width =width;
		this.height = height;
		if(instance!=this){
			instance = null;
		}
		instance = this;
	}
    public static   PageBitmapCache getInstance(){
    	if(instance==null){
    		instance = new PageBitmapCache(480, 800);
    	}
		return instance;
    }
    
    public final boolean isEmpty(){
    	// A slot is only emptied by release, so once getPage has filled one this returns false
    	// until release. Keys play no part here.
    	if(pages!=null){
    		try {
    			for (int i = 0; i < capacity; i++) {
    				if(pages[i]!=null){
    					return false;
    				}
    			}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return true;
    }
    
    private static PageBitmapCache instance;
    private final int capacity = 2;
    private final PageBitmap[] pages = new PageBitmap[capacity];
    private final int[] pageKeys = new int[capacity];
    int width;
    int height;
    
    public final PageBitmap getPage(int index) {
        int pageNum = index;
        // A hit returns that slot's PageBitmap as it is. A request for key 0 matches a free slot
        // and returns what it holds, which is null if that slot was never filled.
        for (int i = 0; i < capacity; i++)
            if (pageNum == pageKeys[i])
                return pages[i];
        // 优先使用空位，否则复用不是当前页的位置
        int pos = -1;
        for (int i = 0; i < capacity; i++)
            if (pageKeys[i] == 0)
            {
                pos = i;
                break;
            }
        
        // On a miss, the first free slot is used, else the first one whose key is not
        // PageFlipDirection.CURRENT. Its PageBitmap is reused and still holds the evicted page until
        // redrawn.
        if (pos == -1)
            for (int i = 0; i < capacity; i++)
                if (pageKeys[i] != PageFlipDirection.CURRENT)
                {
                    pos = i;
                    break;
                }
        
        // The key is claimed before any drawing, and a new PageBitmap is created only for a slot
        // never filled. With slot 0 holding CURRENT and slot 1 holding NEXT, a miss for PREVIOUS
        // takes slot 1, dropping the NEXT label.
        pageKeys[pos] = pageNum;
        if (pages[pos] == null)
            pages[pos] = new PageBitmap(this);
        return pages[pos];
    }
    
    public final void remapKeys(boolean next)
    {
        // Only keys move; each PageBitmap stays in its slot. On a forward turn CURRENT becomes
        // PREVIOUS, NEXT becomes CURRENT, and any other key frees its slot. A backward turn
        // mirrors this, so slots {CURRENT, NEXT} become {PREVIOUS, CURRENT} for next true and
        // {NEXT, 0} for next false.
        for (int i = 0; i < capacity; i++)
            if (pageKeys[i] != 0)
            {
                int slot = i;
                int key = pageKeys[i];
                int newKey;
                if (next)
                    switch (key)
                    {
                        case PageFlipDirection.CURRENT:
                            newKey = PageFlipDirection.PREVIOUS;
                            break;
                        case PageFlipDirection.NEXT:
                            newKey = PageFlipDirection.CURRENT;
                            break;
                        default:
                            newKey = 0;
                            break;
                    
                    }
                else
                    switch (key)
                    {
                        case PageFlipDirection.PREVIOUS:
                            newKey = PageFlipDirection.CURRENT;
                            break;
                        case PageFlipDirection.CURRENT:
                            newKey = PageFlipDirection.NEXT;
                            break;
                        default:
                            newKey = 0;
                            break;
                    
                    }
                pageKeys[slot] = newKey;
            }
        
    }
    
    public final void invalidateBitmaps()
    {
        // Clears each page's tag but keeps its bitmap and key.
        for (int i = 0; i < capacity; i++)
        {
            PageBitmap bd = pages[i];
            if (bd != null)
                bd.tag = null;
        }
        
    }
    
    public final void release()
    {
        if (pages != null)
        {
            for (int i = 0; i < capacity; i++)
            {
                PageBitmap bd = pages[i];
                if (bd != null)
                {
                    if (bd.bitmap != null && !bd.bitmap.isRecycled())
                        bd.bitmap.recycle();
                    bd.bitmap = null;
                    System.gc();
                }
                pages[i] = null;
            }
            
        }
        // Only the shared instance is cleared, so a later getInstance builds a fresh 480 by 800
        // cache. Releasing an older cache after a newer one was made leaves the newer one shared.
        if(instance==this){
        	instance = null;
        }
    }
}
