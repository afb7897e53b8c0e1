/*
 * Handles a tap on a reading-format option. It updates the selection in the display-setting view,
 * notifies the callback, and stores the chosen format as a number in the app preferences.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ReaderAction;

final class ReaderFormatSelectListener implements View.OnClickListener {
    final ReaderDisplaySettingView settingView;

    ReaderFormatSelectListener(ReaderDisplaySettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public final void onClick(View view) {
		ReaderDisplaySettingView.selectFormat(
				this.settingView,
				(ReaderAction) view.getTag());
    	ReaderAction tag = (ReaderAction) view.getTag();
        if (this.settingView.callback != null) {
        	 // The user-defined format sets the view's shared enabled flag and starts the
        	 // custom-format callback instead of a plain format selection.
        	 if(tag!=null&&tag == ReaderAction.FORMATUSERDEFINED){
        		 ReaderDisplaySettingView.enabled = true;
        		 this.settingView.callback.onCustomFormat();
        	 }else{
        		 this.settingView.callback.onFormatSelected((ReaderAction) view.getTag());
        	 }
		}
        // Preferences are initialised with the view's context before the format type is written.
        AppPrefs.init(this.settingView.context);
        
        // Stored codes are compact 1, standard 2, loose 3 and user-defined 4. Any other action
        // leaves the stored type unchanged.
        switch (tag) {
        case FORMATCOMPACT:
        	AppPrefs.setReaderFormatType(1);
            break;
        case FORMATSTANDARD:
        	AppPrefs.setReaderFormatType(2);
            break;
        case FORMATLOOSE:
        	AppPrefs.setReaderFormatType(3);
            break;
        case FORMATUSERDEFINED:
        	AppPrefs.setReaderFormatType(4);
            break;
        default:
            break;
        }
    }
}
