package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteGroup;

/**
 * 子项点击监听.
 */
final class ChildClickListener implements ExpandableListView.OnChildClickListener {
	
	final MySpaceNoteView parent;
	
	ChildClickListener(MySpaceNoteView parent)
	{
		this.parent =  parent;
	}
	
	/**
	 * 子项点击事件.
	 * @param parent the ExpandableListView where the click happened
	 * @param v the view within the expandable list item that was clicked
	 * @param groupPosition the group position that contains the child that was clicked
	 * @param childPosition the child position within the group
	 * @param id the row id of the child that was clicked
	 * @return true if the click was handled
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		
		// Returning true marks the click as handled, so no reader is started for an empty list.
		if (this.parent.groupList == null || this.parent.groupList.size() == 0) {
			return true;
		}		
		
		// Clicks are ignored while selection is locked.
		if (MySpaceNoteView.isSelectionLocked(this.parent)) {
			return true;
		}
		
		// groupPosition and childPosition must be valid indexes into groupList and that group's
		// notes.
		BookNote bookNote = ((BookNoteGroup) this.parent.groupList.get(groupPosition)).getNote(childPosition);
		String contentId = bookNote.getContentId();
		String chapterId = bookNote.getChapterId();
		// The note's start position is passed to the reader as the chapter number.
		int chapterNum = bookNote.getStartPosition();
		
		// 书籍ID和章节ID必须有效，否则直接忽略
		if (   contentId == null || contentId.length() == 0
			|| chapterId == null || chapterId.length() == 0) {
			return true;
		}
		
		// 删除已经存在的Reader实例
		if (BookReader.getInstance() != null) {
			BookReader.getInstance().finish();
		}

		// 启动阅读器
		Intent intent = new Intent(this.parent.context, BookReader.class);
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("CHAPTER_ID_TAG", chapterId);
		intent.putExtra("BOOKNAME_TAG", bookNote.getSourceTag());
		intent.putExtra("BLOCK_ID_TAG", "-1");
		intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
		intent.putExtra("from_Where", "MySpaceNote");
		
		this.parent.context.startActivity(intent);
		// Returns false after starting the reader, so the list still treats the click as not
		// consumed.
		return false;
	}
	
}
