/*
 * Shows a numeric page-jump dialog and keeps the user's entry. The constructor builds the hint
 * text from pageCount and shows the dialog at once in mode 0. The confirm listener stores the
 * trimmed entry in inputPage, checks it with checkPageNumber, then calls jumpListener or rebuilds
 * the dialog in mode 1 or 2; cancel calls cancelListener. Each rebuild makes a new ReaderDialog
 * and pageEdit, and getPageNumber then returns the checked page or -1.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.EditTextWithDel;
import com.evnoto.client.R;

public final class PageJumpDialog {
    private final int modeNormal = 0;

    private final int modeEmpty = 1;

    private final int modeWrong = 2;

    private ReaderDialog dialog = null;

    /**
     * Highest valid page: entries must be from 1 up to this value and at most four digits long.
     */
    int pageCount;

    private String pageHint;

    OnPageJumpListener jumpListener;

    OnPageJumpListener cancelListener;

    /**
     * Trimmed text of the last confirmed entry; it stays null until confirm is first pressed.
     */
    String inputPage;

    /**
     * Replaced on each showDialog call, so it points at the field in the newest dialog.
     */
    EditTextWithDel pageEdit = null;

    private Context context;

    private final String logTag = "PageJumpAlertDialog";

    protected LayoutInflater inflater;

    // Lets the button listeners reopen the dialog in another mode.
    static void reopenDialog(PageJumpDialog pageJumpDialog, int mode) {
        pageJumpDialog.showDialog(mode);
    }

    /**
     * No jump listener is set here; setJumpListener must be called before a valid confirm has any
     * effect.
     */
    public PageJumpDialog(Context con, int count) {
        this.context = con;
        this.pageCount = count;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pageHint = this.context.getString(R.string.util_page_jump_tag) + this.pageCount + this.context.getString(R.string.util_page_text);
        this.jumpListener = null;
        showDialog(0);
    }

    private void showDialog(int mode) {
        ReaderDialog readerDialog = new ReaderDialog(this.context, 2);
        View v = this.inflater.inflate(R.layout.page_jump_alert, null);
        TextView jumpHeadTextView = (TextView)v.findViewById(R.id.page_jump_head);
        // Modes 1 and 2 show the same error title. Any other value sets no title but still builds
        // and shows the dialog.
        switch (mode) {
        case 0:
            readerDialog.setTitleText(R.string.readoneline_menu_jump);
            jumpHeadTextView.setVisibility(View.GONE);
            break;
        case 1:
            readerDialog.setTitleText(R.string.page_text_wrong);
            jumpHeadTextView.setVisibility(View.GONE);
            break;
        case 2:
            readerDialog.setTitleText(R.string.page_text_wrong);
            jumpHeadTextView.setVisibility(View.GONE);
            break;
        default:
            break;
        }
        TextView jumpNextTextView = (TextView)v.findViewById(R.id.page_jump_next);
        jumpNextTextView.setText(pageHint);
        this.pageEdit = (EditTextWithDel)v.findViewById(R.id.page_jump_edit);
        this.pageEdit.setDrawables(null, false);
        this.pageEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.pageEdit.setOnFocusChangeListener(new KeyboardHideOnFocusListener(this));
        readerDialog.addContentView(v);
        readerDialog
                .setPositiveButton(R.string.button_confirm, new ConfirmJumpListener(this, readerDialog));
        readerDialog.setNegativeButton(R.string.button_cancel, new CancelJumpListener(this, readerDialog));
        // Not cancelable, so the back key does not close it; only its two buttons do.
        readerDialog.setCancelable(false);
        // Both button listeners dismiss their dialog before reopening, so this only catches an
        // earlier dialog that is still showing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        this.dialog = readerDialog;
        this.dialog.show();

        Button okButton = this.dialog.getOkButton();
        // Moving focus down from the page field goes to the OK button of the newly shown dialog.
        pageEdit.setNextFocusDownId(okButton.getId());
    }

    /**
     * The entry is checked again here, so -1 comes back before any confirm or after a bad one. For
     * example, "0012" with pageCount 50 returns 12.
     */
    public final int getPageNumber() {
        if (checkPageNumber(this.inputPage, this.pageCount)) {
            return Integer.parseInt(this.inputPage);
        }
        return -1;
    }

    public final void setJumpListener(OnPageJumpListener jl) {
        this.jumpListener = jl;
    }

    /**
     * Accepts 1 to 4 ASCII digits whose value is from 1 to cnt. For example, "12a" fails the digit
     * scan, "0" parses to 0 and fails, and "00012" fails the length test. The four-digit limit
     * keeps parseInt well inside int range.
     */
    static boolean checkPageNumber(String str, int cnt) {
        String logTag = "PageJumpAlertDialog";
        Logger.error(logTag, "checkPagenumber");
        if (str == null) {
            Logger.error(logTag, "str null");
            return false;
        }
        Logger.error(logTag, "checkPagenumber 1");
        if (str.length() == 0 || str.length() > 4) {
            Logger.error(logTag, "str len 0");
            return false;
        }
        Logger.error(logTag, "checkPagenumber 2");
        int StrLen = str.length();
        char temp;
        int number;
        for (int i = StrLen - 1; i >= 0; i--) {
            temp = str.charAt(i);
            if (temp < '0' || temp > '9') {
                Logger.error(logTag, "str not int");
                return false;
            }
        }
        Logger.error(logTag, "checkPagenumber3");
        number = Integer.parseInt(str);
        if (number > cnt || number <= 0) {
            Logger.error(logTag, "str number wrong");
            return false;
        }
        return true;
    }
}
