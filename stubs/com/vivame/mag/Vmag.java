/*
 * Stand-in for the vivame magazine renderer (com.vivame.mag.Vmag), which no public registry serves.
 * It shows a magazine file as a text view, with the state that the app reads and sets: the catalog
 * page (page 0, which every magazine has), full screen, current page and text style.
 */
package com.vivame.mag;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

public class Vmag extends FrameLayout {

    private final TextView textView;
    private String filePath;
    private boolean catalog;
    private boolean fullScreen;
    private int curPageNum;

    public Vmag(Context context, String filePath) {
        super(context);
        this.filePath = filePath;
        this.textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showCatalog();
    }

    /** Drops the magazine: nothing is shown afterwards. */
    public void cleanData() {
        filePath = null;
        catalog = false;
        curPageNum = 0;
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
