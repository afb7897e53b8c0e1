/*
 * Adapts a list of BookNoteGroup objects to an ExpandableListView, with one row per group and one
 * per note. The list is the same object passed in by MySpaceNoteView, so changes made there appear
 * after the adapter is notified. release() drops the context, inflater and list, and the count and
 * view methods must not run after it.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteGroup;
import com.obletec.bplusc.reader.book.booknote.BookNoteItem;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

import java.util.ArrayList;

/**
 * 笔记列表适配器.
 * 
 */
public final class NoteListAdapter extends BaseExpandableListAdapter {
	
	final MySpaceNoteView parent;
	
	/**
	 * Stores a reference to groups, not a copy, and takes the layout inflater from the given
	 * context.
	 */
	public NoteListAdapter(MySpaceNoteView parent,Context context, ArrayList groups) {
		this.parent = parent;
		this.context = context;
		inflater = (LayoutInflater) (this.context)
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
	}

	/**
	 * 释放资源。
	 */
	public void release() {
		context = null;
		inflater = null;
		groups = null;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getChild(int, int).
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object result = null;
		// Out-of-range or released groups give a null child instead of throwing.
		if (groups != null && groupPosition < groups.size()) {
			BookNoteGroup group = (BookNoteGroup) groups.get(groupPosition);
			result = group.getNote(childPosition);
		}
		return result;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getChildId(int, int).
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one id, e.g. group 2, child 5 gives 2005. Ids stay distinct
		// only while a group has fewer than 1000 notes.
		return 1000 * groupPosition + childPosition;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, View, ViewGroup).
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		BookNoteItem noteItem = null;
		// A new BookNoteItem stores itself as its tag, so a recycled convertView returns the same
		// item.
		if (convertView == null) {

			noteItem = new BookNoteItem(context);
			noteItem.setTag(noteItem);

		} else {
			noteItem = (BookNoteItem) convertView.getTag();
		}	
		
		// 设置子项的背景
        noteItem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.boolist_list_item_bg));
        // Background and underline colour are set again on every bind, so recycled rows never keep
        // stale styling.
        noteItem.lineView.setBackgroundColor(context.getResources().getColor(R.color.myspace_note_underline_color));
        
        BookNote bookNote = (BookNote)getChild(groupPosition, childPosition);
        // The note may be null when getChild found no group at that position.
        noteItem.bindNote(bookNote);

		return noteItem;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int).
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if groups is null or the position is out of range.
		BookNoteGroup group = (BookNoteGroup) groups.get(groupPosition);
		return group.getNoteCount();
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getGroup(int).
	 */
	@Override
	public Object getGroup(int groupPosition) {
		// Always null; getGroupView reads the title from groups directly.
		return null;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getGroupCount().
	 */
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getGroupId(int).
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, View, ViewGroup).
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
        if (convertView == null) {
            // Group rows are inflated without a parent and store themselves as their own tag.
            view = inflater.inflate(R.layout.myspace_note_group, null);
            view.setTag(view);
        } else {
            view = (View) convertView.getTag();
        }
        
        ImageView groupIndicator = (ImageView) view.findViewById(R.id.groupIndicator);

        // The indicator image follows the expanded state on every call, since recycled rows may
        // come from a group in the other state.
        if (isExpanded) {
            groupIndicator.setImageDrawable(context.getResources().getDrawable(R.drawable.expandlist_open));
        } else {
            groupIndicator.setImageDrawable(context.getResources().getDrawable(R.drawable.expandlist_close));
        }
        
        TextView data = (TextView) view.findViewById(R.id.myspace_note_group_item_data);
        data.setVisibility(View.VISIBLE);
        
        // 设置组背景
        view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.boolist_list_item_bg));
        // The text colour comes from ThemeResources, so it follows the current theme.
        data.setTextColor(ThemeResources.getThemeColor(R.color.Unite_Black_Text));
        data.setText(((BookNoteGroup) groups.get(groupPosition)).getTitle());

		return view;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#hasStableIds().
	 */
	@Override
	public boolean hasStableIds() {
		// Ids depend on positions, so they are reported as unstable.
		return false;
	}

	/**
	 * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int).
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Package-private so other classes in this package can reach the list.
	 */
	ArrayList groups;
}
