package com.obletec.bplusc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.obletec.bplusc.app.BackKeyListener;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

/**
 * Wrapper around com.obletec.bplusc.app.LoadingDialog, responsible for showing and dismissing it.
 *
 */
public final class LoadingDialog 
{

	/** The behavior listener which will be executed after calling dismiss method. */
	private Task dismissCallback;
	/** context variable. */
	protected Context context;
	
	/** The wrapped dialog. */
	private com.obletec.bplusc.app.LoadingDialog dialog;

	/**
	 * Handler that receives the message posted when the dialog is shown.
	 */
	private Handler handler;
	
	/**
	 * Cancel task handed to the wrapped dialog.
	 */
	private Cancellable dialogListener;
	
	/** Back key listener set on the wrapped dialog. */
	private BackKeyListener internalListener = null;
	
	/** Delay in milliseconds. */
	private final long delayMillis = 900;

	/** Timeout count. */
	private final int timeoutSeconds = 60;
	
	int retryCount = 0;

	/**
	 * Creates the dialog wrapper.
	 * @param context system context.
	 */
	public LoadingDialog(Context context) 
	{
		this.context = context;
		dialog = new com.obletec.bplusc.app.LoadingDialog(this.context, (byte) 0);
		
        // the dialog can't be cancelled inside the book reader.
        if (context instanceof BookReader) {
        	dialog.setCancelable(false);
        } else {
        	dialog.setCancelable(true);
        }

        // The field initializer has just set this to null, so a new DismissCallback is always
        // installed here.
        if (internalListener == null) {
            internalListener = new DismissCallback(this);
        }
        dialog.setBackKeyListener(internalListener);
		
		// show() posts message 0 to this handler and dismiss() removes it, so the handler type
		// chosen here decides what a shown dialog triggers.
		handler = new NetworkErrorHandler(this);
	}
	
	/**
	 * Creates the dialog wrapper, optionally with the full-screen style.
	 * @param context system context.
	 * @param fullScreen true to use the full-screen dialog style. 
	 */
	public LoadingDialog(Context context, boolean fullScreen) 
	{
		this.context = context;
		if(fullScreen)
		{
			dialog = new com.obletec.bplusc.app.LoadingDialog(this.context,R.style.CMModelessDialogFullScreen);
		}
		else
		{
			dialog = new com.obletec.bplusc.app.LoadingDialog(this.context);
		}

		// This constructor keys cancellability on BookChapterList, not BookReader, and uses
		// FinishCallback and CountdownHandler instead.
		if (context instanceof BookChapterList) {
			dialog.setCancelable(false);
		} else {
			dialog.setCancelable(true);
		}
		
        if (internalListener == null) {
            internalListener = new FinishCallback(this);
        }
        dialog.setBackKeyListener(internalListener);
		
		handler = new CountdownHandler(this);
	}

	/**
	 * Release the dialog and the references held by this wrapper.
	 */
	public final void release() 
	{
		// After release the wrapped dialog is null. Only show() and dismiss() check for that, so
		// the plain delegating methods must not be called afterwards.
		if (dialog != null) {
			dialog.release();
			dialog = null;
		}
		context = null;
		handler = null;
		dialogListener = null;
	}
	
	/**
	 * Set the dismissCallback.
	 * @param dismissCallback the dismissCallback .
	 */
	public final void setDismissCallback(Task dismissCallback) {
		this.dismissCallback = dismissCallback;
	}

	/**
	 * Get the dialog.
	 * @return the dialog.
	 */
	public final Dialog getDialog() {
		return dialog;
	}
	
	/**
	 * Determine dialog is in showing state.
	 * @return true indicate showing, false indicate disshow.
	 */
	public final boolean isShowing() 
	{
		return dialog.isShowing();
	}

	/**
	 * Set message string
	 * @param message message it will be shown in UI.
	 */
	public final void setMessage(CharSequence message) 
	{
		dialog.setMessage(message);
	}

	/**
	 * Set whether the dialog can be cancelled.
	 * @param clickable true, indicate cancelable, false, indicate not cancelable.
	 */
	public final void setCancelable(boolean clickable) 
	{
		dialog.setCancelable(clickable);
	}
	
	/**
	 * Disable cancel on touch outside.cancel dialog will have no effect when press outside the window.
	 */
	public final void disableCancelOnTouchOutside() 
	{
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Hide the dialog in the screen, this method not destroy the window and context.
	 */
	public final void hide() 
	{
		dialog.hide();
	}
	
	/**
	 * Called when connectivity changes while loading: restarts the 60-step wait.
	 */
	public final void onNetworkChanged()
	{
		retryCount = 0;
	}

	/**
	 * Display this dialog and post a message to the handler.
	 */
	public final synchronized void show() 
	{
        // Nothing happens unless the dialog still has a window and a context. The message is
        // posted even when the dialog is already showing, and exceptions from show are caught and
        // printed.
        if (dialog != null && dialog.getWindow() != null && dialog.getContext() != null) {
            handler.sendEmptyMessage(0);
            try {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * Dismiss the dialog and set the cancel task of the wrapped dialog.
	 * @param listener an instance of Cancellable.
	 */
	public final void setListener(Cancellable listener) 
	{
		// Dismissing first also runs and clears any pending dismiss callback before the new cancel
		// task is installed.
		dismiss();
		dialogListener = listener;
		dialog.setCancelTask(dialogListener);
	}

	/**
	 * Dismiss this dialog.
	 */
	public final synchronized void dismiss() 
	{
        if (dialog != null && dialog.getWindow() != null && dialog.getContext() != null) {
            try {
            	if(handler != null){
            		// Drops the message posted by show() and resets the retry count before
            		// closing.
            		handler.removeMessages(0);
            	}
				retryCount = 0;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The callback runs at most once; clearing it stops a later dismiss from repeating
				// it.
				if (dismissCallback != null) {
					dismissCallback.execute();
					dismissCallback = null;
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.error("s","leak window error ,dismiss ");
        }
	}

	/**
	 * Static method, creates and shows a loading dialog.
	 * @param context system context.
	 * @param message the message which will be displayed in dialog.
	 * @param bCancelable true, express dialog can be canceled.
	 * @param isFullScreen true, express dialog will be full screen.
	 * @return a loading dialog instance, or null when context is null.
	 */
	public static Dialog showDialog(Context context, CharSequence message, final boolean bCancelable, boolean isFullScreen) 
	{
		com.obletec.bplusc.app.LoadingDialog loadingDialog = null;
		// A null context returns null and builds no dialog. The returned dialog has no wrapper,
		// back-key listener or handler, so the caller must dismiss it.
		if (context == null) 
		{
			return loadingDialog;
		}
		if(isFullScreen)
		{
			loadingDialog = new com.obletec.bplusc.app.LoadingDialog(context,R.style.CMModelessDialogFullScreen);
		}
		else
		{
			loadingDialog = new com.obletec.bplusc.app.LoadingDialog(context);
		}
		
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(bCancelable);
        // The dialog is shown only when a window exists; otherwise the unshown dialog is still
        // returned.
        if (loadingDialog.getWindow() != null) {
            loadingDialog.show();
        }
		return loadingDialog;
	}
}
