/*
 * Hosts the note list, a MySpaceNoteView shown inside the content frame of the single_title
 * layout. onCreate calls the base activity's showContent with an empty map; initContent then
 * registers the note view in viewMap under that map and makes it the current content, while
 * getContentContainer supplies the frame. Activity results with code 1 reload the notes, pause and
 * context-menu events are forwarded to the note view, and clear tears everything down.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.evnoto.client.R;

import java.util.HashMap;

public class NoteBookActivity extends SuperAbstractActivity {
    private LayoutInflater inflater;

    private View contentView;

    private FrameLayout contentContainer;

    private MySpaceNoteView noteController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, because window features must be requested
        // before any content exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(this);
        contentView = inflater.inflate(R.layout.single_title, null);
        contentContainer = (FrameLayout)contentView.findViewById(R.id.activity_content);
        contentContainer.setBackgroundColor(ThemeResources.getThemeColor(R.color.background_color_oct));
        this.setContentView(contentView);        
        
        
        showContent(new HashMap());
        this.setTitleBarText(getString(R.string.my_note));
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 from a launched activity reloads the notes; every result code is still
        // passed on to the base class.
        if (resultCode == 1) {
            noteController.reloadNotes();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        noteController.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // clear runs after the base onDestroy, and it calls the base clear before dropping this
        // class's own references.
        this.clear();
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The null check covers context menus requested after clear has dropped the controller.
        if(null != noteController) {
            noteController.onCreateContextMenu(menu, v, menuInfo);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected final ViewGroup getContentContainer() {
        return contentContainer;
    }

    @Override
    protected final void initContent(HashMap paraArg) {
        noteController = new MySpaceNoteView(this);
        
        // The note view is stored under the map that was passed in, which is the empty map created
        // in onCreate.
        viewMap.put(paraArg, noteController);
        this.currentContent = noteController;
    }
    
    @Override
    public void clear() {
        super.clear();

        // The note view gets its own onDestroy before the reference to it is dropped.
        if (null != noteController) {
            noteController.onDestroy();
            noteController = null;
        }
        
        inflater = null;
        contentView = null;

        if (null != contentContainer) {
            // Child views and the background are removed before the container reference is
            // dropped.
            contentContainer.removeAllViews();
            contentContainer.setBackgroundDrawable(null);
            contentContainer = null;
        }
    }
}
