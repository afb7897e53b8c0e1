package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import java.util.HashMap;

/**
 * A content page of a main-screen tab. The hosting activity forwards its life cycle, keys, context
 * menu and activity results to the page it shows.
 */
public interface MainScreenComponent {

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Loads the page's data, again after an error.
     */
    void sendRequest();

    void setResumed(boolean resumed);

    void updatePageVariables(HashMap pageVariables);

    void savePageVariables();

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    boolean onContextItemSelected(MenuItem item);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean dispatchKeyEvent(KeyEvent event);
}
