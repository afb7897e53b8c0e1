/*
 * Shows a short toast for a nonzero result code, using the text ErrorMessages finds for that code
 * and falling back to the generic network error string. The singleton keeps the context from the
 * latest getInstance call, so each caller rebinds it before showing.
 */
package com.obletec.bplusc.ticket;

import android.content.Context;
import android.widget.Toast;

import com.evnoto.client.R;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;

/**
 * Shows the message for a reading or ticket result code: the server_response text for that code,
 * or the general network error text.
 */
public final class ResultCodeHandler {

    private static ResultCodeHandler instance;

    private Context context;

    private ResultCodeHandler() {
    }

    public static synchronized ResultCodeHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ResultCodeHandler();
        }
        instance.context = context;
        return instance;
    }

    public void showError(int resultCode) {
        // Code 0 shows nothing. Any other value, negatives included, produces a toast.
        if (context == null || resultCode == 0) {
            return;
        }
        // Negative codes already map to the network error text inside getErrorMessage. Unknown
        // positive codes return null and take the fallback below.
        String message = ErrorMessages.getErrorMessage(String.valueOf(resultCode));
        if (message == null || message.length() == 0) {
            message = context.getString(R.string.network_error);
        }
        ToastUtil.showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }
}
