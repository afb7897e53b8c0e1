/*
 * Builds one selectable cell in a row of font choices. The constructor inflates the cell's layout
 * and picks two pairs of drawable ids: backgrounds by position (0 left, 1 center, 2 right) and
 * name images by font type (0 to 4). In each pair, index 0 is the unselected look and index 1 the
 * selected look. applySelected swaps both images together, and setTextHidden shows or removes the
 * install label.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoto.client.R;

public final class FontItemView extends RelativeLayout {

    /**
     * fontType.
     */
    private int fontType;



    /**
     * position.
     */
    private int position;

    /**
     * selected.
     */
    private boolean selected;

    /**
     * context.
     */
    private Context context;

    /**
     * positionDrawables.
     */
    public int[] positionDrawables = new int[2];

    /**
     * installText.
     */
    private TextView installText;

    /**
     * fontDrawables.
     */
    public int[] fontDrawables = new int[2];
    
    /**
     * nameImage.
     */
    private ImageView nameImage;
    
    /**
     * Holds the last value given to setTextHidden; only that method reads it.
     */
    private boolean textHidden;
    
    public FontItemView(Context context, int pos, int type) {
        super(context);
        this.context = context;
        position = pos;
        fontType = type;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this RelativeLayout, which is
        // why findViewById below can find them.
        inflater.inflate(R.layout.font_item_layout, this);
        installText = (TextView) findViewById(R.id.font_item_install_text);
        nameImage = (ImageView) findViewById(R.id.font_item_name_image);
        
        // Judgement position
        switch(position) {
        case 0:
            positionDrawables [0] = R.drawable.left_uncelected;
            positionDrawables [1] = R.drawable.left_selected;
            break;
        case 1:
            positionDrawables [0] = R.drawable.center_unslected;
            positionDrawables [1] = R.drawable.center_slected;
            break;
        case 2:
            positionDrawables [0] = R.drawable.right_unselected;
            positionDrawables [1] = R.drawable.right_selected;
            break;
        default:
            break;
        }
        // Judgment font type
        switch (fontType) {
        case 0:
            fontDrawables [0] = R.drawable.font_default_unclick;
            fontDrawables [1] = R.drawable.font_default_clicked;
            break;
        case 1:
            fontDrawables [0] = R.drawable.font_song_unclick;
            fontDrawables [1] = R.drawable.font_song_clicked;
            break;
        case 2:
            fontDrawables [0] = R.drawable.font_kai_unclick;
            fontDrawables [1] = R.drawable.font_kai_clicked;
            break;
        case 3:
            fontDrawables [0] = R.drawable.font_round_unclick;
            fontDrawables [1] = R.drawable.font_round_clicked;
            break;
        case 4:
            fontDrawables [0] = R.drawable.font_hei_unclick;
            fontDrawables [1] = R.drawable.font_hei_clicked;
            break;
        default:
            break;
        }
    }

    /**
     * @param select whether the item is selected.
     */
    public final void applySelected(final boolean select) {
        // Background and name image always change together, and the drawables are loaded from
        // resources again on every call.
        this.selected = select;
        if (this.selected) {
            setBackgroundDrawable(context.getResources().getDrawable(positionDrawables [1]));
            nameImage.setImageDrawable(context.getResources().getDrawable(fontDrawables [1]));
        } else {
            setBackgroundDrawable(context.getResources().getDrawable(positionDrawables [0]));
            nameImage.setImageDrawable(context.getResources().getDrawable(fontDrawables [0]));
        }
    }
    
    public final void setTextHidden(boolean hidden) {
    	this.textHidden = hidden;
    	if (textHidden) {
    		// GONE takes the label out of the layout, so the remaining children can take up its
    		// space; VISIBLE below brings it back.
    		installText.setVisibility(View.GONE);
    	} else {
    		installText.setVisibility(View.VISIBLE);
    	}
    }
}
