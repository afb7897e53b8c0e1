package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.evnoto.client.R;

/**
 * Shows a pressed background behind the touched title-bar icon.
 */
final class TitleBarTouchListener implements View.OnTouchListener
{
    final TitleBar titleBar;

    TitleBarTouchListener(TitleBar paramTitleBar)
    {
        titleBar = paramTitleBar;
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
        int i = paramMotionEvent.getAction();
        // Actions 0 and 2 show the pressed background. Any other action clears all five
        // backgrounds.
        if ((i == 0) || (i == 2))
        {
            int drawableId;
            // A night theme uses its own pressed drawable.
            if (AppPrefs.isNightTheme())
                drawableId = R.drawable.tools_bar_icon_bg_pressed_night;
            else
                drawableId = R.drawable.tools_bar_icon_bg_pressed;

            if(paramView.equals(titleBar.firstIconButton))
            {
            	titleBar.firstIconBackground.setBackgroundDrawable(titleBar.context.getResources().getDrawable(drawableId));
            }
            else if(paramView.equals(titleBar.secondIconButton))
            {
            	titleBar.secondIconBackground.setBackgroundDrawable(titleBar.context.getResources().getDrawable(drawableId));
            }
            else if(paramView.equals(titleBar.thirdIconButton))
            {
            	titleBar.thirdIconBackground.setBackgroundDrawable(titleBar.context.getResources().getDrawable(drawableId));
            }
            else if(paramView.equals(titleBar.fourthIconButton))
            {
            	titleBar.fourthIconBackground.setBackgroundDrawable(titleBar.context.getResources().getDrawable(drawableId));
            }
            else if(paramView.equals(titleBar.fifthIconButton))
            {
            	titleBar.fifthIconBackground.setBackgroundDrawable(titleBar.context.getResources().getDrawable(drawableId));
            }
        }
        else
        {
            // Each background is null-checked, because a title bar may not have all five.
            if (titleBar.firstIconBackground != null)
                titleBar.firstIconBackground.setBackgroundDrawable(null);
            if (titleBar.secondIconBackground != null)
                titleBar.secondIconBackground.setBackgroundDrawable(null);
            if (titleBar.thirdIconBackground != null)
                titleBar.thirdIconBackground.setBackgroundDrawable(null);
            if (titleBar.fourthIconBackground != null)
                titleBar.fourthIconBackground.setBackgroundDrawable(null);
            if (titleBar.fifthIconBackground != null)
                titleBar.fifthIconBackground.setBackgroundDrawable(null);
        }
        // Returns false so the click listener still fires.
        return false;
    }
}
