/*
 * Starts a search from the title bar's edit field when Enter is pressed, storing the text as the
 * title bar's keyword; blank text shows a hint toast instead.
 */
package com.obletec.bplusc.websearch;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class WebSearchTitleKeyListener implements View.OnKeyListener {
    
    final WebSearchResultTitle titleBar; 
    
    WebSearchTitleKeyListener(WebSearchResultTitle titleBar) {
        this.titleBar = titleBar;
    }
    
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down counts, so one Enter press searches once rather than on both down and up.
        if ((KeyEvent.KEYCODE_ENTER == keyCode) 
                && (KeyEvent.ACTION_DOWN == event.getAction())) {
            this.titleBar.keyword = this.titleBar.searchEdit.getText().toString();
            if (!StringUtil.isBlank(this.titleBar.keyword)) {
                this.titleBar.search(this.titleBar.keyword);
            } else {
                ToastUtil.showToastResource(this.titleBar.context, R.string.no_search_key_tip, 
                                            Toast.LENGTH_SHORT);
            }
        }
        // Returning false leaves every key, Enter included, unconsumed, so the field still handles
        // it.
        return false;
    }

}
