/*
 * A static holder for the app Context and its Resources, used to look up drawables and colors and
 * to draw bitmaps carrying a text label. setContext must run first: until resources is set, the
 * drawable and bitmap factories return null and getThemeColor returns 0. getThemeColor can
 * redirect a color to a color of the same name in themeResources under themePackage.
 * getThemeResourceId turns themeMode into a resource id with a suffix, falling back to a fixed
 * color.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

public final class ThemeResources
{
    /**
     * themeMode is compared as a String: "false" keeps the default, "0" selects ids ending in
     * _silent, and "true" selects ids ending in _night. Any other value also keeps the default.
     */
    private static String themeMode = "false";

    private static Resources   themeResources;

    private static Resources   resources;

    private static Context     context;

    private static String      themePackage;

    public static void setContext(Context context)
    {
        ThemeResources.context = context;
        // A null context still replaces the stored context but leaves the previous resources in
        // place.
        if (context != null)
        {
            resources = context.getResources();
        }
    }

    public static Context getContext()
    {
        return context;
    }

    public static Drawable getDrawable(int res)
    {
        Drawable result = null;

        if ((themeResources != null) || (resources != null))
        {
            try
            {
                // A missing id gives null instead of throwing.
                result = resources.getDrawable(res);
            }
            catch (Resources.NotFoundException e)
            {
            }
        }

        return result;
    }

    /**
     * The image without a label.
     */
    public static Drawable createLabeledDrawable(int imgRes)
    {
        return createLabeledDrawable(imgRes, null);
    }

    public static Drawable createLabeledDrawable(int imgRes, String label)
    {
        // Before any context is set this returns null, rather than wrapping a null bitmap.
        return resources == null ? null : new BitmapDrawable(resources,
                createLabeledBitmap(imgRes, label));
    }

    public static Drawable createTextDrawable(String label)
    {
        return resources == null ? null : new BitmapDrawable(resources,
                createTextBitmap(label));
    }

    public static Bitmap createLabeledBitmap(int srcRes, String label)
    {
        if (resources == null)
        {
            return null;
        }

        Bitmap bitmap = null;
        // When the screen is narrower than 480 pixels, the compressed decode is called with 2,
        // otherwise with 1.
        if (ErrorMessages.getScreenWidth() < 480)
        {
            bitmap = BitmapUtil.decodeResourceCompressed(srcRes, 2);
        }
        else
        {
            bitmap = BitmapUtil.decodeResourceCompressed(srcRes, 1);
        }

        if (bitmap != null)
        {
            // Copying with mutable true gives a bitmap that the Canvas below can draw on. RGB_565
            // holds no alpha channel.
            bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        }
        else
        {
            // If the compressed decode gives null, the full resource is decoded and copied the
            // same way.
            bitmap = BitmapFactory.decodeResource(resources, srcRes).copy(Bitmap.Config.RGB_565, true);
        }

        if (!StringUtil.isNullOrEmpty(label))
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Canvas canvas = new Canvas(bitmap);

            Paint shareApiPaint = new Paint();
            shareApiPaint.setDither(true);
            shareApiPaint.setFilterBitmap(true);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            // The text size is a fixed 22 pixels and is not scaled by screen density.
            paint.setTextSize(22);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setColor(Color.WHITE);

            // drawText places the baseline at this point. On a 200x160 bitmap the text starts at
            // x=10, y=20.
            canvas.drawText(label, width / 20f, height / 8f, paint);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }

        return bitmap;
    }

    public static Bitmap createTextBitmap(String label)
    {
        if (resources == null)
        {
            return null;
        }

        // The bitmap always has a fixed 180x240 size and is filled with one opaque color, even
        // when the label is empty.
        Bitmap bitmap = Bitmap.createBitmap(180, 240, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        Paint shareApiPaint = new Paint();
        shareApiPaint.setDither(true);
        shareApiPaint.setFilterBitmap(true);
        canvas.drawColor(0xff12bfc2);

        if (!StringUtil.isNullOrEmpty(label))
        {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paint.setTextSize(22);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setColor(Color.WHITE);

            // The baseline is at (9, 30). A long label is not wrapped and runs past the 180-pixel
            // edge.
            canvas.drawText(label, 9, 30, paint);
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return bitmap;
    }

    /**
     * Uses the entry name of the given app color to search themePackage. For example, a color
     * named "bg" is looked up as color "bg" there. When getIdentifier gives 0, there is no
     * override and the app color is returned.
     */
    public static int getThemeColor(int color)
    {
        if (themeResources != null)
        {
            String colorName = resources.getResourceEntryName(color);
            int newColor = themeResources.getIdentifier(colorName, "color",
                    themePackage);
            if (newColor == 0)
            {
                return resources.getColor(color);
            }

            return themeResources.getColor(newColor);
        }

        // Without resources the result is 0, which as an ARGB color is fully transparent black.
        return resources != null ? resources.getColor(color) : 0;
    }

    /**
     * Looks up id plus a mode suffix. For example, type "color" and id "bg" in mode "true" looks
     * up "bg_night". A lookup that gives 0, or any exception such as a missing resources, falls
     * back to R.color.setting_item_bgcolor.
     */
    public static int getThemeResourceId(String type, String id)
    {
        int result = R.color.setting_item_bgcolor;
        try
        {
            if ("false".equals(themeMode))
            {
                result = R.color.setting_item_bgcolor;
            }
            else if ("0".equals(themeMode))
            {
                // The lookup uses the package com.evnoto.client, not themePackage.
                result = resources.getIdentifier(id + "_silent", type, "com.evnoto.client");
            }
            else if ("true".equals(themeMode))
            {
                result = resources.getIdentifier(id + "_night", type, "com.evnoto.client");
            }
            else
            {
                result = R.color.setting_item_bgcolor;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = R.color.setting_item_bgcolor;
        }

        if (result == 0)
        {
            result = R.color.setting_item_bgcolor;
        }

        return result;
    }

}
