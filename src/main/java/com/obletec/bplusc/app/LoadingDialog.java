/*
 * Shows a loading hint in a dialog whose animation starts and stops with it. The dialog fills the
 * window unless it is built with the byte constructor. The back key does not dismiss it: releasing
 * back cancels any set Cancellable and then calls the BackKeyListener. When the dialog's context
 * is a BookReader or LocalBookReader, volume key events are handed to that reader, so the reader
 * keeps handling them while the dialog is up.
 */
package com.obletec.bplusc.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.view.Cancellable;
import com.obletec.bplusc.view.LoadingHintView;
import com.evnoto.client.R;

public final class LoadingDialog extends Dialog
{

    private Context context;

    protected Cancellable cancelTask;

    protected BackKeyListener backKeyListener;

    private LoadingHintView hintView;

    private TextView messageView;

    private CharSequence message;

    /**
     * Cleared only by the byte constructor; read in onCreate.
     */
    private boolean fullScreen = true;

	/**
	 * Drops the cancel task and listener, releases the hint view and clears the reference to it.
	 */
	public final void release(){
		this.cancelTask = null;
		this.backKeyListener = null;
		if (null != hintView) {
			hintView.release();
			hintView = null;
		}
	}
    public LoadingDialog(Context context)
    {
        this(context, 0);
    }

    /**
     * The byte parameter only selects this overload. The literal 0 passed on is an int, so the
     * int-theme constructor runs, and full-window layout is then turned off.
     */
    public LoadingDialog(Context context, byte window) {
        this(context, 0);
        this.fullScreen = false;
    }
    
    public LoadingDialog(Context context, int theme)
    {
        // Theme 0 selects the CMModelessDialog style; any other value is used as the theme id.
        super(context, theme == 0 ? R.style.CMModelessDialog : theme);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The content is inflated here, so messageView exists only after onCreate (see onStart).
        hintView = (LoadingHintView) inflater.inflate(R.layout.loading_data_hint, null);
        setContentView(hintView); 
        if ( fullScreen) {
           getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        messageView = (TextView) hintView.findViewById(R.id.loading_data_view_text); 
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (context != null
                && this.context instanceof BookReader
                && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
        {
            return ((BookReader) context).dispatchKeyEvent(event);
        }
	else if (context != null
		&& this.context instanceof LocalBookReader
		&& (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
	{
	    return ((LocalBookReader) context).dispatchKeyEvent(event);
	}
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // Back is handled on release: the task is cancelled first (only for ACTION_UP), then
            // the listener runs. Returning true keeps the default handling from cancelling the
            // dialog.
            if (event.getAction() == KeyEvent.ACTION_UP && cancelTask != null) {
                cancelTask.cancel();
            }
            if (backKeyListener != null)
                backKeyListener.onBackKey();
        }
        else
        {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (context != null
                && this.context instanceof BookReader
                && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
        {
            return ((BookReader) context).dispatchKeyEvent(event);
        }
        else if (context != null && this.context instanceof LocalBookReader
                && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
        {
            return ((LocalBookReader) context).dispatchKeyEvent(event);
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Consuming the back press keeps Dialog's default back handling from starting on the
            // down event.
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Set Asynchronous thread, when click back, it will cancel the thread, and
     * then execute <code>backKeyListener</code>
     * 
     * @param task
     */
    public final void setCancelTask(Cancellable task) {
        this.cancelTask = task;
    }

    /**
     * set listener to listen back key event.<br>
     * 
     * note: <b>this event will execute after <code>cancelTask</code>.</b>
     * 
     * @param backKeyListener
     */
    public final void setBackKeyListener(BackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }

    @Override
    protected final void onStart()
    {
        // A message set with setMessage before the dialog starts is copied into the view here.
        // Calls made while the dialog is showing take effect at the next start.
        hintView.start();
        if (this.message != null) {
            this.messageView.setText(this.message);
        }
        super.onStart();
    }

    @Override
    protected final void onStop() {
        hintView.stop();
        super.onStop();
    }

    public final void setMessage(CharSequence message) {
        this.message = message;
    }
    
    
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event)
    {
        // For readers, volume keys go straight to the reader's dispatch, before the dialog's own
        // key handling. All other keys take the normal dialog path.
        if( context != null && this.context instanceof BookReader && 
                (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
        {
            return ((BookReader)context).dispatchKeyEvent(event);
        }
        else if( context != null && this.context instanceof LocalBookReader && 
                (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
        {
        	return ((LocalBookReader)context).dispatchKeyEvent(event);
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
    }
    
}
