/*
 * Handles the reply to a captcha image request for the register screen, reading the status code
 * from arg1 as a decimal string. On "0", the image file named in the Bundle in obj becomes the
 * background of the verification code view, and the file is then deleted. Code 7071 opens an error
 * dialog whose retry asks for a new captcha. Other codes with a non-empty ErrorMessages text show
 * a dialog.
 */
package com.obletec.bplusc.layout;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.ErrorMessages;
import com.evnoto.client.R;

final class CaptchaHandler extends Handler {
    final WLanRegister register;

    CaptchaHandler(WLanRegister wlanRegister) {
        super();
        register = wlanRegister;
    }

    public final void handleMessage(Message message) {
        register.dismissRegisterProgress();
        // The progress indicator is closed first, so it closes even when the page is no longer
        // USERNAME_PAGE and the reply is dropped.
        if(register.pageMode != PageMode.USERNAME_PAGE)
            return;

        String statusCode = String.valueOf(message.arg1);

        if(statusCode != null && statusCode.equalsIgnoreCase("7071")) {
            if(!ErrorDialog.dismissDialogs(register)) {
                ErrorDialog errorDialog = new ErrorDialog(register);
                errorDialog.handleError(statusCode, new CaptchaResendCallback(this));
            }
            return;
        }
        Bundle bundle = (Bundle)message.obj;
        if(statusCode.equals("0")) {
            String filename = null;
            if(bundle != null)
                filename = bundle.getString("filename");
            if(filename != null && Uri.parse(filename) != null) {
                // The view is looked up once and kept on register.captchaImage. If it still cannot
                // be found, the method returns before the file is deleted and before the default
                // Handler handling.
                if(register.captchaImage == null)
                    register.captchaImage = (ImageView)register.findViewById(R.id.verification_code_imageview);
                if(register.captchaImage == null)
                    return;
                Drawable drawable = Drawable.createFromPath(filename);
                register.captchaImage.setBackgroundDrawable(drawable);
                HttpUtils.deleteFile(filename);
            }
        } else if((statusCode != null) && (ErrorMessages.getErrorMessage(statusCode) != null) && !"".equals(ErrorMessages.getErrorMessage(statusCode))) {
            register.showMessageDialog(register.getString(R.string.default_title_text), ErrorMessages.getErrorMessage(statusCode));
        }
        super.handleMessage(message);
    }
}
