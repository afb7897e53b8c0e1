/*
 * List adapter over its own copy of the notes. Each row is a reused or new BookNoteItem bound to
 * one BookNote. setNotes, updateNotes, clear and release only change the stored list, so callers
 * must call notifyDataSetChanged afterwards for the list to redraw.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节列表中“笔记”页的列表适配器，每一行是一个BookNoteItem
 */
public class BooknoteAdapter extends BaseAdapter {

    private Context context;

    private final List notes = new ArrayList();

    public BooknoteAdapter(Context context, List notes) {
        this.context = context;
        setNotes(notes);
    }

    /**
     * 用新的笔记列表替换现有内容
     */
    public final void setNotes(List noteList) {
        // The incoming list is copied, so later changes to the caller's list don't reach the
        // adapter. A null list leaves the adapter empty.
        notes.clear();
        if (noteList != null) {
            notes.addAll(noteList);
        }
    }

    /**
     * 导入笔记后刷新
     */
    public final void updateNotes(List noteList) {
        setNotes(noteList);
    }

    public final void clear() {
        notes.clear();
    }

    public final void release() {
        notes.clear();
        context = null;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookNoteItem item;
        if (convertView instanceof BookNoteItem) {
            item = (BookNoteItem) convertView;
        } else {
            // After release sets context to null, new rows are built with the parent's context.
            item = new BookNoteItem(context != null ? context : parent.getContext());
        }
        item.bindNote((BookNote) notes.get(position));
        return item;
    }
}
