/*
 * Bottom toolbar for the newspaper reader with four actions: font size, voice, share and comment.
 * Each action is a row layout plus a button inside the inflated news_bottom_bar. Row and button
 * carry the same ReaderAction tag and share one click and one touch listener, so tapping either
 * gives the same action. selectedType holds the single highlighted action. toggleSelection,
 * selectButton and clearSelection reset all icons through resetIcons, then give the font-size or
 * voice button its pressed icon from the two icon maps. release recycles the held bitmaps and
 * tears down the layouts.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

import java.util.HashMap;
import java.util.Map;

/***************************************************************************************************
 * 报纸阅读页底部菜单
 * 
 * 
 **************************************************************************************************/
public class PaperBottomBar extends RelativeLayout
{
    private LinearLayout container;

    public RelativeLayout fontSizeLayout;
    RelativeLayout shareLayout;
    RelativeLayout commentLayout;
    RelativeLayout voiceLayout;

    Button fontSizeButton;
    Button commentButton;
    Button shareButton;
    Button voiceButton;

    /**
     * The highlighted action, or null for none. Any action can be stored here, but only FONTSIZE
     * and TTSBUTTON get a distinct icon.
     */
    private ReaderAction selectedType;

    private Bitmap tempBitmap;

    private Bitmap iconBitmap;
    private Bitmap previewBitmap;

    /**
     * Raw maps from ReaderAction to Integer drawable ids. Callers cast each value back and unbox
     * it, so reading a key that was never put would throw; only the four actions put in initViews
     * are read.
     */
    private Map normalIcons = new HashMap();

    private Map selectedIcons = new HashMap();

    /**
     * While true, resetIcons leaves the share button's background alone.
     */
    private boolean shareHidden = false;

    /**
     * Field initializers run before the constructor body, so both listeners exist when initViews
     * attaches them.
     */
    private OnTouchListener touchListener = new PaperBottomBarTouchListener(this);

    private OnClickListener clickListener = new PaperBottomBarClickListener(this);

    OnToolClickListener bottomListener;

    Context context;

    public PaperBottomBar(Context context)
    {
        super(context);
        this.context = context;
        // Each constructor stores the context first, because initViews uses it for inflation and
        // for resources.
        initViews();

    }

    public PaperBottomBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PaperBottomBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this view as root makes the layout's views children of this bar, so the
        // lookups below find them.
        inflater.inflate(R.layout.news_bottom_bar, this);

        container = (LinearLayout)this.findViewById(R.id.linear_layout);
        container.setBackgroundColor(this.getResources().getColor(
                                                                  R.color.paper_bottom_bar_background_color));

        fontSizeLayout = (RelativeLayout)this.findViewById(R.id.buttom_fontsize_layout);
        shareLayout = (RelativeLayout)this.findViewById(R.id.buttom_share_layout);
        commentLayout = (RelativeLayout)this.findViewById(R.id.buttom_comment_layout);
        voiceLayout = (RelativeLayout)this.findViewById(R.id.buttom_voice_layout);

        fontSizeButton = (Button)this.findViewById(R.id.button_fontsize);
        commentButton = (Button)this.findViewById(R.id.button_comment);
        shareButton = (Button)this.findViewById(R.id.button_share);
        voiceButton = (Button)this.findViewById(R.id.button_voice);

        // Each row and its inner button get the same listeners and tag, so either one reaches the
        // same handler with the same ReaderAction.
        fontSizeLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        voiceLayout.setOnClickListener(clickListener);
        fontSizeButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        voiceButton.setOnClickListener(clickListener);

        fontSizeLayout.setOnTouchListener(touchListener);
        shareLayout.setOnTouchListener(touchListener);
        commentLayout.setOnTouchListener(touchListener);
        voiceLayout.setOnTouchListener(touchListener);
        fontSizeButton.setOnTouchListener(touchListener);
        commentButton.setOnTouchListener(touchListener);
        shareButton.setOnTouchListener(touchListener);
        voiceButton.setOnTouchListener(touchListener);

        fontSizeLayout.setTag(ReaderAction.FONTSIZE);
        commentLayout.setTag(ReaderAction.COMMENTBUTTON);
        shareLayout.setTag(ReaderAction.SHAREBUTTON);
        voiceLayout.setTag(ReaderAction.TTSBUTTON);
        fontSizeButton.setTag(ReaderAction.FONTSIZE);
        commentButton.setTag(ReaderAction.COMMENTBUTTON);
        shareButton.setTag(ReaderAction.SHAREBUTTON);
        voiceButton.setTag(ReaderAction.TTSBUTTON);

        BitmapFactory.Options options = new BitmapFactory.Options();
        DisplayMetrics dms = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dms);
        options.outWidth = dms.widthPixels;
        options.outHeight = dms.heightPixels;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // Each action maps to its unpressed drawable here and to its pressed drawable below;
        // resetIcons and the selection methods read these.
        normalIcons.put(ReaderAction.FONTSIZE, R.drawable.paper_bottom_bar_font);
        normalIcons.put(ReaderAction.TTSBUTTON, R.drawable.paper_bottom_bar_voice);
        normalIcons.put(ReaderAction.SHAREBUTTON, R.drawable.paper_bottom_bar_share);
        normalIcons.put(ReaderAction.COMMENTBUTTON, R.drawable.paper_bottom_bar_comment);

        selectedIcons.put(ReaderAction.FONTSIZE, R.drawable.paper_bottom_bar_font_click);
        selectedIcons.put(ReaderAction.TTSBUTTON, R.drawable.paper_bottom_bar_voice_click);
        selectedIcons.put(ReaderAction.SHAREBUTTON, R.drawable.paper_bottom_bar_share_click);
        selectedIcons.put(ReaderAction.COMMENTBUTTON, R.drawable.paper_bottom_bar_comment_click);

    }

    public final void hideCommentControls()
    {
        // GONE rather than INVISIBLE, so neither view takes up layout space.
        commentButton.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);
    }

    public final void hideShareControls()
    {
        // This does not set shareHidden, so resetIcons still sets the share button's background.
        shareButton.setVisibility(View.GONE);
        shareLayout.setVisibility(View.GONE);
    }

    public final void release()
    {
        // Each bitmap is recycled only if it is present and not yet recycled, and its field is
        // then nulled so a second release skips it.
        if (tempBitmap != null && !tempBitmap.isRecycled())
        {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        bottomListener = null;
        selectedIcons.put(ReaderAction.TTSBUTTON, R.drawable.paper_bottom_bar_voice_click);
        selectedIcons.put(ReaderAction.FONTSIZE, R.drawable.paper_bottom_bar_font_click);
        selectedIcons.put(ReaderAction.SHAREBUTTON, R.drawable.paper_bottom_bar_share_click);
        selectedIcons.put(ReaderAction.COMMENTBUTTON, R.drawable.paper_bottom_bar_comment_click);

        if (iconBitmap != null && !iconBitmap.isRecycled())
        {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        if (previewBitmap != null && !previewBitmap.isRecycled())
        {
            previewBitmap.recycle();
            previewBitmap = null;
        }

        // Each layout loses its background and children before its reference is dropped; the null
        // checks let release run more than once.
        if (fontSizeLayout != null)
        {
            fontSizeLayout.setBackgroundDrawable(null);
            fontSizeLayout.removeAllViews();
            fontSizeLayout = null;
        }
        if (voiceLayout != null)
        {
            voiceLayout.setBackgroundDrawable(null);
            voiceLayout.removeAllViews();
            voiceLayout = null;
        }
        if (shareLayout != null)
        {
            shareLayout.setBackgroundDrawable(null);
            shareLayout.removeAllViews();
            shareLayout = null;
        }
        if (commentLayout != null)
        {
            commentLayout.setBackgroundDrawable(null);
            commentLayout.removeAllViews();
            commentLayout = null;
        }
        if (container != null)
        {
            container.removeAllViews();
            container = null;
        }
        // The views still hold this listener object; only this field's reference is dropped.
        clickListener = null;
    }

    /***************************************************************************************
     * 设置特定按钮的背景为选中图片
     * 
     * @param type 选中按钮的类型
     ***************************************************************************************/
    public final void toggleSelection(ReaderAction type)
    {
        // Icons are reset first, so the previously selected button loses its pressed image before
        // the new state is applied.
        resetIcons();

        Logger.info("zc_1", "type=" + type + "selectedTag=" + selectedType);
        // Toggling the current action deselects it. With FONTSIZE selected,
        // toggleSelection(FONTSIZE) leaves every icon normal and selectedType null, while
        // toggleSelection(TTSBUTTON) moves the pressed icon to the voice button.
        if (selectedType == type)
        {
            selectedType = null;
        }
        else
        {
            selectedType = type;
            if (type != null)
            {
                // Only FONTSIZE and TTSBUTTON show a pressed icon. SHAREBUTTON or COMMENTBUTTON
                // are still stored in selectedType, but every icon stays normal.
                switch (type)
                {
                // 字号
                    case FONTSIZE:

                        setButtonBackground(fontSizeButton, ((Integer)selectedIcons.get(type))
                                .intValue());
                        break;
                    // 听书
                    case TTSBUTTON:
                        setButtonBackground(voiceButton, ((Integer)selectedIcons.get(type))
                                .intValue());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /***************************************************************************************
     * 设置选中按钮类型Type
     * 
     * @param type 选中的类型
     ***************************************************************************************/
    public final void selectButton(ReaderAction type)
    {
        // Unlike toggleSelection, choosing the already selected action does nothing, so this never
        // deselects. selectButton(null) from another state resets the icons and stores null.
        if (selectedType != type)
        {
            resetIcons();
            selectedType = type;
            if (type != null)
            {
                switch (type)
                {
                // 字号
                    case FONTSIZE:

                        setButtonBackground(fontSizeButton, ((Integer)selectedIcons.get(type))
                                .intValue());
                        break;
                    // 听书
                    case TTSBUTTON:
                        setButtonBackground(voiceButton, ((Integer)selectedIcons.get(type))
                                .intValue());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /***************************************************************************************
     * 恢复默认状态
     ***************************************************************************************/
    public final void clearSelection()
    {
        // Because selectedType is set to null first, toggleSelection(null) sees equal values and
        // keeps null. Whatever was selected before, the net effect is resetIcons plus a cleared
        // selection.
        selectedType = null;
        toggleSelection(selectedType);
    }

    /***************************************************************************************
     * 重置按钮背景为未选中图片
     ***************************************************************************************/
    public final void resetIcons()
    {
        // Every button goes back to its normal drawable; the share button does so only while
        // shareHidden is false.
        setButtonBackground(fontSizeButton, ((Integer)normalIcons.get(ReaderAction.FONTSIZE))
                .intValue());
        setButtonBackground(voiceButton, ((Integer)normalIcons.get(ReaderAction.TTSBUTTON))
                .intValue());
        if (!shareHidden)
        {
            setButtonBackground(shareButton, ((Integer)normalIcons.get(ReaderAction.SHAREBUTTON))
                    .intValue());

        }
        setButtonBackground(commentButton, ((Integer)normalIcons.get(ReaderAction.COMMENTBUTTON))
                .intValue());

    }

    /***************************************************************************************
     * 设置按钮背景
     * 
     * @param view UI
     * @param resId 资源Id
     ***************************************************************************************/
    private void setButtonBackground(View view, int resId)
    {
        // The old drawable's callback is cleared so it no longer refers back to this view once it
        // is replaced.
        Drawable drawable = view.getBackground();
        if (drawable != null)
        {
            drawable.setCallback(null);
            view.setBackgroundDrawable(null);
        }
        // A fresh drawable is loaded from resources on each call.
        view.setBackgroundDrawable(context.getResources().getDrawable(resId));
    }

}
