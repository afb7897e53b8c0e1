/*
 * Resizes each of a button's four compound drawables to a width and height given as XML
 * attributes. The two- and three-argument constructors let the superclass build the button and its
 * drawables first, then parseAttributes reads the sizes into the eight fields and rewrites the
 * drawables' bounds. A side changes size only when both its width and height attributes are
 * present; any other side keeps the bounds it already had. The sizes are read once, at
 * construction, and nothing here applies them again later.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.evnoto.client.R;


/**
 * 设置Button四个位置的图片大小Button
 * 
 *
 */
public class DrawablePlusButton extends Button
{

    /**
     * 左边图片的宽度
     */
    private int leftWidth = -1;

    /**
     * 左边图片的高度
     */
    private int leftHeight = -1;

    /**
     * 右边图片的宽度
     */
    private int rightWidth = -1;

    /**
     * 右边图片的高度
     */
    private int rightHeight = -1;

    /**
     * 上边图片的宽度
     */
    private int topWidth = -1;

    /**
     * 上边图片的高度
     */
    private int topHeight = -1;

    /**
     * 底部图片的宽度
     */
    private int bottomWidth = -1;

    /**
     * 底部图片的高度
     */
    private int bottomHeight = -1;

    public DrawablePlusButton(Context context)
    {
        super(context);
    }

    public DrawablePlusButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Passes 0 as the default style attribute, so only attributes written on the element or in
        // its style are read.
        parseAttributes(context, attrs, 0);
    }

    public DrawablePlusButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs, defStyle);
    }

    /**
     * Reads the eight size attributes of R.styleable.DrawablePlusButton and resizes the compound drawables
     * the superclass constructor has already set. The one-argument constructor never calls this,
     * so its sizes all stay at -1.
     */
    private void parseAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        // The style is resolved from the XML attributes first, then from defStyle; no default
        // style resource is used.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawablePlusButton, defStyle,
                0);
        if (typedArray != null)
        {
            int indexCount = typedArray.getIndexCount();
            for (int i = 0; i < indexCount; i++)
            {
                int index = typedArray.getIndex(i);
                // Only attributes present in the XML are visited, so absent ones keep -1.
                switch (index)
                {
                case R.styleable.DrawablePlusButton_leftWidth:
                    // getDimensionPixelSize converts a dimension such as 24dp into whole device
                    // pixels for the current density; the -1 fallback only matters if the index
                    // has no usable value.
                    leftWidth = typedArray.getDimensionPixelSize(index, -1);
                    break;
                case R.styleable.DrawablePlusButton_leftHeight:
                    leftHeight = typedArray.getDimensionPixelSize(index, -1);
                    break;
                case R.styleable.DrawablePlusButton_rightWidth:
                    rightWidth = typedArray.getDimensionPixelSize(index, -1);
                    break;
                case R.styleable.DrawablePlusButton_rightHeight:
                    rightHeight = typedArray.getDimensionPixelSize(index, -1);
                    break;
                case R.styleable.DrawablePlusButton_topWidth:
                    topWidth = typedArray.getDimensionPixelSize(index, -1);
                    break;
                case R.styleable.DrawablePlusButton_topHeight:
                    topHeight = typedArray.getDimensionPixelSize(index, -1);
                    break;
                case R.styleable.DrawablePlusButton_bottomWidth:
                    bottomWidth = typedArray.getDimensionPixelSize(index, -1);
                    break;
                case R.styleable.DrawablePlusButton_bottomHeight:
                    bottomHeight = typedArray.getDimensionPixelSize(index, -1);
                    break;

                default:
                    break;
                }
            }
            Drawable[] dalDrawables = getCompoundDrawables();// 重新设置四个方向图片的大小
            int index = 0;
            // The array is ordered left, top, right, bottom, which is why positions 1 and 2 below
            // map to top and right.
            for (Drawable drawable : dalDrawables)
            {
                if (drawable != null)
                {
                    // index is always 0 to 3 here, so each case overwrites both starting values.
                    int width = 0;
                    int height = -1;
                    switch (index)
                    {
                    case 0:
                        width = leftWidth;
                        height = leftHeight;
                        break;
                    case 1:
                        width = topWidth;
                        height = topHeight;
                        break;
                    case 2:
                        width = rightWidth;
                        height = rightHeight;
                        break;
                    case 3:
                        width = bottomWidth;
                        height = bottomHeight;
                        break;
                    }

                    // Example: leftWidth 48 and leftHeight 32 give the left drawable bounds (0, 0,
                    // 48, 32); with only leftWidth set, the left drawable keeps its old bounds.
                    if (height != -1 && width != -1)
                    {
                        drawable.setBounds(0, 0, width, height);
                    } 
                }
                // index advances for null entries too, so it stays aligned with the drawable's
                // side.
                index++;
            }
            // setCompoundDrawables uses each drawable's current bounds rather than its intrinsic
            // size, so the bounds set above are what gets drawn.
            setCompoundDrawables(dalDrawables[0], dalDrawables[1], dalDrawables[2], dalDrawables[3]);
        }
        // Returns the TypedArray to the framework; it must not be read after this call.
        typedArray.recycle();
    }
}
