/*
 * Mutable holder for one book's metadata, layout settings and state flags, filled through setters
 * and tied at construction to a ReaderStub. Fields are package-private except bookId, which is
 * public and has no setter. Every setter stores its argument as given, with no checks, so a field
 * never set keeps Java's default: null for strings and the chapter list, 0 for numbers and false
 * for flags. Only note has a getter, so other classes in this package read the remaining fields
 * directly.
 */
package com.obletec.bplusc.reader.ui.model;

import java.util.ArrayList;

public final class BookInfo {
    /**
     * The stub is kept in a final field, so it cannot be replaced after construction.
     */
    public BookInfo(ReaderStub readerStub) {
        this.readerStub = readerStub;
	}

	String title;
	String subtitle;
	String isbn;
	String genre;
	String series;
	String cover;
	String description;
	String path;
	String format;	
	String token;
	String url;
	String extra;
	String remark;
	
	boolean downloaded;
	boolean favorite;	
	boolean free;
	boolean purchased;
	boolean checked;

	int type;
	int width;
	int height;	
	int orientation;
	int index;	
	int pageCount;
	int pageIndex;	
	int fontSize;
	int lineSpacing;
	int version;
	int progress;
	
	int count;
	
	long fileSize;

    /**
     * bookId is public and is assigned directly, since it has no setter.
     */
    public String bookId;
	String bookName;
	String author;
	String coverUrl;
	String category;
    String publisher;
    String summary;
    String price;
    String chapterId;
    String chapterName;
	String status;
    String updateTime;
	String language;
	String tag;
	String rating;
	
	String source;
	String note;
	
	/**
	 * Raw ArrayList, so the element type is not checked here.
	 */
	ArrayList chapters;

	final ReaderStub readerStub;
	
	public final void setChapters(ArrayList list) {
        // Stores the caller's list reference rather than a copy, so later changes to that list
        // show through this field.
        chapters = list;
	}
	
	public final void setBookName(String bn) {
	    bookName = bn;
	}
	
	public final void setAuthor(String a) {
	    author = a;
	}
	
	public final void setCoverUrl(String cu) {
	    coverUrl = cu;
	}
	
	public final void setCategory(String cat) {
	    category = cat;
	}
	
	public final void setPublisher(String pub) {
	    publisher = pub;
	}
	
	public final void setSummary(String summary2) {
	    summary = summary2;
	}
	
	public final void setPrice(String p) {
	    price = p;
	}
	
	public final void setChapterId(String cid) {
	    chapterId = cid;
	}
	
	public final void setChapterName(String cn) {
	    chapterName = cn;
	}
	
	public final void setStatus(String s) {
	    status = s;
	}
	
	public final void setUpdateTime(String time) {
	    updateTime = time;
	}
	
	public final void setLanguage(String l) {
	    language = l;
	}
	
	public final void setTag(String t) {
	    tag = t;
	}
	
	public final void setRating(String r) {
	    rating = r;
	}
	
	public final void setSource(String s) {
	    source = s;
	}
	
	/**
	 * note is the only field with both a getter and a setter.
	 */
	public final String getNote() {
	    return note;
	}

	public final void setNote(String n) {
	    note = n;
	}
	
	public final void setPageCount(int pc) {
	    pageCount = pc;
	}
	
	public final void setFileSize(long fs) {
	    fileSize = fs;
	}
	
	public final void setWidth(int w) {
	    width = w;
	}
	
	public final void setHeight(int h) {
	    height = h;
	}
	
	public final void setOrientation(int o) {
	    orientation = o;
    }

    public final void setFontSize(int size) {
        fontSize = size;
	}
	
	public final void setLineSpacing(int s) {
	    lineSpacing = s;
	}
	
	public final void setPageIndex(int idx) {
	    pageIndex = idx;
	}
	
	public final void setVersion(int v) {
	    version = v;
	}
	
	public final void setProgress(int p) {
	    progress = p;
	}
	
	public final void setCount(int c) {
	    count = c;
	}
	
	public final void setIndex(int idx) {
	    index = idx;
	}
	
	public final void setType(int t) {
	    type = t;
	}
	
	public final void setDownloaded(boolean dl) {
	    downloaded = dl;
	}
	
	public final void setFavorite(boolean f) {
	    favorite = f;
	}
	
	public final void setFree(boolean f) {
	    free = f;
	}
	
	public final void setPurchased(boolean p) {
	    purchased = p;
	}
	
	public final void setChecked(boolean c) {
	    checked = c;
	}
	
	public final void setTitle(String t) {
	    title = t;
	}
	
	public final void setSubtitle(String s) {
	    subtitle = s;
	}
	
	public final void setIsbn(String i) {
	    isbn = i;
    }

    public final void setGenre(String g) {
        genre = g;
    }

    public final void setSeries(String s) {
        series = s;
    }

    public final void setCover(String c) {
        cover = c;
    }

    public final void setDescription(String d) {
        description = d;
    }

    public final void setFormat(String f) {
        format = f;
    }
	
	public final void setPath(String p) {
	    path = p;
	}
	
	public final void setToken(String t) {
	    token = t;
	}
	
	public final void setUrl(String u) {
	    url = u;
	}
	
	public final void setExtra(String e) {
	    extra = e;
	}
	
	public final void setRemark(String r) {
	    remark = r;
	}
}
