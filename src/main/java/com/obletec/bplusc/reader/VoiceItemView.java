/*
 * Builds one tile of the voice picker from an inflated layout holding a cover image, three name
 * labels and a download badge. The constructor decodes the cover from a raw resource. The view's
 * tag, expected to be a ReaderAction, decides the look: one of the two local voices, with a badge
 * showing whether its plugin file is present, or any other voice. updateSelection and the show
 * methods use the child views found during inflation, so they depend on the constructor having
 * found them.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.util.ErrorMessages;
import com.evnoto.client.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 语音选择框
 *
 */
public final class VoiceItemView extends RelativeLayout {
    private Context context;
    private String voiceName;
    /**
     * Raw resource id of the cover image. A value of -1 means no cover is decoded.
     */
    private int resourceId;
    private ImageView coverImage;
    private ImageView itemImage;
    private ImageView checkedBackground;
    // 未选中时封面上的语音名称
    private TextView unselectedNameView;
    private TextView localVoiceNameView;
    private TextView voiceNameView;
    private ImageView downloadImage;
    /**
     * Decoded cover owned by this tile and recycled in recycle().
     */
    private Bitmap coverBitmap;
    
    // 本地播放
    public static final int[] allVoiceIcons = new int[] { R.drawable.tts_local_voice_male,
        R.drawable.tts_local_voice_female, R.drawable.tts_voice_male,
        R.drawable.tts_voice_female, R.drawable.tts_voice_xiaoling,
        R.drawable.tts_voice_xiaohui, R.drawable.tts_voice_xiaoying,
        R.drawable.tts_voice_xiaoxin, R.drawable.tts_voice_guangdong,
        R.drawable.tts_voice_sichuan, R.drawable.tts_voice_dongbei,
        R.drawable.tts_voice_hunan
    };
    
    // 在线播放
    public static final int[] onlineVoiceIcons = new int[] { 0, 0,
        R.drawable.tts_voice_male,
        R.drawable.tts_voice_female, R.drawable.tts_voice_xiaoling,
        R.drawable.tts_voice_xiaohui, R.drawable.tts_voice_xiaoying,
        R.drawable.tts_voice_xiaoxin, R.drawable.tts_voice_guangdong,
        R.drawable.tts_voice_sichuan, R.drawable.tts_voice_dongbei,
        R.drawable.tts_voice_hunan
    };

    public VoiceItemView(Context context, String voiceName, int resourceId)
    {
        super(context);
        this.resourceId = -1;
        this.context = context;
        this.voiceName = voiceName;
        this.resourceId = resourceId;
        // Any exception during setup is printed and swallowed, leaving the view with whichever
        // children were found up to that point.
        try
        {
            ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tts_voice_item_layout, this);
            itemImage = (ImageView) findViewById(R.id.item_image);
            downloadImage = (ImageView) findViewById(R.id.download_image);
            checkedBackground = (ImageView) findViewById(R.id.item_bg_checked);
            voiceNameView = (TextView) findViewById(R.id.tts_voice_name);
            unselectedNameView = (TextView) findViewById(R.id.tts_voice_name_unselected);
            coverImage = (ImageView) findViewById(R.id.cover_image);
            localVoiceNameView = (TextView) findViewById(R.id.tts_local_voice_name);
            // The tag is still null at this point, so this call only hides the download badge and
            // clears the checked background.
            updateSelection(false);

            if (this.resourceId != -1)
            {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                InputStream coverStream = null;
                try {
                    opt.outHeight = this.getResources().getDimensionPixelSize(R.dimen.book_cover_disk_layout_height);
                    opt.outWidth = this.getResources().getDimensionPixelSize(R.dimen.book_cover_disk_layout_width);
                    // RGB_565 uses two bytes per pixel instead of four, halving memory, and
                    // purgeable input lets older Android reclaim the pixels.
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inPurgeable = true;
                    opt.inInputShareable = true;
                    // 小于480分辨率的默认按1:2渲染封面
                    if (ErrorMessages.getScreenWidth() < 480){
                        // inSampleSize 2 decodes at half width and height. Example: a 200x300
                        // resource comes out 100x150.
                        opt.inSampleSize = 2;
                    }
                    coverStream = this.context.getResources().openRawResource(this.resourceId);
                    coverBitmap = BitmapFactory.decodeStream(coverStream,null, opt);
                    itemImage.setImageBitmap(coverBitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in every case, including when decoding failed.
                    if (coverStream != null) {
                        try {
                            coverStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The same name goes into all three labels. The show methods decide which one is
            // visible, and the selected-name label starts hidden.
            unselectedNameView.setText(voiceName);
            voiceNameView.setText(voiceName);
            localVoiceNameView.setText(voiceName);
            voiceNameView.setVisibility(View.INVISIBLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Local male and female tags get the local layout plus a badge: the downloaded mark when their
     * plugin file exists, otherwise the download tag. Any other tag hides the badge. Checking a
     * local voice hides the badge and uses the local selection background, while checking any
     * other voice switches to the selected state. Unchecking only clears the background and does
     * not call showUnselectedState.
     */
    public final void updateSelection(boolean isChecked)
    {
        if(ReaderAction.LOC_VOICE_MALE == getTag())
        {
            showLocalVoiceState();
            if (PluginUtils.isPrimaryPluginFilePresent()) {
                downloadImage.setVisibility(View.VISIBLE);
                downloadImage.setBackgroundResource(R.drawable.local_voice_downloaded);
            } else {
                downloadImage.setVisibility(View.VISIBLE);
                downloadImage.setBackgroundResource(R.drawable.tts_download_tag_image);
            }
        } else if (ReaderAction.LOC_VOICE_FEMALE == getTag()){
            showLocalVoiceState();
            if (PluginUtils.isSecondaryPluginFilePresent()) {
                downloadImage.setVisibility(View.VISIBLE);
                downloadImage.setBackgroundResource(R.drawable.local_voice_downloaded);
            } else {
                downloadImage.setVisibility(View.VISIBLE);
                downloadImage.setBackgroundResource(R.drawable.tts_download_tag_image);
            }
        }else {
            downloadImage.setVisibility(View.GONE);
        }
        if (isChecked)
        {
            if ((ReaderAction.LOC_VOICE_MALE == getTag())
                    || (ReaderAction.LOC_VOICE_FEMALE == getTag()))
            {
                checkedBackground.setBackgroundResource(R.drawable.tts_local_voice_select);
                downloadImage.setVisibility(View.GONE);
            }
            else
            {
                showSelectedState();
                checkedBackground.setBackgroundResource(R.drawable.tts_online_item_selected);
            }
        }
        else
            checkedBackground.setBackgroundDrawable(null);
    }

    /**
     * The name moves from the cover label to the plain name label. GONE frees the cover's space,
     * while INVISIBLE keeps each label's space.
     */
    public final void showSelectedState()
    {
        unselectedNameView.setVisibility(View.INVISIBLE);
        voiceNameView.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
    }

    /**
     * Reverse of showSelectedState. It leaves the local-name label and the download badge as they
     * are.
     */
    public final void showUnselectedState()
    {
        unselectedNameView.setVisibility(View.VISIBLE);
        voiceNameView.setVisibility(View.INVISIBLE);
        coverImage.setVisibility(View.VISIBLE);
    }

    /**
     * Releases bitmaps and drops child references. Afterwards updateSelection and the show methods
     * would hit null views, so this must be the tile's last call.
     */
    public final void recycle()
    {
        if (itemImage != null)
        {
            // The image view lets go of the bitmap before it is recycled below, so the view never
            // draws a recycled bitmap.
            itemImage.setImageBitmap(null);
            itemImage.setBackgroundDrawable(null);
            itemImage = null;
        }
        if ((coverBitmap != null) && (!coverBitmap.isRecycled()))
        {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        if (checkedBackground != null)
        {
            checkedBackground.setBackgroundDrawable(null);
            checkedBackground = null;
        }
        if (unselectedNameView != null)
            unselectedNameView = null;
        if (voiceNameView != null)
            voiceNameView = null;
        if (localVoiceNameView != null)
            localVoiceNameView = null;
        if (coverImage != null)
        {
            coverImage.setBackgroundDrawable(null);
            coverImage = null;
        }
    }

    /**
     * Same as showLocalVoiceState plus the download badge. Unlike updateSelection, it leaves the
     * badge unchanged for non-local tags.
     */
    public final void showLocalVoiceWithDownloadState()
    {
        localVoiceNameView.setVisibility(View.VISIBLE);
        voiceNameView.setVisibility(View.GONE);
        unselectedNameView.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        if (getTag() == ReaderAction.LOC_VOICE_MALE) {
            if (PluginUtils.isPrimaryPluginFilePresent()) {
                downloadImage.setVisibility(View.VISIBLE);
                downloadImage.setBackgroundResource(R.drawable.local_voice_downloaded);
            } else {
                downloadImage.setVisibility(View.VISIBLE);
                downloadImage.setBackgroundResource(R.drawable.tts_download_tag_image);
            }
        } else if (getTag() == ReaderAction.LOC_VOICE_FEMALE){
            if (PluginUtils.isSecondaryPluginFilePresent()) {
                downloadImage.setVisibility(View.VISIBLE);
                downloadImage.setBackgroundResource(R.drawable.local_voice_downloaded);
            } else {
                downloadImage.setVisibility(View.VISIBLE);
                downloadImage.setBackgroundResource(R.drawable.tts_download_tag_image);
            }
        }
    }

    /**
     * Local voices show only the local-name label; GONE removes the other labels and the cover
     * from the layout.
     */
    public final void showLocalVoiceState()
    {
        localVoiceNameView.setVisibility(View.VISIBLE);
        voiceNameView.setVisibility(View.GONE);
        unselectedNameView.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
    }
}
