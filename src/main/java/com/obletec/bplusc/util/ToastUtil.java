/*
 * Shows toasts with a custom view inflated from toast_view_layout, putting the message into its
 * toast_text view. Each method first cancels currentToast when it is set. Only showToastResource
 * stores its toast there, so a later call cancels the last resource toast, while toasts from the
 * two string methods are never stored.
 */
package com.obletec.bplusc.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnoto.client.R;

public final class ToastUtil {

    /**
     * Text view of the most recently inflated toast, replaced on each call.
     */
    private static TextView toastText;
    
    private static Toast currentToast = null;
    
    public static void showShortToast(Context context, String message) {
        try {
            if (null != currentToast) {
                currentToast.cancel();
            }
            LinearLayout toastView = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.toast_view_layout, null);
            toastText = (TextView) toastView.findViewById(R.id.toast_text);
            toastText.setText(message);
            Toast toast = new Toast(context);
            // Only this method centers its toast; the others keep the platform's default position.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
            toast.show();
        } catch (Exception e) {
        }
    }
    
    /**
     * Same as showToastWithDuration with LENGTH_SHORT, without centering.
     */
    public static void showToast(Context context, String message)
    {
        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }
    
    /**
     * Takes a string resource id and a Toast LENGTH_ constant as duration. Failures are printed
     * here, while the two string methods swallow them silently.
     */
    public static void showToastResource(Context context, int resId, int duration)
    {
        try {
            if (null != currentToast) {
                currentToast.cancel();
            }
            LinearLayout toastView = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.toast_view_layout, null);
            toastText = (TextView) toastView.findViewById(R.id.toast_text);
            toastText.setText(resId);
            currentToast = new Toast(context);
            currentToast.setDuration(duration);
            currentToast.setView(toastView);
            currentToast.show();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    public static void showToastWithDuration(Context context, String message, int duration) {
        try {
            if (null != currentToast) {
                currentToast.cancel();
            }
            LinearLayout toastView = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.toast_view_layout, null);
            toastText = (TextView) toastView.findViewById(R.id.toast_text);
            toastText.setText(message);
            Toast toast = new Toast(context);
            toast.setDuration(duration);
            toast.setView(toastView);
            toast.show();
        } catch (Exception e) {
        }
    }
}
