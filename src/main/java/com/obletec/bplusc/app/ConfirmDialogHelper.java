/*
 * Wraps a ReaderDialog whose title area holds the given view. Its confirm and cancel buttons run
 * the matching Runnable, when one is set, and then dismiss the dialog. show adds the helper to a
 * static queue shared by all helpers and displays the dialog if it is not already showing.
 */
package com.obletec.bplusc.app;

import android.content.Context;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public final class ConfirmDialogHelper
{ 
	protected Context context;
	ReaderDialog dialog;
	Runnable confirmAction;
	Runnable cancelAction;
	private View contentView;
	
	public ConfirmDialogHelper(Context context, View contentView)
	{
		super();
		this.context = context;
		this.contentView = contentView;
	
		// The same dialog is stored in currentDialog, which show checks before using it.
		dialog = new ReaderDialog(context, 2);
		dialog.addTitleView(this.contentView).setPositiveButton(R.string.button_confirm, new ConfirmClickListener(this))
				.setNegativeButton(R.string.button_cancel, new CancelClickListener(this));
		currentDialog = dialog;
	}
	
	/**
	 * @return the dialog
	 */
	public final ReaderDialog getDialog()
	{
		return dialog;
	}

	public final ConfirmDialogHelper setConfirmAction(Runnable confirmAction)
	{
		this.confirmAction = confirmAction;
		return this;
	}

	private  ReaderDialog currentDialog;	
	public static Queue dialogQueue = new LinkedList(); 
	
	/**
	 * 显示对话框
	 */
	public final synchronized void show()
	{
		// A dialog without a window or context cannot be shown; the whole shared queue is cleared,
		// not just this entry.
		if (currentDialog == null || (currentDialog != null && (currentDialog.getWindow() == null || currentDialog.getContext() == null))) 
		{				
			dialogQueue.clear();
			return;
		}	
		
		dialogQueue.offer(this); 
		
		int j =0;
		Iterator i = dialogQueue.iterator();
		while (i.hasNext()) 
		{
			Logger.info("s", "#"+j+": Dialog "+i.next());
			j++;
		} 
		
		try {
			if(!currentDialog.isShowing()){
				currentDialog.show();		
			}			  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
