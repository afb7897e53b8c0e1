/*
 * Hides the reader controls when a touch gesture moves further sideways than vertically. The down
 * position is stored on the shared TtsController, and each later move or up is measured from it.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * 控件触摸监听类
 *
 */
final class ReaderTouchListener
        implements View.OnTouchListener
{
    final TtsController reader;

    ReaderTouchListener(TtsController reader)
    {
        this.reader = reader;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
    	int action = event.getAction();
    	float x = event.getX();
    	float y = event.getY();
    	switch(action)
    	{
    		case MotionEvent.ACTION_DOWN:
    			{
    				//按下，记下开始位置
    				reader.touchStartX = x;
    				reader.touchStartY = y;
    				break;
    			}
    		case MotionEvent.ACTION_MOVE:
    		case MotionEvent.ACTION_UP:
    			{
    				int abs_x = (int)Math.abs(x - reader.touchStartX);
    				int abs_y = (int)Math.abs(y - reader.touchStartY);
    				// Example: down at (10,10) and a move to (40,20) give 30 against 10, so the
    				// controls hide.
    				if(abs_x > 0 && abs_x > abs_y)
    				{
    					//横向移动大于纵向移动时,收起控件
    					reader.hideReaderControls();
    				}
    				break;
    			}
    		default:
    			{
    				break;
    			}
    	}

        return false;
    }
}
