/*
 * Stand-in for the vivame magazine renderer (com.vivame.mag.Vmag), which no public registry serves.
 * A magazine file here is UTF-8 text whose pages are parted by form feeds ('\f'). Page 0 is the
 * catalog, which every magazine has: one line per page, and a tap on a line goes to that page.
 * Pages 1 to getPageCount() show their text. The app reads and sets the catalog, full screen,
 * current page and text style.
 */
package com.vivame.mag;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class Vmag extends FrameLayout {

    private final TextView textView;
    private final LinearLayout catalogView;
    private final List<String> pages = new ArrayList<String>();
    private String filePath;
    private boolean catalog;
    private boolean fullScreen;
    private int curPageNum;

    public Vmag(Context context, String filePath) {
        super(context);
        this.filePath = filePath;
        this.textView = new TextView(context);
        this.catalogView = new LinearLayout(context);
        catalogView.setOrientation(LinearLayout.VERTICAL);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(catalogView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        try {
            byte[] data = new byte[(int) new File(filePath).length()];
            DataInputStream in = new DataInputStream(new FileInputStream(filePath));
            in.readFully(data);
            in.close();
            for (String page : new String(data, "UTF-8").split("\f")) {
                if (page.trim().length() > 0) {
                    pages.add(page.trim());
                }
            }
        } catch (Exception e) {
            // an unreadable file shows an empty catalog
        }
        for (int i = 0; i < pages.size(); i++) {
            final int page = i + 1;
            TextView entry = new TextView(context);
            entry.setText(page + "  " + pages.get(i).split("\n")[0]);
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPage(page);
                }
            });
            catalogView.addView(entry);
        }
        showCatalog();
    }

    /** Drops the magazine: nothing is shown afterwards. */
    public void cleanData() {
        filePath = null;
        catalog = false;
        curPageNum = 0;
        pages.clear();
        catalogView.removeAllViews();
        textView.setText("");
    }

    public boolean isCatalog() {
        return catalog;
    }

    public boolean isHasCatalog() {
        return filePath != null && new File(filePath).exists();
    }

    public void showCatalog() {
        if (!isHasCatalog()) {
            return;
        }
        catalog = true;
        curPageNum = 0;
        textView.setText(new File(filePath).getName());
        textView.setVisibility(GONE);
        catalogView.setVisibility(VISIBLE);
    }

    /** The magazine's pages, not counting the catalog. */
    public int getPageCount() {
        return pages.size();
    }

    /** Shows page 1 to getPageCount(); 0 shows the catalog, other numbers do nothing. */
    public void gotoPage(int page) {
        if (page == 0) {
            showCatalog();
        } else if (page > 0 && page <= pages.size()) {
            catalog = false;
            curPageNum = page;
            textView.setText(pages.get(page - 1));
            catalogView.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void changeFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public int getCurPageNum() {
        return curPageNum;
    }

    public void setTextView(int fontSize, int textColor, int bgColor, float lineSpacing, boolean bold) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        textView.setTextColor(textColor);
        textView.setBackgroundColor(bgColor);
        textView.setLineSpacing(0f, lineSpacing);
        textView.getPaint().setFakeBoldText(bold);
    }

    public void setTextViewMargin(int left, int top, int right, int bottom) {
        LayoutParams params = (LayoutParams) textView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        textView.setLayoutParams(params);
    }
}
