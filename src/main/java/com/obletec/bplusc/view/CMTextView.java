/*
 * A TextView that draws its own text one character at a time with its own Paint. It wraps when a
 * character no longer fits the width between the paddings and at each '\n' or '\r', up to maxLines
 * lines. The constructor reads the attributes raw. onMeasure counts the lines, sets the view
 * height from them and stores measuredLines, which onDraw uses to place "..." on the last line.
 * The setters change the state, then request both layout and redraw.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

public class CMTextView extends TextView
{
	private final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
	private Paint paint;
	private String text;
	private float textSize;
	private int textColor;
	private float textWidth = 0;
	private float paddingLeft;
	private float paddingRight;
	private float lineSpacingExtra;
	private int maxLines;
	private String ellipsize;
	private int measuredLines;
	private int maxHeight;
	private float textAreaWidth;

	public CMTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Most attributes are read raw from the android namespace; padding and line spacing are read through styled attributes.
		text = attrs.getAttributeValue(ANDROID_NAMESPACE, "text");
		// getAttributeResourceValue yields an id only for a resource reference; a literal size
		// falls back to the default dimension.
		textSize = this.getResources().getDimension(attrs.getAttributeResourceValue(ANDROID_NAMESPACE, "textSize", R.dimen.cm_text_view_defalt_text_size));
		int textColorRes = attrs.getAttributeResourceValue(ANDROID_NAMESPACE, "textColor", 0);
		// A color resource reference is resolved; otherwise the literal integer value is used,
		// black by default.
		textColor = textColorRes != 0 ? this.getResources().getColor(textColorRes) : attrs.getAttributeIntValue(ANDROID_NAMESPACE, "textColor", Color.BLACK);
		paddingLeft = getDimensionAttribute(attrs, android.R.attr.paddingLeft, R.dimen.cm_text_view_zero);
		paddingRight = getDimensionAttribute(attrs, android.R.attr.paddingRight, R.dimen.cm_text_view_zero);
		// Without a lines attribute maxLines stays 0, so the first wrap or line break stops the
		// text at one line.
		String tempMaxLines = attrs.getAttributeValue(ANDROID_NAMESPACE, "lines");
		if(!StringUtil.isEmpty(tempMaxLines))
		{
			maxLines = Integer.parseInt(tempMaxLines);
		}
		ellipsize = attrs.getAttributeValue(ANDROID_NAMESPACE, "ellipsize");
		lineSpacingExtra = getDimensionAttribute(attrs, android.R.attr.lineSpacingExtra, R.dimen.cm_text_view_defalt_line_spacing_extra);
		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		measuredLines = 1;
		// Default cap on the height; setMaxHeight replaces it.
		maxHeight = 3000;
	}
	
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width left for text between the paddings, also used by onDraw.
		textAreaWidth = this.getMeasuredWidth() - paddingLeft - paddingRight;
		int height = 0;
		if(text != null)
		{
			char[] textChars = text.toCharArray();
			float x = 0;
			float textCharWidth = 0;
			int y = 1;
			for (int i = 0, length = textChars.length; i < length; i++)
			{
				textCharWidth = paint.measureText(textChars, i, 1);
				if(textChars[i] == '\n' || textChars[i] == '\r')
				{
					if(y + 1 > maxLines)
					{
						break;
					}
					x = 0;
					y++;
				}
				if(textAreaWidth - x < textCharWidth)
				{
					if(y + 1 > maxLines)
					{
						break;
					}
					x = 0;
					y++;
				}
				x += textCharWidth;
			}
			
			measuredLines = y;
			// Each line takes textSize plus the extra spacing: 2 lines at 16 + 4 give 40 px.
			height = (int)(y * (textSize + lineSpacingExtra));
		}
		this.setHeight(height);
		if (height > maxHeight)
		{
			// Only lowers maxLines for the next measure: maxHeight 100, textSize 16 and spacing 4
			// give (100 + 4) / 20 = 5 lines.
			maxLines = (int)((maxHeight + lineSpacingExtra)/(textSize + lineSpacingExtra));
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(text == null)
		{
			return;
		}
		// The ellipsis is drawn only when the raw ellipsize attribute value equals "3".
		if("3".equals(ellipsize))
		{
			char[] textChars = text.toCharArray();
			int length = textChars.length;
			float x = 0;
			float textCharWidth = 0;
			int y = 1;
			for (int i = 0; i < length; i++)
			{
				textCharWidth = paint.measureText(textChars, i, 1);
				if(textChars[i] == '\n' || textChars[i] == '\r')
				{
					if(y + 1 > maxLines)
					{
						break;
					}
					x = 0;
					y++;
				}
				// On the last measured line, once less than two characters' width is left and more
				// characters follow, "..." replaces the rest.
				if(measuredLines == y && (textAreaWidth - x) < (textCharWidth * 2) && (i + 1) < length)
				{
					// The baseline of line y is y × textSize plus (y − 1) × spacing: 16, then 36,
					// for size 16 and spacing 4.
					canvas.drawText("...", x + paddingLeft, y * textSize + (y - 1) * lineSpacingExtra, paint);
					break;
				}
				if(textAreaWidth - x < textCharWidth)
				{
					if(y + 1 > maxLines)
					{
						break;
					}
					x = 0;
					y++;
				}
				canvas.drawText(textChars, i, 1, x + paddingLeft, y * textSize + (y - 1) * lineSpacingExtra, paint);
				x += textCharWidth;
			}
		}
		else
		{
			// Same wrapping as onMeasure, without an ellipsis.
			char[] textChars = text.toCharArray();
			float x = 0;
			float textCharWidth = 0;
			int y = 1;
			for (int i = 0, length = textChars.length; i < length; i++)
			{
				textCharWidth = paint.measureText(textChars, i, 1);
				if(textChars[i] == '\n' || textChars[i] == '\r')
				{
					if(y + 1 > maxLines)
					{
						break;
					}
					x = 0;
					y++;
				}
				if(textAreaWidth - x < textCharWidth)
				{
					if(y + 1 > maxLines)
					{
						break;
					}
					x = 0;
					y++;
				}
				canvas.drawText(textChars, i, 1, x + paddingLeft, y * textSize + (y - 1) * lineSpacingExtra, paint);
				x += textCharWidth;
			}
		}
	}
	
	private float getDimensionAttribute(AttributeSet attrs, int attr, int defaultResId)
	{
		// Reads a single attribute through styled attributes, falls back to the given dimension
		// resource, and recycles the array.
		TypedArray a = getContext().obtainStyledAttributes(attrs, new int[] { attr });
		float value = a.getDimension(0, this.getResources().getDimension(defaultResId));
		a.recycle();
		return value;
	}

	private void invalidateLayout()
	{
		this.requestLayout();
		this.invalidate();
	}
	
	public final void setDisplayText(String displayText)
	{
		// Measured with the TextView's own paint, not the drawing paint, whose text size may
		// differ.
		textWidth = this.getPaint().measureText(displayText);
		text = displayText;
		invalidateLayout();
	}

	public final int getTextWidth()
	{
		return (int)textWidth;
	}
	
	/**
	 * 重写setLines方法，识别断行符
	 * @param lines
	 */
	@Override
	public void setLines(int lines)
	{
		// Super is not called, so only this class's line counting uses the value.
		maxLines = lines;
		invalidateLayout();
	}
	
	
	/**
	 * 重写setMaxHeight方法
	 * @param maxHeight
	 */
	@Override
	public void setMaxHeight(int maxHeight)
	{
		// Super is not called; the value only feeds the maxLines recalculation in onMeasure.
		this.maxHeight = maxHeight;
		invalidateLayout();
	}
}
