package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

/**
 * A main-screen tab is told apart by the tag of its views. Selecting a tab
 * highlights it and tells the tab-select listener.
 */
final class MainPageNavigationClickListener implements View.OnClickListener {

    final MainPageBottomNavigationView navigationView;

    MainPageNavigationClickListener(MainPageBottomNavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        String tabTag = tag.toString();
        navigationView.highlightTab(tabTag);
        if (navigationView.tabSelectListener != null) {
            navigationView.tabSelectListener.onTabSelected(tabTag);
        }
    }
}
