package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

/**
 * A tab of the bottom bar is told apart by the tag of its view. Selecting it restyles the tabs,
 * reports the tab's event and tells the tab-select listener.
 */
final class BottomNavigationClickListener implements View.OnClickListener {

    final BottomNavigationView navigationView;

    BottomNavigationClickListener(BottomNavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        String tabTag = tag.toString();
        navigationView.focusTab = tabTag;
        BottomNavigationView.updateTabViews(navigationView, tabTag);
        BottomNavigationView.startEvent(navigationView, tabTag);
        if (navigationView.tabSelectListener != null) {
            navigationView.tabSelectListener.onTabSelected(tabTag);
        }
    }
}
