/*
 * Builds the list a bookshelf screen shows from the shelf manager's download records, stored
 * files, folders and preset books. Both load methods reset the lists and the count, then
 * buildItemList turns records into LocalBookItem and FolderItem entries, files each book under its
 * folder or at top level, and sorts the result with ShelfItemComparator. Normal mode nests books
 * in folders, copies saved reading fields from the static systemBookMarks map, and adds up to
 * three preset books and a trailing type 3 entry. Search mode flattens folders and adds saved
 * books that are not on the shelf.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Handler;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.folder.FolderItem;
import com.obletec.bplusc.bookshelf.preset.PresetBookStorage;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.FormKey;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.presenter.model.GetPreSetBooks;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BookShelfDataProvider {

	/**
	 * Refilled in place on every load, and loadShelfItems returns this list itself, so a caller's
	 * reference changes on the next load.
	 */
	private List shelfItems;
    private List localSearchItems;
    /**
     * Maps a folder's contentId to its FolderItem; buildItemList replaces it with a new map on
     * each run.
     */
    private Map folderMap;
    private BookShelfManager dataManager;
    /**
     * Counts only top-level books that pass the mode's filter; books inside folders, folders,
     * presets and the trailing entry are not counted.
     */
    private int itemCount;
    /**
     * Chooses the branch taken in buildItemList and loadSystemBookMarks; each public load sets it
     * before doing anything else.
     */
    private boolean localSearchMode;
    private Comparator timeComparator = new BookItemTimeComparator(this);
    private Comparator itemComparator = new ShelfItemComparator(this);
    private Handler refreshHandler = new BookmarkUpdateHandler(this);
    
    /**
     * Package-visible so BookmarkUpdateHandler can send its broadcast through it.
     */
    Context context;
    /**
     * Static, so every provider shares it: saved records keyed by contentId, where a later record
     * with the same id replaces an earlier one. release() sets it to null and the next
     * loadSystemBookMarks creates it again.
     */
    public static Map systemBookMarks = new HashMap();
    
    public BookShelfDataProvider(Context context) {
        this.context = context;
        this.shelfItems = new ArrayList();
        this.localSearchItems = new ArrayList();
    }
    
    public final List loadShelfItems() {
    	this.localSearchMode = false;
        // Calling getDataManager here also initializes dataManager, which loadSystemBookMarks and
        // getFileItems read directly without the lazy getter.
        getDataManager().mergeBookMarks();
        this.shelfItems.clear();
        this.itemCount = 0;
        // Must precede buildItemList. In normal mode that method copies isUpdate, filePath,
        // chapterId, title and position from this map.
        loadSystemBookMarks();
        buildItemList();
        // Presets are matched by contentId against books already on the shelf: matches are dropped
        // from storage and the first three unmatched ones are shown. Example: presets A to E with
        // A on the shelf give deletes [A] and shows [B, C, D]; the loop then stops, so E is never
        // checked.
        ArrayList presetBooks = PresetBookStorage.loadBooks(this.context);
        if (presetBooks.size() != 0) {
        	ArrayList shows = new ArrayList();
        	ArrayList deletes = new ArrayList();
        	for (int i=0; i<presetBooks.size(); i++) {
            	GetPreSetBooks books = (GetPreSetBooks)presetBooks.get(i);
            	boolean find = false;
            	Iterator iterator = this.shelfItems.iterator();
				while (iterator.hasNext()) {
					ShelfItem shelfItem = (ShelfItem) iterator.next();
	                 if (shelfItem instanceof LocalBookItem 
	                		 && null != ((LocalBookItem) shelfItem).bookInfo.contentId 
	                		 && ((LocalBookItem) shelfItem).bookInfo.contentId.equals(books.contentId)) {
						find = true;
						break;
	                 }
            	}
            	if (find) {
            		deletes.add(books);
            	} else {
            		shows.add(books);
            	}
            	
            	if (shows.size() >= 3) {
            		break;
            	}
            }
        	Context ctx = this.context;
        	if (deletes.size() != 0) {
        		// The stored list is loaded again and removeAll matches entries through
        		// GetPreSetBooks.equals; the saved preset counter drops by the number removed.
        		ArrayList list = PresetBookStorage.loadBooks(ctx);
	    		list.removeAll(deletes);
	    		PresetBookStorage.saveBooks(ctx, list);
				AppPrefs.setPresetbookNumber(AppPrefs.getPresetbookNumber()-deletes.size());
        	}
        	for (int i=0; i<shows.size(); i++) {
        		GetPreSetBooks books = (GetPreSetBooks)shows.get(i);
            	// Presets are appended after the sort in buildItemList, so they follow all sorted
            	// entries.
            	shelfItems.add(genPreBook(books));
            }
        }
        
		// The plain type 3 entry goes last and only when the shelf already has an entry, so an
		// empty shelf returns an empty list.
		if (shelfItems.size() > 0) {
			ShelfItem item = new ShelfItem();
			item.type = 3;
			item.visible = true;
	        shelfItems.add(item);
	    }
        return shelfItems;
    }
    
    @SuppressWarnings("unchecked")
	private LocalBookItem genPreBook(GetPreSetBooks preSetBook) {
    	LocalBookItem item = new LocalBookItem();
		Map result = new HashMap();
    	result.put("contentID", preSetBook.contentId);
    	result.put("authorName", preSetBook.authorName);
    	result.put("contentName", preSetBook.contentName);
    	result.put("bigLogo", preSetBook.bigLogo);
    	result.put("chargeMode", "0");
    	result.put("contentType", "1");
    	result.put("description", preSetBook.description);
	    DownloadItem download = DownloadContentController.buildContentData(result, 1);
	    download.md5 = preSetBook.bigLogo;
	    download.paused=true;
	    download.tag = preSetBook.tag;
	    download.description = preSetBook.authorName;
	    CoverImageCache.downloadCoverIfMissing(download);
	    item.bookInfo = download;
	    item.type = 0;
        item.visible = true;
    	item.status = 6;
    	return item;
    }

    /**
     * Search mode runs buildItemList before loadSystemBookMarks, the reverse of loadShelfItems,
     * because the bookmark pass compares saved records against the finished shelfItems. No presets
     * or trailing entry are added here.
     */
    public final List loadLocalSearchItems() {
    	com.obletec.bplusc.util.Logger.debug("xr", "[BookShelfDataProvider] getLocalSearchBookShelfItem");
        this.localSearchMode = true;
        getDataManager().mergeBookMarks();
        this.shelfItems.clear();
        this.localSearchItems.clear();
        this.itemCount = 0;
        buildItemList();
        loadSystemBookMarks();
        Logger.debug("xr", "[BookShelfDataProvider] getLocalSearchBookShelfItem mBookShelfItemList.size = " + this.shelfItems.size());
        Logger.debug("xr", "[BookShelfDataProvider] getLocalSearchBookShelfItem mLocalSearchBookShelfItemList.size = " + this.localSearchItems.size());
        return this.localSearchItems;
    }

	public final int getItemCount() {
		return this.itemCount;
	}
    
    /**
     * Refills the static map from the manager's saved records. In search mode it also adds each
     * saved record whose contentId is not already on the shelf to localSearchItems with status 1;
     * a record with a null contentId still goes into the map but is never added.
     */
    private void loadSystemBookMarks() {
        Logger.debug("xr", "[BookShelfDataProvider] setSystemBookMarkMap");
         if (systemBookMarks != null) {
             systemBookMarks.clear();
         } else {
             systemBookMarks = new HashMap();
         }
         List list = this.dataManager.getSavedBookItems();
         Logger.debug("xr", "[BookShelfDataProvider] setSystemBookMarkMap list.size = " + list.size());
         if (null != list && list.size() > 0) {
             int length = list.size();
             for (int i = 0; i < length; i++) {
                 LocalBookItem bookItem = new LocalBookItem();
                 DownloadItem data = (DownloadItem) list.get(i);
                 bookItem.bookInfo = data;
                 systemBookMarks.put(data.contentId, bookItem);
                 if (this.localSearchMode) {
                 	Logger.debug("xr", "[BookShelfDataProvider] setSystemBookMarkMap in isLocalSearch");
                     if (null != data.contentId) {
								boolean find = false;
								for (int j = 0; j < this.shelfItems.size(); j++) {
									// The cast holds because search mode fills shelfItems with
									// LocalBookItem entries only, folders having been flattened in
									// buildItemList.
									LocalBookItem item = (LocalBookItem) this.shelfItems
											.get(j);
									if (data.contentId.equals(item.bookInfo.contentId)) {
										Logger
												.debug(
														"xr",
														"[BookShelfDataProvider] setSystemBookMarkMap data = bookItem.book,data.contentName = "
																+ data.contentName);
										find = true;
										break;
									}
								}
								if (!find) {
                                 LocalBookItem item = new LocalBookItem();
                                 item.bookInfo = data;
                                 item.status = 1;
                                 this.localSearchItems.add(item);
                             }
                     } else {
                         Logger.debug("xr", "[BookShelfDataProvider] setSystemBookMarkMap null == data.contentID,data.contentName = " + data.contentName);
                     }
                }
            }
        }
    }

    /**
     * Download and file books are sorted by fileSize, larger first, before filing, so each
     * folder's items and the loose list keep that order.
     */
    private void buildItemList() {
        List folderRecords = getDataManager().getFolders();
        List books = new ArrayList();
        books.addAll(getDownloadItems());
        books.addAll(getFileItems());
        Collections.sort(books, this.timeComparator);
        List folderItems = new ArrayList();
        List looseBooks = new ArrayList();
        this.folderMap = new HashMap();
        // folderMap must be complete before the book loop, which looks up each book's folder in
        // it.
        for (FormKey data : (List<FormKey>) folderRecords) {
            FolderItem folderItem = new FolderItem();
            folderItem.folderRecord = data;
            folderItem.type = 1;
            folderItems.add(folderItem);
            this.folderMap.put(data.contentId, folderItem);
        }
        for (LocalBookItem localBookItem : (List<LocalBookItem>) books) {
                String folderId = localBookItem.bookInfo.shelfFolderId;
                // shelfFolderId is matched against folder contentIds. An empty or unknown key leaves
                // the book at top level.
                if (StringUtil.isEmpty(folderId) || this.folderMap.get(folderId) == null) {
                    if (this.localSearchMode) {
                        // && binds tighter than ||, so a status 3 book passes only when its
                        // download state is DOWNLOAD_FINISH, and a book of any other status always
                        // passes.
                        if (localBookItem.status == 3 && localBookItem.bookInfo.status == DownloadState.DOWNLOAD_FINISH.ordinal() || localBookItem.status != 3) {
                            this.itemCount++;
                            looseBooks.add(localBookItem);
                        }
                    } else {
                        // Normal mode takes the reading state from the saved record with the same
                        // contentId, so the shelf shows it rather than the download record's own
                        // values.
                        LocalBookItem savedBook = (LocalBookItem) systemBookMarks.get(localBookItem.bookInfo.contentId);
                        if (savedBook != null) {
                            localBookItem.bookInfo.isUpdate = savedBook.bookInfo.isUpdate;
                            localBookItem.bookInfo.filePath = savedBook.bookInfo.filePath;
                            localBookItem.bookInfo.chapterId = savedBook.bookInfo.chapterId;
                            localBookItem.bookInfo.title = savedBook.bookInfo.title;
                            localBookItem.bookInfo.position = savedBook.bookInfo.position;
                        }
                        this.itemCount++;
                        looseBooks.add(localBookItem);
                    }
                } else {
                    FolderItem folder = (FolderItem) this.folderMap.get(folderId);
                    // A folder's timestamp is raised to the largest fileSize among its books and
                    // never lowered. Example: timestamp 100 with books of 250 and 80 ends at 250,
                    // which ShelfItemComparator then sorts by.
                    if (localBookItem.bookInfo.fileSize > folder.folderRecord.timestamp) {
                        folder.folderRecord.timestamp = localBookItem.bookInfo.fileSize;
                    }
                    folder.items.add(localBookItem);
                }
        }
        // Runs after filing, so only folders that received no book are removed, both from the list
        // and from storage.
        removeEmptyFolders(folderItems);
        if (this.localSearchMode) {
			// Folder books go into both lists ahead of the loose books, with the same status
			// filter as above; itemCount is not raised for them.
			for (int j = 0; j < folderItems.size(); j++) {
				FolderItem folderItem = (FolderItem) folderItems.get(j);
				if (folderItem != null) {
					List items = folderItem.items;
					if (items != null) {
						for (int i = 0; i < items.size(); i++) {
							LocalBookItem folderBook = (LocalBookItem) items.get(i);
							if (folderBook.status == 3
									&& folderBook.bookInfo.status == DownloadState.DOWNLOAD_FINISH
											.ordinal()
									|| folderBook.status != 3) {
								this.shelfItems.add(folderBook);
								this.localSearchItems
										.add(folderBook);
							}
						}
					}
				}
			}
			this.shelfItems.addAll(looseBooks);
			this.localSearchItems.addAll(looseBooks);
		} else {
			this.shelfItems.addAll(folderItems);
			this.shelfItems.addAll(looseBooks);
		}
		// Sorts folders and books together; in search mode localSearchItems keeps its unsorted
		// order.
		Collections.sort(this.shelfItems, this.itemComparator);
		Logger.debug("xr", "[BookShelfDataProvider] addBookItem 2 mBookShelfItemList.size = " + this.shelfItems.size());
		Logger.debug("xr", "[BookShelfDataProvider] addBookItem 2 mLocalSearchBookShelfItemList.size = " + this.localSearchItems.size());
    }
    
    /**
     * Walks backwards so removing an entry does not shift the ones still to be visited. Any
     * exception ends the pass silently, leaving later folders in place.
     */
    private void removeEmptyFolders(List folders) {
        try {
            for (int x = folders.size() - 1; x >= 0; x--) {
                FolderItem temp = (FolderItem) folders.get(x);
                if (temp.items.size() == 0) {
                    getDataManager().deleteFolderById(temp.folderRecord.contentId);
                    folders.remove(temp);
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Every download record becomes a status 2 item, and a cover download is requested for each
     * one whose cover is missing.
     */
    private List getDownloadItems() {
        int i;
        List temp = new ArrayList();
        List dataList = getDataManager().getBookMarks();
        if (dataList.size() > 0) {
            int count = dataList.size();
            for (i = 0; i < count; i++) {
                LocalBookItem item = new LocalBookItem();
                DownloadItem data = (DownloadItem) dataList.get(i);
                item.status = 2;
                item.bookInfo = data;
                temp.add(item);
                CoverImageCache.downloadCoverIfMissing(data);
            }
        }
        return temp;
    }
    
    /**
     * A stored file gets status 4 when BookFileUtils flags its contentType, otherwise status 3
     * with a cover request; status 3 is the value the search filter checks against
     * DOWNLOAD_FINISH.
     */
    private List getFileItems() {
        int i;
        List result = new ArrayList();
        List items = this.dataManager.getItemsExceptType7();
        if (null != items && items.size() > 0) {
            int length = items.size();
            for (i = 0; i < length; i++) {
                LocalBookItem bookItem = new LocalBookItem();
                DownloadItem data = (DownloadItem) items.get(i);
                if (BookFileUtils.isErrorType(data.contentType)) {
                    bookItem.status = 4;
                } else {
                    bookItem.status = 3;
                    CoverImageCache.downloadCoverIfMissing(data);
                }
                bookItem.bookInfo = data;
                result.add(bookItem);
                
            }
        }
        return result;
    }
    
    /**
     * Fetches the manager on first use only; release() sets it back to null.
     */
    private BookShelfManager getDataManager() {
        if (this.dataManager == null) {
            this.dataManager = BookShelfManager.getInstance(this.context);
        }
        return this.dataManager;
    }

	/**
	 * Clears and drops the lists, the map, the manager and the context, and also the static
	 * systemBookMarks shared with other providers. shelfItems is null afterwards, so the load
	 * methods cannot run again on this instance.
	 */
	public final void release() {
		if (null != this.shelfItems) {
			this.shelfItems.clear();
			this.shelfItems = null;
		}
		if (null != this.localSearchItems) {
			this.localSearchItems.clear();
			this.localSearchItems = null;
		}
        if (null != this.folderMap) {
        	this.folderMap.clear();
        	this.folderMap = null;
        }
		this.dataManager = null;
    	this.context = null;
        if (null != systemBookMarks) {
            systemBookMarks.clear();
            systemBookMarks = null;
        }
	}
}
