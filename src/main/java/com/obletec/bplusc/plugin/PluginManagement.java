/*
 * Builds a plugin management screen of three rows (font, the "0203" plugin and TTS), stacked in
 * one LinearLayout with a shared fixed item height. onCreate first resets the saved default font
 * when no installed .ttf file carries that name. It then inflates the rows, registers a receiver
 * for the unzip-completed action and asks PluginListPresenter for the plugin list, which answers
 * through loaderHandler. onResume recomputes each row's label and icon from current preferences
 * and disk, so returning from a screen a row opened shows fresh state. The listener, receiver and
 * handler fields are built with this activity, and onDestroy empties the views and unregisters the
 * receiver.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.PluginListPresenter;
import com.obletec.bplusc.reader.book.FontNameReader;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginManagement extends CMActivity {
    private LinearLayout itemContainer;
    private LinearLayout.LayoutParams itemLayoutParams;
    private LayoutInflater inflater;
    private RelativeLayout officeItem;
    private ImageView officeHintIcon;
    RelativeLayout pdfItem;
    private RelativeLayout fontItem;
    private RelativeLayout ttsItem;
    List loadedPlugins;
    PluginInfoData pluginInfo;
    /**
     * Set by OfficePluginClickListener just before it passes the same value to startTrackOnEvent.
     */
    String trackEventName;
    PluginListPresenter pluginLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, or Android throws, so this
        // comes before both super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_management);
        // Runs before the font row is built, so a reset to "normal" is already reflected in the
        // label that updateFontItem picks.
        if (checkFontSetup()) {
            AppPrefs.setDefaultFont("normal");
        }
        setTitleBarText(getString(R.string.plug_in_manage_title));
        setTitleBarBookStoreVisibility(View.VISIBLE);
        itemContainer = (LinearLayout) findViewById(R.id.plugin_manage_layout);
        inflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        // Every row shares these MATCH_PARENT-wide params. The int cast truncates the dimension to
        // whole pixels, so 56.7 px becomes 56.
        int height = (int) getResources().getDimension(R.dimen.plugin_manage_item_height);
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

        if (fontItem == null) {
            // Inflated with a null parent, so the row's layout params come only from the addView
            // call below.
            fontItem = (RelativeLayout) inflater.inflate(R.layout.plugin_item, null);
            fontItem.setOnClickListener(new FontManagementClickListener(this));
        }
        updateFontItem();
        // Rows appear in addView order: font first, then the "0203" entry, then TTS.
        itemContainer.addView(fontItem, itemLayoutParams);

        // PDF plugin entry
        PluginInfoData pdfInfo = PluginUtils.createPluginInfo(this, "0203");
        pdfItem = (RelativeLayout) inflater.inflate(R.layout.plugin_item, null);
        ImageView icon = (ImageView) pdfItem.findViewById(R.id.plugin_item_icon);
        TextView name = (TextView) pdfItem.findViewById(R.id.plugin_item_name);
        name.setTextColor(ThemeResources.getThemeColor(R.color.Unite_Gray_High));
        name.setText(pdfInfo.nameResId);
        TextView status = (TextView) pdfItem.findViewById(R.id.plugin_item_status);
        // In the uninstalled case onCreate uses a fixed drawable, while onResume uses the info's
        // disabledIconResId.
        if (pdfInfo.installed) {
            status.setText(R.string.plug_in_manage_status_installed);
            icon.setBackgroundDrawable(ThemeResources.getDrawable(pdfInfo.iconResId));
        } else {
            status.setText(R.string.plug_in_manage_status_uninstalled);
            icon.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.setting_plugin_icon_pdf_d));
        }
        // The tag carries the PluginInfoData that OfficePluginClickListener reads for the plugin
        // id and that onResume updates after re-checking installation.
        pdfItem.setTag(pdfInfo);
        pdfItem.setOnClickListener(officeClickListener);
        itemContainer.addView(pdfItem, itemLayoutParams);

        if (ttsItem == null) {
            ttsItem = (RelativeLayout) inflater.inflate(R.layout.plugin_item, null);
            ttsItem.setOnClickListener(new TTSManagementClickListener(this));
        }
        updateTtsItem();
        itemContainer.addView(ttsItem, itemLayoutParams);

        IntentFilter filter = new IntentFilter();
        // The same action string that TTSManagement broadcasts after deleting an installed plugin.
        // It is registered once here and unregistered in onDestroy.
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client");
        registerReceiver(unzipReceiver, filter);

        // The presenter answers through loaderHandler, which was already built by its field
        // initializer when the activity was constructed.
        pluginLoader = new PluginListPresenter(loaderHandler);
        pluginLoader.sendRequest();
    }

    /**
     * Fills a plugin_item row. nameId and status are both string resource ids, and both texts get
     * the same theme color.
     */
    private static void bindItemView(RelativeLayout view, int iconResId, int nameId, int status) {
        ImageView icon = (ImageView) view.findViewById(R.id.plugin_item_icon);
        icon.setBackgroundDrawable(ThemeResources.getDrawable(iconResId));

        TextView name = (TextView) view.findViewById(R.id.plugin_item_name);
        name.setTextColor(ThemeResources.getThemeColor(R.color.Unite_Gray_High));
        name.setText(nameId);

        TextView text = (TextView) view.findViewById(R.id.plugin_item_status);
        text.setTextColor(ThemeResources.getThemeColor(R.color.Unite_Gray_High));
        text.setText(status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginInfoData pluginInfo = null;
        // With the update-button flag set, the "0204" hint is hidden if it is showing; otherwise
        // refreshOfficeHint may show it. Both paths need officeItem and its tagged PluginInfoData
        // to be present.
        if (AppPrefs.isClickUpdateButton()) {
            if (officeItem != null) {
                pluginInfo = (PluginInfoData) officeItem.getTag();
            }
            if (officeHintIcon != null && pluginInfo != null) {
                if (officeHintIcon.getVisibility() == View.VISIBLE && pluginInfo.pluginId.equals("0204")) {
                    officeHintIcon.setVisibility(View.GONE);
                }
            }
        } else {
            refreshOfficeHint();
        }

        if (fontItem != null) {
            updateFontItem();
        }

        // Rebuilds the info for the same id to learn whether it is installed now. Only the
        // installed flag is copied onto the tagged object; its other fields stay as built in
        // onCreate.
        if (pdfItem != null) {
            PluginInfoData info = (PluginInfoData) pdfItem.getTag();
            TextView statusView = (TextView) pdfItem.findViewById(R.id.plugin_item_status);
            ImageView iconView = (ImageView) pdfItem.findViewById(R.id.plugin_item_icon);
            PluginInfoData plugin = PluginUtils.createPluginInfo(this, info.pluginId);
            if (plugin.installed) {
                info.installed = true;
                statusView.setText(R.string.plug_in_manage_status_installed);
                iconView.setBackgroundDrawable(ThemeResources.getDrawable(info.iconResId));
            } else {
                info.installed = false;
                statusView.setText(R.string.plug_in_manage_status_uninstalled);
                iconView.setBackgroundDrawable(ThemeResources.getDrawable(info.disabledIconResId));
            }
        }

        if (ttsItem != null) {
            updateTtsItem();
        }

    }

    final void updateTtsItem() {
        int status = R.string.plug_in_manage_status_uninstalled;
        int icon = R.drawable.setting_tts_icon_default_d;
        // A single check decides both icon and status: if any plugin file is present, the row
        // counts as installed.
        if (PluginUtils.isAnyPluginFilePresent()) {
            icon = R.drawable.setting_tts_icon_default;
            status = R.string.plug_in_manage_status_installed;
        }
        bindItemView(ttsItem, icon, R.string.tts_manage_title, status);
    }

    private void updateFontItem() {
        String defaultFont = AppPrefs.getDefaultFont();
        // Name and icon start at the default. So "normal" and any unmatched saved font name both
        // show the default label, and only the four exact names below get their own string and
        // icon.
        int nameId = R.string.font_manage_name_default;
        int iconId = R.drawable.setting_plugin_icon_fonts;
        if (defaultFont.equals("normal")) {
            nameId = R.string.font_manage_name_default;
            iconId = R.drawable.setting_plugin_icon_fonts;
        } else if (defaultFont.equals("\u6c49\u4eea\u65d7\u9ed1-40K UltraLight")) {
            nameId = R.string.plug_in_name_0304_hei;
            iconId = R.drawable.font_hei_icon;
        } else if (defaultFont.equals("\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular")) {
            nameId = R.string.plug_in_name_0301_song;
            iconId = R.drawable.font_fangsong_icon;
        } else if (defaultFont.equals("\u6c49\u4eea\u6977\u4f53K Regular")) {
            nameId = R.string.plug_in_name_0302_kaiti;
            iconId = R.drawable.font_kaiti_icon;
        } else if (defaultFont.equals("\u7fbf\u521b\u4f18\u5706K Regular")) {
            nameId = R.string.plug_in_name_0303_yuanti;
            iconId = R.drawable.font_yuanti_icon;
        }
        // The fonts title fills the name slot, and the chosen font's own label fills the status
        // slot.
        bindItemView(fontItem, iconId, R.string.fonts_manage_title, nameId);
    }

    @Override
    protected void onDestroy() {
        // Each row is emptied and its field nulled to drop view references. The receiver
        // registered in onCreate is unregistered last.
        itemContainer.removeAllViews();
        itemContainer = null;
        fontItem.removeAllViews();
        fontItem = null;
        pdfItem.removeAllViews();
        pdfItem = null;
        ttsItem.removeAllViews();
        ttsItem = null;
        if (loadedPlugins != null) {
            loadedPlugins.clear();
            loadedPlugins = null;
        }
        super.onDestroy();
        unregisterReceiver(unzipReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when the saved font should be reset. A saved "normal" returns false at once. A
     * saved "X" returns false at the first .ttf whose internal name is "X". It returns true if
     * there are no .ttf files or none is named "X". A null saved font passes the first check but
     * can never match, so it also yields true.
     */
    private boolean checkFontSetup() {
        String defaultFont = AppPrefs.getDefaultFont();
        if (defaultFont != null && defaultFont.equals("normal")) {
            return false;
        }

        FontNameReader fontNameReader = new FontNameReader();
        File fontDir = new File(PluginPaths.fontDir);
        List<File> fontFiles = findTtfFiles(fontDir);
        if (fontFiles.size() > 0) {
            for (File font : fontFiles) {
                try {
                    String path = font.getAbsolutePath();
                    fontNameReader.loadFromFile(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String fontName = fontNameReader.getFontName();
                if (defaultFont != null && fontName != null && defaultFont.equals(fontName)) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Walks subdirectories depth-first and appends their results. A file matches when the text
     * after the last '.' of its absolute path equals ".ttf" in any case. So "Hei.TTF" matches, but
     * "font.ttf.bak" and a file with no dot in its name do not. A missing path or a plain file
     * returns an empty list.
     */
    private List findTtfFiles(File fontDir) {
        List ttfFiles = new ArrayList();
        if (fontDir.exists() && fontDir.isDirectory()) {
            File[] files = fontDir.listFiles();
            String absolutePath;
            int index;
            for (File file : files) {
                if (file.isDirectory()) {
                    ttfFiles.addAll(findTtfFiles(file));
                } else {
                    absolutePath = file.getAbsolutePath();
                    index = absolutePath.lastIndexOf('.');
                    if (index >= 0 && absolutePath.substring(index).equalsIgnoreCase(".ttf")) {
                        ttfFiles.add(file);
                    }
                }
            }
        }
        return ttfFiles;
    }

    /**
     * Field initializers run while the activity is constructed, before onCreate, so this single
     * instance is ready when onCreate attaches it to pdfItem.
     */
    private View.OnClickListener officeClickListener = new OfficePluginClickListener(this);

    /**
     * Registered in onCreate and unregistered in onDestroy, so exactly one registration spans the
     * activity's life.
     */
    private BroadcastReceiver unzipReceiver = new PluginUnzipReceiver(this);

    /**
     * Only ever makes the hint visible, and only for a row whose tagged plugin id is "0204".
     * Hiding it is done in onResume.
     */
    public final void refreshOfficeHint() {
        if(officeItem != null)
        {
            PluginInfoData pluginInfo = (PluginInfoData) officeItem.getTag();
            if (officeHintIcon != null && pluginInfo != null && pluginInfo.pluginId.equals("0204")) {
                officeHintIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must exist before onCreate builds the PluginListPresenter; the field initializer guarantees
     * that.
     */
    private Handler loaderHandler = new PluginManagementHandler(this);
}
