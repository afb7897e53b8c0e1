/*
 * Asks whether to resume paused and failed downloads, with a no-prompt checkbox whose state goes
 * to AppPrefs. The confirm button restarts the downloads on a background thread, and the cancel
 * button pauses all downloads; both finish this activity. The checkbox and its label write the
 * same pref. The package fields noPromptCheckBox, database and context are read by those listeners
 * and by the batch restart.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.ErrorMessages;
import com.evnoto.client.R;

public class OfflineDownloadAlert extends CMActivity {
    private LinearLayout rootLayout;
    private LinearLayout.LayoutParams layoutParams;

    private LayoutInflater inflater;
    private TextView titleView;
    private TextView bodyView;
    CheckBox noPromptCheckBox;
    private TextView checkBoxText;
    private Button confirmButton;
    private Button cancelButton;

    DownloadFascicleDao database;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // context is kept for the batch restart, which posts its notification with it after this
        // activity has finished.
        context = this;
        inflater = LayoutInflater.from(this);

        int height = this.getResources().getDimensionPixelSize(R.dimen.offline_download_dialog_height);
        int margin = this.getResources().getDimensionPixelSize(R.dimen.offline_download_dialog_margin);

        // The content is the screen width less the margin on each side, at a fixed dimension
        // height; for example, a 1080-pixel width with a 40-pixel margin gives 1000.
        layoutParams = new LinearLayout.LayoutParams(getApplicationContext().getResources().getDisplayMetrics().widthPixels - margin * 2, height);
        // Prefs are initialised before any listener here can write to them.
        AppPrefs.init(this);

        rootLayout = (LinearLayout) inflater.inflate(R.layout.offline_download_remind_view, null);

        titleView = (TextView) rootLayout.findViewById(R.id.download_alert_title);
        titleView.setTextColor(ThemeResources.getThemeColor(R.color.blue));

        bodyView = (TextView) rootLayout.findViewById(R.id.offline_download_body);
        bodyView.setTextColor(ThemeResources.getThemeColor(R.color.black));

        noPromptCheckBox = (CheckBox) rootLayout.findViewById(R.id.offline_download_no_prompt);
        noPromptCheckBox.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.transparent_checkbox_style));
        checkBoxText = (TextView) rootLayout.findViewById(R.id.offline_download_checkbox_text);
        checkBoxText.setTextColor(ThemeResources.getThemeColor(R.color.Unite_hint_text));

        confirmButton = (Button) rootLayout.findViewById(R.id.offline_download_remind_confirm);
        confirmButton.setTextColor(ThemeResources.getThemeColor(R.color.white));
        confirmButton.setPadding(0, 0, 0, 0);
        cancelButton = (Button) rootLayout.findViewById(R.id.offline_download_remind_cancel);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setTextColor(ThemeResources.getThemeColor(R.color.cmalertdialog_cancelbtn_text_color));

        checkBoxText.setOnClickListener(new NoPromptToggleListener(this));
        noPromptCheckBox.setOnCheckedChangeListener(new NoPromptCheckListener(this));
        // The byte 0 only selects the package constructor; its value is not used.
        confirmButton.setOnClickListener(new DownloadAllClickListener(this, (byte) 0));
        cancelButton.setOnClickListener(new PauseAllClickListener(this, (byte) 0));

        // Set while the activity is created, and read later from the background thread started by
        // the confirm button.
        database = DownloadFascicleDao.getInstance();
        setContentView(rootLayout, layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears ErrorMessages, as the cancel button does, and then gets the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ErrorMessages.clear();
        }
        return super.onKeyDown(keyCode, event);
    }
}
