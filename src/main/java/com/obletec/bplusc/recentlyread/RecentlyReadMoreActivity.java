/*
 * Hosts the recently read list inside the single-title screen layout. onCreate builds that layout
 * and calls showContent with an empty map. initContent creates a RecentlyReadMoreView and stores
 * it in viewMap under that map. The static startCount and endCount are zeroed on create, pause and
 * destroy. onResume reloads the list's bookmarks only after a pause, and only when the two
 * counters differ; onDestroy releases the list view and the frame.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

import java.util.HashMap;

public class RecentlyReadMoreActivity extends SuperAbstractActivity {
    /**
     * These are public and static, so code outside this activity can change them; this class
     * itself only ever sets them to 0.
     */
    public static int startCount = 0;
    public static int endCount = 0;
    
    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        // The timing event started here is ended in onResume, which also runs right after
        // onCreate.
        onKVEventStart("time_recentlyRead", "trr_recentlyRead");
        
        startCount = 0;
        endCount = 0;
        
        this.inflater = LayoutInflater.from(this);
        this.rootView = this.inflater.inflate(R.layout.single_title, null);
        this.contentFrame = (FrameLayout) this.rootView.findViewById(R.id.activity_content);
        this.contentFrame.setBackgroundColor(ThemeResources.getThemeColor(R.color.bookshelf_bg_color));
        setContentView(this.rootView);
        
        setTitleBarText(R.string.myspace_recently_read);
        setTitleBarBookStoreVisibility(View.VISIBLE);
        showContent(new HashMap());
    }
    private LayoutInflater inflater;
    private FrameLayout contentFrame;
    private View rootView;
    private RecentlyReadMoreView recentList;
    private boolean paused = false;

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        
        onKVEventEnd("time_recentlyRead", "trr_recentlyRead");
        
        Logger.error("asmith", "on KV event end");
        
        // A resume with no pause before it never refreshes the list.
        if (!paused) {
            return;
        }
        // Equal counters mean nothing changed them since onPause zeroed both, so the list is left
        // as it is.
        if (endCount == startCount) {
            return;
        }
        // The flag and counters are reset before the refresh, so the next refresh needs both a new
        // pause and a new change.
        paused = false;
        startCount = 0;
        endCount = 0;
        if (recentList != null) {
            recentList.refreshBookmarks();
        }
    }
    
    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        this.paused = true;
        startCount = 0;
        endCount = 0;
    }
    
    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        startCount = 0;
        endCount = 0;
        if (this.recentList != null) {
            this.recentList.onDestroy();
            this.recentList.setBackgroundDrawable(null);
            this.recentList = null;
        }
        if (this.contentFrame != null) {
            this.contentFrame.removeAllViews();
            this.contentFrame.setBackgroundDrawable(null);
            this.contentFrame = null;
        }
        this.inflater = null;
        this.rootView = null;
        System.gc();
    }

    @Override // com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity
    protected final ViewGroup getContentContainer() {
        return this.contentFrame;
    }

    @Override // com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity
    protected final void initContent(HashMap map) {
        this.recentList = new RecentlyReadMoreView(this);
        viewMap.put(map, this.recentList);
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        /*
         * 将onActivityResult回调分发给更多界面到View
         */
        super.onActivityResult(requestCode, resultCode, data);
        
        // Results are forwarded to the list view created in initContent.
        recentList.onActivityResult(requestCode, resultCode, data);
    }
}
