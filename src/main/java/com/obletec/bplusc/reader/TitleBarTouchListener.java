/*
 * Gives the title bar's buttons a pressed look while a finger is on them. Each button maps to its
 * own enclosing layout, and the highlight is drawn on that layout rather than on the button
 * itself. The pressed drawable follows the theme chosen in AppPrefs.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.evnoto.client.R;

final class TitleBarTouchListener implements View.OnTouchListener
{
    final TitleBar titleBar;

    TitleBarTouchListener(TitleBar titleBar)
    {
        this.titleBar = titleBar;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        int i = event.getAction();
        // Down and move show the pressed background. Any other action clears all five
        // backgrounds.
        if ((i == MotionEvent.ACTION_DOWN) || (i == MotionEvent.ACTION_MOVE))
        {
            int drawableId;
            // Night and day themes each have their own pressed background drawable.
            if (AppPrefs.isNightTheme())
                drawableId = R.drawable.tools_bar_icon_bg_pressed_night;
            else
                drawableId = R.drawable.tools_bar_icon_bg_pressed;

            // Views are matched by equals against the title bar's button fields; a view that
            // matches none of them gets no highlight.
            if(v.equals(titleBar.backButton))
            {
            	titleBar.backLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(drawableId));
            }
            else if(v.equals(titleBar.addToBookshelfButton))
            {
            	titleBar.addToBookshelfLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(drawableId));
            }
            else if(v.equals(titleBar.bookmarkImage))
            {
            	titleBar.bookmarkLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(drawableId));
            }
            else if(v.equals(titleBar.commentImage))
            {
            	titleBar.commentLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(drawableId));
            }
            else if(v.equals(titleBar.moreImage))
            {
            	titleBar.moreLayout.setBackgroundDrawable(titleBar.context.getResources().getDrawable(drawableId));
            }
        }
        else
        {
            // Up, cancel and any other action clear the highlight from every layout that exists,
            // not just from the touched one.
            if (titleBar.backLayout != null)
                titleBar.backLayout.setBackgroundDrawable(null);
            if (titleBar.addToBookshelfLayout != null)
                titleBar.addToBookshelfLayout.setBackgroundDrawable(null);
            if (titleBar.bookmarkLayout != null)
                titleBar.bookmarkLayout.setBackgroundDrawable(null);
            if (titleBar.commentLayout != null)
                titleBar.commentLayout.setBackgroundDrawable(null);
            if (titleBar.moreLayout != null)
                titleBar.moreLayout.setBackgroundDrawable(null);
        }
        // Returning false lets the view go on handling the touch, so its click listener still
        // fires.
        return false;
    }
}
