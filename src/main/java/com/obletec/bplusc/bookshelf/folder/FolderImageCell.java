/*
 * Holds one book cover image for a two-column grid inside a folder slot, sized by the holder's
 * cellInsetX and cellInsetY.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bplusc.bookshelf.BookCoverHelper;
import com.obletec.bplusc.bookshelf.LocalBookItem;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;

final class FolderImageCell {
    int column;
    int row;
    ImageView imageView;
    LocalBookItem item;
    
    public FolderImageCell(FolderImageHolder slot, Context context, int index, LocalBookItem item) {
        holder = slot;
        column = -1;
        row = -1;
        this.item = item;
        // Position in a two-column grid: index 5 gives column 5 % 2 = 1 and row 5 / 2 = 2. The
        // earlier -1 values are always overwritten.
        column = index % 2;
        row = index / 2;
        imageView = new ImageView(context);

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(slot.cellInsetX, slot.cellInsetY);
        imageView.setLayoutParams(param);
        // A null cover path skips decoding and goes straight to the cover built from contentType
        // and contentName.
        String coverPath = BookCoverHelper.getCoverPath(this.item.bookInfo);
        if (coverPath != null) {
            ErrorMessages.prepare();
            // If decoding yields no drawable, the cover falls back to the one built from contentType
            // and contentName.
            Bitmap bmCoverImage = BitmapUtil.decodeFileCompressed(coverPath, 2);

            imageView.setImageBitmap(bmCoverImage);
            if (imageView.getDrawable() == null) {
                imageView.setImageDrawable(BookCoverHelper.getCoverDrawable(this.item.bookInfo.contentType, this.item.bookInfo.contentName));
            }
        } else {
            imageView.setImageDrawable(BookCoverHelper.getCoverDrawable(this.item.bookInfo.contentType, this.item.bookInfo.contentName));
        }
        
        // Tagging the view with this cell lets code that holds only the ImageView get back to its
        // item and grid position.
        imageView.setTag(this);
        
    }

    final FolderImageHolder holder;
}
