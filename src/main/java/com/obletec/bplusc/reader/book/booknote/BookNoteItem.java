/*
 * List row that shows one BookNote. Each constructor inflates booknote_item into the row and
 * caches its views, then bindNote fills them and shows or hides them from the note's
 * package-private fields. When the row lives in the BookReader activity it also takes the reader's
 * theme font color, with night mode replacing the saved theme.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ReaderThemes;
import com.evnoto.client.R;

public class BookNoteItem extends LinearLayout{
    private boolean contentOnly = false;
    private BookNote note;
    public TextView lineView;
    private TextView updateTimeText;
    private TextView digestText;
    private TextView noteContentText;
    private TextView noteText;
    private TextView noteTipText;
    private View noteLayout;
    private Context context;
    
    public BookNoteItem(Context context)
    {
        super(context);
        this.context = context;
        initViews();
    }
    
    public BookNoteItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    public BookNoteItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }
    
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this LinearLayout itself, so the row holds the layout's views as children,
        // and the lookups below depend on those ids being in booknote_item.
        inflater.inflate(R.layout.booknote_item, this);
        updateTimeText = (TextView)findViewById(R.id.booknote_updatetime_text);
        digestText = (TextView)findViewById(R.id.booknote_digest_text);
        noteContentText = (TextView)findViewById(R.id.booknote_notecontent_text);
        noteText = (TextView)findViewById(R.id.booknote_note_text);
        noteLayout = findViewById(R.id.booknote_note_layout);
        noteTipText = (TextView)findViewById(R.id.booknote_note_tip);
        lineView = (TextView)findViewById(R.id.booknote_line);
        // Line spacing multiplier of 1.25 with no extra spacing for the three text blocks.
        digestText.setLineSpacing(0, 1.25f);
        noteContentText.setLineSpacing(0, 1.25f);
        noteText.setLineSpacing(0, 1.25f);
    }

    public final void bindNote(BookNote bookNote) {
        note = bookNote;
        // A null note leaves every view as it was, so a reused row keeps its previous contents.
        if (note != null) {
            if (updateTimeText != null) {
                updateTimeText.setText(note.updateTime);
                //等于空或者长度为0的时候，不显示
                if (note.updateTime != null && note.updateTime.length() != 0) {
                    updateTimeText.setVisibility(VISIBLE);
                } else {
                    updateTimeText.setVisibility(GONE);
                }
            }
            
            //没有摘要时只显示原文，有摘要时显示摘要和笔记内容
            if (note.digestText == null || note.digestText.length() == 0) {
                // Without a digest, the quote text is shown in noteContentText alone; digestText
                // also receives it but stays hidden, and the note section is hidden.
                contentOnly = true;
                digestText.setText(note.quoteText);
                noteContentText.setText(note.quoteText);
                noteContentText.setVisibility(VISIBLE);
                digestText.setVisibility(GONE);
                noteLayout.setVisibility(GONE);
            } else {
                contentOnly = false;
                digestText.setVisibility(VISIBLE);
                noteContentText.setVisibility(GONE);
                digestText.setText(note.digestText);
                if (noteText != null) {
                    // The note section appears only when there is note text; a digest with an
                    // empty note shows just the digest.
                    if (note.noteContent == null || note.noteContent.length() == 0) {
                        noteLayout.setVisibility(GONE);
                    } else {
                        noteText.setText(note.noteContent);
                        noteLayout.setVisibility(VISIBLE);
                    }
                }
            }
            // Only inside the reader does the row follow reader colors; elsewhere the layout's own
            // colors stay.
            if (context instanceof BookReader) {
                int nTheme = AppPrefs.getBookReaderTheme();
                boolean isNight = AppPrefs.isNightTheme();
                if (isNight) {
                    // Night mode replaces the saved theme with index 5 of ReaderThemes.fontColors.
                    nTheme = 5;
                    if (noteTipText != null) {
                        noteTipText.setTextColor(context.getResources().getColor(R.color.booknote_note_tip_night_color));
                    }
                } else {
                    if (noteTipText != null) {
                        noteTipText.setTextColor(context.getResources().getColor(R.color.booknote_note_tip_day_color));
                    }
                }
                int fontColor = ReaderThemes.fontColors[nTheme];
                digestText.setTextColor(fontColor);
                noteContentText.setTextColor(fontColor);
            }
        }
    }
}
