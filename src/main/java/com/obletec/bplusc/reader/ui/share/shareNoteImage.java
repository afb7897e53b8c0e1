/*
 * Builds a view as wide as the screen and as tall as its content that lays out a shared note: the
 * note text, the book's cover bitmap and name, an author line and the user's icon. The main
 * constructor inflates the sharenote layout into this RelativeLayout and fills each child at once,
 * so all data must be passed in at construction. The user icon comes from a static URI shared by
 * every instance and is left unset while that URI is null. The two attribute constructors only
 * call the parent and fill nothing.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoto.client.R;

public class shareNoteImage extends RelativeLayout
{
    /**
     * Static, so one value serves every instance.
     */
    private static String userIconUri;
    private Context context;
    private String content;
    private TextView bookNameView;
    private TextView authorView;
    private TextView shareContent;
    private ImageView bookLogoView;
    private ImageView userIcon;
    private String bookName;
    private String authorName;
    private Bitmap bookLogo;
    private LayoutInflater inflater;
    
    public shareNoteImage(final Context context, final String content, final Bitmap bookLogo, final String bookName, final String authorName) {
        super(context);
        this.context = context;
        this.content = content;
        this.bookLogo = bookLogo;
        this.bookName = bookName;
        this.authorName = authorName;
        final int widthPixels = this.context.getResources().getDisplayMetrics().widthPixels;
        this.inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        // Width is the full screen width in pixels.
        this.setLayoutParams(new RelativeLayout.LayoutParams(widthPixels, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Passing this as root attaches the layout to this view and returns this view, so
        // findViewById searches the inflated children.
        final View view = this.inflater.inflate(R.layout.sharenote, this);
        this.userIcon = (ImageView)view.findViewById(R.id.user_icon);
        if (shareNoteImage.userIconUri != null) {
            this.userIcon.setImageURI(Uri.parse(shareNoteImage.userIconUri));
        }
        (this.shareContent = (TextView)view.findViewById(R.id.share_content)).setText((CharSequence)this.content);
        (this.bookLogoView = (ImageView)view.findViewById(R.id.book_logo)).setImageBitmap(this.bookLogo);
        (this.bookNameView = (TextView)view.findViewById(R.id.book_name)).setText((CharSequence)this.bookName);
        this.authorView = (TextView)view.findViewById(R.id.authorname);
        if (this.authorName != null) {
            // The label is the author_name_msg text followed by the name and is stored back in
            // authorName.
            this.authorName = this.getResources().getString(R.string.author_name_msg) + this.authorName;
            this.authorView.setText((CharSequence)this.authorName);
        }
        else {
            // INVISIBLE keeps the author row's space when there is no author.
            this.authorView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Used when inflated from XML; the views and data fields stay unset here.
     */
    public shareNoteImage(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public shareNoteImage(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
