/*
 * Keeps the title bar's buttons in step with its search field after each edit. A blank field shows
 * the voice button and hides the cancel button; any other text does the reverse.
 */
package com.obletec.bplusc.websearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obletec.bplusc.util.StringUtil;

final class WebSearchTitleTextWatcher implements TextWatcher {
    
    final WebSearchResultTitle titleBar;
    
    WebSearchTitleTextWatcher(WebSearchResultTitle titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Reads the field's current text rather than the Editable argument; a blank field also
        // resets the stored keyword to empty.
        if (StringUtil.isBlank(this.titleBar.searchEdit.getText().toString())) {
            this.titleBar.voiceButton.setVisibility(View.VISIBLE);
            this.titleBar.cancelButton.setVisibility(View.GONE);
            this.titleBar.keyword = "";
        } else {
            this.titleBar.voiceButton.setVisibility(View.GONE);
            this.titleBar.cancelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
