package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.ResendRequestCallback;

    final class FontListLoginCallback implements ResendRequestCallback {

		FontListLoginCallback(FontListHandler fontListHandler) {
			this.handler = fontListHandler;
		}
		
		final FontListHandler handler;
	
		@Override
        public final void resendRequest(boolean isSuccess) {
            // Only a successful login requests the list again; a failed one is not
            // retried.
            if (isSuccess)
            {
                handler.owner.requestPluginList();
            }
        }
    }
