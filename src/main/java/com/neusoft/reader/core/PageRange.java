/*
 * Cuts a text into ranges that each end at a pattern match, with any text after the last match
 * kept as a final tail range. A match is a run of line breaks, a run of dots ending the text, or a
 * run of punctuation marks optionally followed by characters from a second set, spaces, tabs or
 * form feeds, and then line breaks. Each range's text runs from segmentStart, the end of the
 * previous range, to end, while start marks where its match begins. A positive maxLen limits how
 * long a match or a tail piece may be before it is cut.
 */
package com.neusoft.reader.core;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本片段：按换行及标点切分出的一段文字
 */
public final class PageRange {
	public int start;
	public int segmentStart;
	public int end;
	public int textLength =0;
	public boolean complete;
	public String text;
	protected static final Pattern pattern = Pattern
			.compile("([\r\n]+)|((\\.)+$)|([\uff0c\u3002\uff1b\uff1a\uff1f\uff01\u2026\uff5e\u2014,;:?!\uff0e]+[\uff09}\u3011\u300d\uff5e\u2019\u300b\u201d\\)\u3009\uff5d>\uff3d\" \t\f]*([\r\n]+)?)|(\\.+[\uff09}\u3011\u300d\uff5e\u2019\u300b\u201d\\)\u3009\uff5d>\uff3d\" \t\f]+([\r\n]+)?)");
	/**
	 * Shared by all calls to split; each call replaces it with a matcher over its own text.
	 */
	protected static Matcher matcher;
	public List children = null;

	public PageRange(int segmentStart , int start, int end, boolean complete, String text) {
		this.start = start;
		this.segmentStart = segmentStart;
		this.end = end;
		this.complete = complete;
		this.text = text;
		// With a null text, textLength stays 0.
		if(this.text!=null){
			this.textLength = this.text.length();
		}
	}

	/**
	 * 按换行和标点切分文本，maxLen 大于 0 时每段长度不超过 maxLen
	 */
	public static final List split(String bufferText, int maxLen) {
		List result = new ArrayList();
		// A null or empty text gives an empty list.
		if (bufferText == null || bufferText.length() <= 0) {
			return result;
		}
		result = new ArrayList();
		matcher = pattern.matcher(bufferText);
		int segmentStart = 0 ;
		int limit = bufferText.length();
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			// Only the match length end - start is compared with maxLen, so the text before a
			// short match joins its range whatever its length. Example: split("ab,cd", 0) adds (0,
			// 2, 3, "ab,") here, and then the tail (3, 3, 5, "cd") with complete false.
			if (maxLen <= 0 || end - start < maxLen) {
				String text = bufferText.substring(segmentStart, end);
				result.add(new PageRange(segmentStart,start, end, true, text));
				segmentStart = end;
			} else {
				// A match of maxLen characters or more is cut into maxLen pieces counted from the
				// match start, and the first piece also carries the text before the match. With
				// "a!!!" and maxLen 2, the match spans 1..4, giving text 0..3 with start 1, then
				// 3..4.
				int segEnd = start + maxLen;
				while (start < end) {
					if (segEnd > end) {
						segEnd = end;
					}
					String text = bufferText.substring(segmentStart, segEnd);
					result.add(new PageRange(segmentStart, start, segEnd, true, text));
					segmentStart = start = segEnd;
					segEnd += maxLen;
				}
			}
		}
		// Text after the last match becomes the tail, or the whole text when nothing matched.
		if (segmentStart < limit) {
			if (maxLen <= 0 || limit - segmentStart < maxLen) {
				// A tail shorter than maxLen, or any tail when maxLen is 0 or less, becomes one
				// range marked incomplete, with start equal to segmentStart.
				result.add(new PageRange(segmentStart,segmentStart, limit, false, bufferText.substring(segmentStart)));
				return result;
			}
			int segEnd = segmentStart + maxLen;
			// A longer tail is cut into maxLen pieces, and only a last piece shorter than maxLen
			// is marked incomplete. A 5-character tail with maxLen 2 gives pieces of 2, 2 and 1,
			// with the last one incomplete. A 4-character tail gives two complete pieces.
			for (int start = segmentStart; start < limit;) {
				boolean complete = true;
				if (segEnd > limit) {
					segEnd = limit;
					complete = false;
				}
				String text = bufferText.substring(segmentStart, segEnd);
				result.add(new PageRange(segmentStart ,start, segEnd, complete, text));
				segmentStart = start = segEnd;
				segEnd += maxLen;
			}
		}
		return result;
	}

}
