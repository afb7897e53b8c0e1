/*
 * Opens DeleteConfirmDialog on a long press of a font row. Installed or usable fonts get the
 * uninstall text, and downloaded but uninstalled ones get the delete-setup-file text.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;

final class FontItemLongClickListener implements View.OnLongClickListener {
	FontItemLongClickListener(final FontManagement fontManagement) {
		this.owner = fontManagement;
	}    
    
	final FontManagement owner;
	
	public final boolean onLongClick(View view)
	{
        final PluginInfoData info = (PluginInfoData)view.getTag();
        if (info == null)
        {
        	// An untagged row leaves the long press unconsumed.
        	return false;
        }
        
        switch (info.state)
        {
	        case CAN_USE:
	        case CAN_UPDATE:
	        case USING:
	        {
	        	// The pressed row is recorded on the owner before the dialog is shown.
	        	owner.pendingLayout = (RelativeLayout)view;
	            final DeleteConfirmDialog dfragment = new DeleteConfirmDialog();
	            Bundle bundle = new Bundle();
	            bundle.putInt("type", 2);
	            dfragment.setArguments(bundle);
	            dfragment.show(owner.getSupportFragmentManager(), "dialog");
	        }
	
	        break;
	
	        case CAN_INSTALL:
	        case INSTALLING:
	        case PAUSE:
	        {
	        	owner.pendingLayout = (RelativeLayout)view;
	            final DeleteConfirmDialog dfragment = new DeleteConfirmDialog();
	            Bundle bundle = new Bundle();
	            bundle.putInt("type", 1);
	            dfragment.setArguments(bundle);
	            dfragment.show(owner.getSupportFragmentManager(), "dialog");
	        }
	    
	        break;
        }
        
        // Every tagged row consumes the long press, even in states that open no dialog such as
        // CAN_DOWNLOAD, so no click follows it.
        return true;
        
	}    
    
}
