/*
 * A dialog that takes over the Back key. The press is consumed, and the release is passed to the
 * listener set through setCancelListener. Every other key goes to the parent dialog's handling.
 * releaseViews drops both references, so the dialog holds no listener after release.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.view.KeyEvent;

import com.obletec.bplusc.reader.ui.BackKeyListener;
import com.obletec.bplusc.reader.ui.ReaderDialog;

public final class BackKeyDialog extends ReaderDialog
{
    protected LayoutCallback callback;

    protected BackKeyListener backKeyListener;

    protected BackKeyDialog(Context context)
    {
        super(context, 1);
    }

    @Override
    public final void releaseViews()
    {
        this.backKeyListener = null;
        this.callback = null;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean result = true;

        // Back returns true whether or not a listener is set, so the parent's onKeyUp never sees
        // the Back release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP
                    && backKeyListener != null)
            {
                backKeyListener.onBack();
            }
        }
        else
        {
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Consuming the press here means only onKeyUp acts on Back.
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void setCancelListener(BackKeyListener backListener)
    {
        this.backKeyListener = backListener;
    }
}
