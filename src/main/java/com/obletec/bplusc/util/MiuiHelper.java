/*
 * Helpers for MIUI devices. They read a system property through the getprop shell command and open
 * the app's details page in system settings across API levels. They also show a hint dialog that
 * Back cannot close, whose OK button is wired to MiuiDialogClickListener, which in turn calls
 * openAppSettings. The shared instance is created on the first getInstance call.
 */
package com.obletec.bplusc.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class MiuiHelper {
    private Context context = null;

    private static MiuiHelper instance = null;

    private MiuiHelper() {

    }

    public static MiuiHelper getInstance() {
        if (instance == null) {
            instance = new MiuiHelper();
        }

        return instance;
    }

    /**
     * Runs "getprop <key>" with the key appended as given, and returns the first line printed.
     * Returns null if nothing was printed or an IOException occurred.
     */
    public static String getSystemProperty(String key) {
        String ret;
        BufferedReader reader = null;

        try {
            java.lang.Process process = Runtime.getRuntime().exec(
                    new StringBuffer("getprop ").append(key).toString());
            reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()), 1024);
            ret = reader.readLine();
            reader.close();
        } catch (IOException e) {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }

        return ret;
    }

    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent();
        final int sdkVersion = Build.VERSION.SDK_INT;
        // API 9 and later open the details screen through the public settings action, with a URI
        // built from the package scheme and the given name.
        if (sdkVersion >= 9) {
            // 2.3及以上版本
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else {
            // 老版本-小于2.3
            final String appPackageName = (sdkVersion == 8 ? "pkg"
                    : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPackageName, packageName);
        }

        // No FLAG_ACTIVITY_NEW_TASK is set, so the context must be able to start an activity on
        // its own, such as an Activity.
        context.startActivity(intent);
    }

    /**
     * Does nothing for a null context. Otherwise it fills the layout's title and themed message,
     * shows the line layout and wraps the view in a non-cancelable ReaderDialog, so Back does not
     * close it and the OK listener dismisses it.
     */
    public final void showMiuiDialog(final Context context) {
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.miui_dialog_layout, null);
            TextView dialogTitleText = (TextView) view
                    .findViewById(R.id.TitleText);
            dialogTitleText.setText(R.string.miui_windowmanager_dialog_title);
            TextView dialogContentText = (TextView) view
                    .findViewById(R.id.DialogText);
            dialogContentText.setTextColor(ThemeResources
                    .getThemeColor(R.color.content_text_color));
            dialogContentText.setText(context.getResources().getString(
                    R.string.miui_windowmanager_hint_info));
            LinearLayout line_layout = (LinearLayout) view
                    .findViewById(R.id.line_layout);
            line_layout.setVisibility(View.VISIBLE);

            ReaderDialog dialog = new ReaderDialog(context, 2);
            dialog.addContentView(view);
            dialog.setCancelable(false);
            dialog.show();

            View messageOk = view.findViewById(R.id.single_btn_ok);
            messageOk.setOnClickListener(new MiuiDialogClickListener(this, context, dialog));

        }
    }

}
