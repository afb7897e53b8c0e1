/*
 * Turns text into line boxes of CharNodes, and later positions the nodes of a line box whose
 * content has been set. layoutTextNodes and layoutTextRun pick or create a LineBoxNode in the
 * block, measure every char with the paint, and then loop. On each pass, fitLineBreaks calls
 * appendCharNodes to collect the chars that fit between the line's edge and its right limit, then
 * trims that list so ASCII words and CJK punctuation are not split badly; the kept nodes go into
 * the line and a new line box is appended for the rest. layoutTextRun and layoutPerCharRun first
 * use the page's layout index and direction to decide which part of a run to lay out, and
 * layoutPerCharRun adds chars as floats instead of breaking them into lines. alignLine shifts a
 * line's children by alignment, using splitSegments to spread justify gaps between segments, and
 * splitSegments keeps its last matcher in a shared static field.
 */
package com.neusoft.html.elements.support.linebreak;

import android.graphics.Paint;

import com.neusoft.graphics.ColorState;
import com.neusoft.document.text.TextData;
import com.neusoft.html.HtmlPageView;
import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.elements.block.TextBox;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.CharNode;
import com.neusoft.html.layout.nodes.LineBoxNode;
import com.neusoft.html.layout.nodes.PageNode;
import com.neusoft.html.layout.nodes.RenderNode;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Breaks text runs into line boxes and aligns the content of a line box.
 */
public class LineBreaker {
	/**
	 * Each match is one segment. It has an optional leading run of opening brackets, whitespace
	 * and control chars, then an optional core that is either a pair of ellipsis/dash chars, a run
	 * of visible ASCII, or any single char, then trailing closing punctuation and an optional
	 * newline. Because every part is optional, the pattern can also match the empty string.
	 */
	public static final Pattern segmentPattern = Pattern
			.compile("(([“「（{【‘《〈｛(\\x0a\\x0d\\x20\\xa0\\u3000\\ue004\\x00-\\x1f\\x7f-\\x9f]*)((([…─]{2})|([\\x21-\\x7e]+)|(.))?)([，。、；：？！）}】」…～—’》”,.;:?!．)〉｝>］]*))\n?");
	/**
	 * Holds the matcher created by the most recent splitSegments call; it is replaced on every
	 * call.
	 */
	public static Matcher matcher;

	/**
	 * Returns the char length of each match, in order, as Integers. For example, "ab, cd" yields
	 * [3, 3] (the comma joins the ASCII run and the space leads the second segment), "你好。" yields
	 * [1, 2], and empty text yields an empty list.
	 */
	public static ArrayList splitSegments(String text) {
		ArrayList segments = new ArrayList();
		matcher = segmentPattern.matcher(text);

		while (matcher.find()) {
			int matchedWordLength = matcher.end() - matcher.start();
			// Stored autoboxed; alignLine reads the values back through Integer casts.
			segments.add(matchedWordLength);
		}

		// the pattern always ends with an empty match
		segments.remove(segments.size() - 1);

		return segments;
	}

	/**
	 * Fills breakList with nodes for the chars from i that fit on the line, then hands chars back
	 * to the next line so ASCII words and punctuation pairs are not split. Element k must be the
	 * node for char i + k, so breakList is expected to be empty on entry. The result is that list
	 * or a subList view of it, and its size is the number of chars the caller consumes. maxWidth
	 * is used as the left start edge.
	 */
	public static List fitLineBreaks(LayoutItem lineItem, char[] textChars,
			float textWidths[], int i, int length, float extent,
			float boxHeight, float baseline, float fontSize, ColorState paint,
			float maxWidth, float rightLimit, float hangLimit, float top,
			int anchor, boolean trim, boolean force, List breakList) {
		// Returns at once when no text remains from i.
		if (textChars == null || length <= i)
			return breakList;

		// Marks the line start; every loop below checks nextPos > prevBreakPos before stepping
		// back, so the break never moves before it.
		int prevBreakPos = i;
		appendCharNodes(lineItem, textChars, textWidths, i, length, extent,
				boxHeight, baseline, fontSize, paint, maxWidth, rightLimit,
				top, anchor, trim, force, breakList);

		// An empty list means no char fit and force was off.
		if (breakList == null || breakList.size() <= 0)
			return breakList;
		int breakCount = breakList.size();

		// move a word of ascii letters that is cut at the line end to the
		// next line.
		int nextPos = i + breakCount;
		// Totals the widths handed to the next line across all steps below. Once a step pushes it
		// past hangLimit, that step is undone and the moves of earlier steps are kept.
		float adjust = 0.0f;
		// Runs only when some chars fit and text remains, so textChars[nextPos] is the first char
		// that did not fit.
		if (nextPos < length && nextPos > i) {
			if (isAsciiLetter(textChars[nextPos])) {
				int index = 0;
				while (nextPos > prevBreakPos
						&& isAsciiLetter(textChars[nextPos - 1])) {
					nextPos--;
					index++;

					int indexInBreakList = nextPos - i;
					RenderNode node = (RenderNode) breakList.get(indexInBreakList);
					float w = node.getBox().getWidth();
					adjust += w;
				}

				// A cut part wider than hangLimit stays split. When the word fills the whole line
				// (breakCount == index), breakCount is not reduced, so the line is never emptied.
				if (index > 0 && adjust > hangLimit) {
					breakList = breakList.subList(0, breakCount);
					return breakList;
				} else {
					if (breakCount > index) {
						breakCount -= index;
					}
				}
			}

			// Widens the move over visible ASCII joined to the word, such as digits or symbols; a
			// space stops it. The loop leaves at least one char on the line.
			if (isVisibleAscii(textChars[nextPos])) {
				int index = 0;
				while (nextPos - 1 > prevBreakPos
						&& isVisibleAscii(textChars[nextPos - 1])) {
					nextPos--;
					index++;

					int indexInBreakList = nextPos - i;
					RenderNode node = (RenderNode) breakList.get(indexInBreakList);
					float w = node.getBox().getWidth();
					adjust += w;
				}

				if (index > 0 && adjust > hangLimit) {
					breakList = breakList.subList(0, breakCount);
					return breakList;
				} else {
					if (breakCount > index) {
						breakCount -= index;
					}
				}
			}
		}

		// closing punctuations must not start the next line
		if (nextPos < length && nextPos > prevBreakPos) {
			// Pulls back the char before the mark so the next line starts with that char plus the
			// mark, e.g. "很好" followed by "。" moves "好" down. It repeats while the char now at
			// nextPos is itself closing punctuation, so in "好。」" the marks carry "好" with them.
			int index = 0;
			while (nextPos < length && nextPos > prevBreakPos
					&& isClosingPunctuation(textChars[nextPos])) {
				nextPos--;
				index++;

				int indexInBreakList = nextPos - i;
				RenderNode node = (RenderNode) breakList.get(indexInBreakList);

				float w = node.getBox().getWidth();
				adjust += w;
			}

			if (index > 0 && adjust > hangLimit) {
				breakList = breakList.subList(0, breakCount);
				return breakList;
			} else {
				if (breakCount > index) {
					breakCount -= index;
				}
			}
		}

		// move a word of ascii letters that is cut at the line end to the
		// next line.
		if (nextPos < length && nextPos > prevBreakPos) {
			if (isAsciiLetter(textChars[nextPos])) {
				// After the punctuation step the next line may begin inside an ASCII word, e.g.
				// "word," cut before "," moves "d" down; this pass then moves "wor" as well.
				int index = 0;
				while (nextPos - 1 > prevBreakPos
						&& isAsciiLetter(textChars[nextPos - 1])) {
					nextPos--;
					index++;
					int indexInBreakList = nextPos - i;
					RenderNode node = (RenderNode) breakList
							.get(indexInBreakList);
					float w = node.getBox().getWidth();
					adjust += w;
				}

				if (index > 0 && adjust > hangLimit) {
					breakList = breakList.subList(0, breakCount);
					return breakList;
				} else {
					if (breakCount > index) {
						breakCount -= index;
					}
				}
			}
		}

		// opening punctuations must not end the line
		if (nextPos < length && nextPos > prevBreakPos) {
			// Moves opening brackets or quotes off the line end, e.g. a line ending in "说“" hands
			// "“" to the next line; here the width counted is that of the moved char itself.
			int index = 0;
			while (nextPos < length && nextPos > prevBreakPos
					&& isOpeningPunctuation(textChars[nextPos - 1])) {
				nextPos--;
				int indexInBreakList = nextPos - i;
				RenderNode node = (RenderNode) breakList.get(indexInBreakList);
				float w = node.getBox().getWidth();
				adjust += w;
				index++;
			}

			if (index > 0 && adjust > hangLimit) {
				breakList = breakList.subList(0, breakCount);
				return breakList;
			} else {
				if (breakCount > index) {
					breakCount -= index;
				}
			}
		}

		// Applies the net count; subList returns a view backed by the list passed in.
		if (breakCount < breakList.size()) {
			breakList = breakList.subList(0, breakCount);
		}

		return breakList;
	}

	/**
	 * Lays out a whole TextData into line boxes of the block taken from boxTobeLayout, from char
	 * 0, with positions relative to the text (anchor 0).
	 */
	public static void layoutTextNodes(TextData text, LayoutBox boxTobeLayout,
			int index) {
		PageNode pageNode = boxTobeLayout.page;
		BlockNode blockNode = boxTobeLayout.block;

		String content = text.getText();
		// Also returns when the page is already flagged; the loop below stops on the same flag.
		if (content == null || content.length() <= 0 || pageNode.isFlagged())
			return;

		char[] textChars = content.toCharArray();
		int length = content.length();

		int i = 0;
		int j = 0;
		LineBoxNode lineItemNode = null;

		LayoutBox blockBoxTobeLayout = blockNode.getBox();
		ComputedStyle blockStyle = blockNode.getStyle();

		// Reuses the block's current child only if it is a line box still at LayoutStage.NONE;
		// otherwise a new line box starting at position j + i is appended to the block.
		LayoutItem layoutItem = blockNode.selectNextChild(pageNode, false,
				false);
		if (layoutItem == null || !(layoutItem instanceof LineBoxNode)) {
			LayoutBox lineBox = new LayoutBox(pageNode);
			LineBoxNode lineNode = new LineBoxNode(lineBox, j + i);
			lineBox.item = lineNode;
			lineBox.setBlock(blockNode);
			blockNode.appendInlineChild(pageNode, blockBoxTobeLayout,
					blockStyle, text, lineNode, lineBox, false);
			lineItemNode = lineNode;
			boxTobeLayout = lineBox;
		} else {
			LineBoxNode lineNode = (LineBoxNode) layoutItem;
			LayoutBox lineBox = lineNode.getBox();
			if (lineBox.stage != LayoutStage.NONE) {
				LayoutBox nextLineBox = new LayoutBox(pageNode);
				LineBoxNode nextLineNode = new LineBoxNode(nextLineBox, j
						+ i);
				nextLineBox.item = nextLineNode;
				nextLineBox.setBlock(blockNode);
				blockNode.appendInlineChild(pageNode, blockBoxTobeLayout,
						blockStyle, text, nextLineNode, nextLineBox, false);
				lineItemNode = nextLineNode;
				boxTobeLayout = nextLineBox;
			} else {
				lineItemNode = lineNode;
				boxTobeLayout = lineBox;
			}
		}

		ComputedStyle lineStyle = text.getStyle();
		ColorState paint = FontFactory.createTextpaint(pageNode, HtmlPageView
				.getInstance().getContext(), lineStyle);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontSize = paint.getTextSize();

		// FontMetrics ascent is negative, so boxHeight is the full line height and extent is the
		// height above the baseline. For example, ascent -12 and descent 4 give boxHeight 16 and
		// extent 12. hangLimit, two font sizes, caps how much width fitLineBreaks may move down.
		float descent = fontMetrics.descent;
		float boxHeight = (descent - fontMetrics.ascent);
		float hangLimit = 2 * fontSize;
		float extent = boxHeight - descent;
		float textWidths[] = new float[textChars.length];
		// One width per char, indexed like textChars; fitLineBreaks and appendCharNodes read it by
		// the same index.
		paint.getTextWidths(content, textWidths);

		List breakList = new ArrayList();

		// Fill one line box per iteration until the text is used up.
		while (i < length && pageNode.isFlagged() == false) {
			// Passes floatOffset plus the width of the char at i. The line's edge and
			// rightFloatWidth are read after these two calls and bound the fitting below.
			lineItemNode.shiftPastFloat(lineItemNode.floatOffset
					+ textWidths[i]);
			lineItemNode.updateEdges();

			float rightLimit = boxTobeLayout.left + boxTobeLayout.width
					- lineItemNode.rightFloatWidth;

			// trim zeroes the width of leading spaces when the line is edge aligned; force keeps
			// one over-wide char when the line has no anchor.
			breakList = fitLineBreaks(text, textChars, textWidths, i, length,
					extent, boxHeight, descent, fontSize, paint, lineItemNode.edge, rightLimit, hangLimit, boxTobeLayout.top, 0, lineItemNode
							.isEdgeAligned(), lineItemNode.hasNoAnchor(),
					breakList);

			int brcount = breakList.size();

			if (brcount > 0) {
				// A dirty line gets the new nodes added and the list is cleared for reuse;
				// otherwise its content is replaced and a fresh list is used. The last node's box
				// is passed as the line's end.
				if (lineItemNode.dirty) {
					lineItemNode.addContent(breakList, boxHeight, extent,
							descent, ((LayoutItem) breakList.get(brcount - 1))
									.getBox());
					breakList.clear();
				} else {
					lineItemNode.replaceContent(breakList, boxHeight, extent,
							descent, ((LayoutItem) breakList.get(brcount - 1))
							.getBox());
					breakList = new ArrayList();
				}
			}
			// A brcount of 0 leaves i unchanged, so the next pass retries the same char on a new
			// line box.
			i = i + brcount;

			if (i < length) {
				// A new line box for the rest of the text, starting at position j + i.
				LayoutBox lineBox = new LayoutBox(pageNode);
				LineBoxNode lineNode = new LineBoxNode(lineBox, j
						+ i);
				lineBox.item = lineNode;
				lineBox.setBlock(blockNode);

				// Prepare for next loop.
				layoutItem = blockNode.selectNextChild(pageNode, true, false);
				blockNode.appendInlineChild(pageNode, blockBoxTobeLayout,
						blockStyle, text, lineNode, lineBox, false);
				lineItemNode = lineNode;
				boxTobeLayout = lineBox;
			}
		}
	}
	
	/**
	 * Lays out a text run into line boxes, breaking the lines at the
	 * available width.
	 */
	public static void layoutTextRun(PageNode pageNode, TextBox textRunNode, LayoutBox boxTobeLayout, ColorState paint) {
		String str = textRunNode.getText();
		if (str == null || str.length() <= 0 || pageNode.isFlagged())
			return;

		// length comes from getContentLength, while the widths are measured on the whole getText
		// string. offset is added to every char position.
		int length = textRunNode.getContentLength();
		int offset = textRunNode.getOffset();
		int index = pageNode.getLayoutIndex();
		int i = 0;
		int j = 0;
		LineBoxNode lineItemNode = null;
		BlockNode blockNode = boxTobeLayout.block;

		// Forward layout starts at the page's layout index, and the first run it reaches sets
		// forceBreak, with fitWidth true only when the index is exactly the run start. Example
		// with offset 100 and length 50: index 120 starts at i 20, index 90 at i 0, and index 150
		// returns.
		if (pageNode.isForward()) {
			if (!blockNode.getForceBreak()) {
				if (index == offset) {
					blockNode.setFitWidth(true);
					blockNode.setForceBreak(true);
				} else {
					if (index >= offset + length) {
						blockNode.setFitWidth(false);
						blockNode.setForceBreak(true);
						return;
					} else if (index >= offset) {
						blockNode.setFitWidth(false);
						blockNode.setForceBreak(true);
					}
				}
			}

			if (index >= offset + length)
				return;
			else
				i = Math.max(index - offset, 0);
		} else {
			// Backward layout keeps only chars before the index. A run at or after the index is
			// skipped, a run wholly before it is laid out from 0, and a run holding it is cut to
			// index - offset chars, e.g. offset 100 and index 120 give length 20.
			if (index <= offset) {
				return;
			} else if (index == offset + length) {
				i = 0;
			} else if (index > offset + length) {
				i = 0;
			} else {
				// only the part of the run before the layout index is laid out
				if (!blockNode.getSuppressAlign()) {
					blockNode.setHeightFixed(false);
					blockNode.setSuppressAlign(true);
				}
				i = 0;
				length = index - offset;
			}
		}

		LayoutBox blockBoxTobeLayout = blockNode.getBox();
		ComputedStyle blockStyle = blockNode.getStyle();
		// Same reuse rule as in layoutTextNodes, but line positions include offset.
		LayoutItem layoutItem = blockNode.selectNextChild(pageNode, false,
				false);
		if (layoutItem == null || !(layoutItem instanceof LineBoxNode)) {
			LayoutBox lineBox = new LayoutBox(pageNode);
			LineBoxNode lineNode = new LineBoxNode(lineBox, j + i
					+ offset);
			lineBox.item = lineNode;
			lineBox.setBlock(blockNode);
			blockNode.appendInlineChild(pageNode, blockBoxTobeLayout,
					blockStyle, textRunNode, lineNode, lineBox, false);
			lineItemNode = lineNode;
			boxTobeLayout = lineBox;
		} else {
			LineBoxNode lineNode = (LineBoxNode) layoutItem;
			LayoutBox lineBox = lineNode.getBox();
			if (lineBox.stage != LayoutStage.NONE) {
				LayoutBox nextLineBox = new LayoutBox(pageNode);
				LineBoxNode nextLineNode = new LineBoxNode(nextLineBox, j + i
						+ offset);
				nextLineBox.item = nextLineNode;
				nextLineBox.setBlock(blockNode);
				blockNode.appendInlineChild(pageNode, blockBoxTobeLayout,
						blockStyle, textRunNode, nextLineNode, nextLineBox, false);
				lineItemNode = nextLineNode;
				boxTobeLayout = nextLineBox;
			} else {
				lineItemNode = lineNode;
				boxTobeLayout = lineBox;
			}
		}

		ComputedStyle lineStyle = textRunNode.getStyle();
		// A supplied paint is used as given; one is built from the run's style only when paint is
		// null.
		if (paint == null) {
			 paint = FontFactory.createTextpaint(pageNode, HtmlPageView.getInstance().getContext(), lineStyle);
		}
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();

		float fontSize = paint.getTextSize();
		float descent = fontMetrics.descent;
		float boxHeight = (descent - fontMetrics.ascent);
		float hangLimit = 2 * fontSize;
		float extent = boxHeight - descent;

		char[] textChars = str.toCharArray();
		float textWidths[] = new float[textChars.length];
		paint.getTextWidths(str, textWidths);
		List breakList = new ArrayList();
		int brcount = 0;

		// Fill one line box per iteration until the run is used up.
		while (i < length && pageNode.isFlagged() == false) {
			lineItemNode.shiftPastFloat(lineItemNode.floatOffset
					+ textWidths[i]);
			lineItemNode.updateEdges();
			float rightLimit = boxTobeLayout.left + boxTobeLayout.width
					- lineItemNode.rightFloatWidth;

			// offset is the anchor, so each CharNode carries its document position offset + i.
			breakList = fitLineBreaks(textRunNode, textChars, textWidths, i, length,
					extent, boxHeight, descent, fontSize, paint, lineItemNode.edge, rightLimit, hangLimit, boxTobeLayout.top, offset, lineItemNode
							.isEdgeAligned(), lineItemNode.hasNoAnchor(),
					breakList);

			brcount = breakList.size();

			if (brcount > 0) {
				if (lineItemNode.dirty) {
					lineItemNode.addContent(breakList, boxHeight, extent,
							descent, ((LayoutItem) breakList.get(brcount - 1))
									.getBox());
					breakList.clear();
				} else {
					lineItemNode.replaceContent(breakList, boxHeight, extent,
							descent, ((LayoutItem) breakList.get(brcount - 1))
									.getBox());
					breakList = new ArrayList();
				}
			}

			i = i + brcount;

			if (i < length) {
				LayoutBox lineBox = new LayoutBox(pageNode);
				LineBoxNode lineNode = new LineBoxNode(lineBox, j
						+ i + offset);
				lineBox.item = lineNode;
				lineBox.setBlock(blockNode);

				// Prepare for next loop.
				layoutItem = blockNode.selectNextChild(pageNode, true, false);
				blockNode.appendInlineChild(pageNode, blockBoxTobeLayout,
						blockStyle, textRunNode, lineNode, lineBox, false);
				lineItemNode = lineNode;
				boxTobeLayout = lineBox;
			}
		}
		
	}


	public static void layoutPerCharRun(PageNode pageNode, TextBox textRunNode, LayoutBox boxTobeLayout, ColorState paint,
			Alignment alignment) {
		// Places every char of the run as a float on a single line box instead of breaking lines;
		// the start position and forceBreak handling match layoutTextRun.
		String str = textRunNode.getText();
		if (str == null || str.length() <= 0 || pageNode.isFlagged())
			return;

		int length = textRunNode.getContentLength();
		int offset = textRunNode.getOffset();
		int index = pageNode.getLayoutIndex();
		int i = 0;
		int j = 0;
		LineBoxNode lineBoxNode = null;
		BlockNode blockNode = boxTobeLayout.block;

		if (pageNode.isForward()) {
			if (!blockNode.getForceBreak()) {
				if (index == offset) {
					blockNode.setFitWidth(true);
					blockNode.setForceBreak(true);
				} else {
					if (index >= offset + length) {
						blockNode.setFitWidth(false);
						blockNode.setForceBreak(true);
						return;
					} else if (index >= offset) {
						blockNode.setFitWidth(false);
						blockNode.setForceBreak(true);
					}
				}
			}

			if (index >= offset + length)
				return;
			else
				i = Math.max(index - offset, 0);
		} else {
			if (index <= offset) {
				return;
			} else if (index == offset + length) {
				i = 0;
			} else if (index > offset + length) {
				i = 0;
			} else {
				// only the part of the run before the layout index is laid out
				if (!blockNode.getSuppressAlign()) {
					blockNode.setHeightFixed(false);
					blockNode.setSuppressAlign(true);
				}
				i = 0;
				length = index - offset;
			}
		}

		LayoutBox blockBoxTobeLayout = blockNode.getBox();
		ComputedStyle blockStyle = blockNode.getStyle();
		LayoutItem layoutItem = blockNode.selectNextChild(pageNode, false,
				false);
		if (layoutItem == null || !(layoutItem instanceof LineBoxNode)) {
			LayoutBox lineBox = new LayoutBox(pageNode);
			LineBoxNode lineNode = new LineBoxNode(lineBox, j + i
					+ offset);
			lineBox.item = lineNode;
			lineBox.setBlock(blockNode);
			blockNode.appendInlineChild(pageNode, blockBoxTobeLayout,
					blockStyle, textRunNode, lineNode, lineBox, false);
			lineBoxNode = lineNode;
			boxTobeLayout = lineBox;
		} else {
			LineBoxNode lineNode = (LineBoxNode) layoutItem;
			LayoutBox lineBox = lineNode.getBox();
			if (lineBox.stage != LayoutStage.NONE) {
				LayoutBox nextLineBox = new LayoutBox(pageNode);
				LineBoxNode nextLineNode = new LineBoxNode(nextLineBox, j + i
						+ offset);
				nextLineBox.item = nextLineNode;
				nextLineBox.setBlock(blockNode);
				blockNode.appendInlineChild(pageNode, blockBoxTobeLayout,
						blockStyle, textRunNode, nextLineNode, nextLineBox, false);
				lineBoxNode = nextLineNode;
				boxTobeLayout = nextLineBox;
			} else {
				lineBoxNode = lineNode;
				boxTobeLayout = lineBox;
			}
		}

		ComputedStyle lineStyle = textRunNode.getStyle();
		if (paint == null) {
			paint = FontFactory.createTextpaint(pageNode, HtmlPageView
					.getInstance().getContext(), lineStyle);
		}
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();

		paint.getTextSize();
		float descent = fontMetrics.descent;
		float boxHeight = (descent - fontMetrics.ascent);
		float extent = boxHeight - descent;
		char[] textChars = str.toCharArray();
		float textWidths[] = new float[textChars.length];
		paint.getTextWidths(str, textWidths);

		// The line is shifted once, for the first char's width only; this method creates no
		// further line boxes.
		lineBoxNode.shiftPastFloat(textWidths[i]);
		lineBoxNode.updateEdges();

		for (; i < length && pageNode.isFlagged() == false; i++) {
			float leftLimit = lineBoxNode.edge;
			float charTop = boxTobeLayout.top;
			// leftLimit is reread from the line's edge for each char and not advanced in this
			// loop; each box's width is then set to the line box width.
			LayoutBox charBox = new LayoutBox(textChars[i], leftLimit,
					textWidths[i], boxHeight, descent, charTop);
			CharNode charNode = new CharNode(charBox, offset + i,
					textChars[i], extent, paint);
			charBox.item = charNode;
			charBox.setWidth(boxTobeLayout.width);
			charNode.floatType = alignment;
			// 实现针对每个字的垂直处理
			lineBoxNode.addFloat(alignment, charNode, charBox, true);
		}
	}

	public static void alignLine(PageNode pageNode, LineBoxNode lineBoxNode,
			LayoutBox boxTobeLayout, String text) {
		// Positions the content of a line box horizontally by alignment and vertically on its
		// baseline, then sets bounds and clip rects. text is matched to the children by position,
		// one child per char of each segment.
		if (lineBoxNode == null)
			return;

		if (boxTobeLayout == null)
			return;

		List children = lineBoxNode.getInlineChildren();

		// The room between the left floats (plus floatOffset) and the right floats. For example,
		// left 0, width 300, leftFloatWidth 40 and rightFloatWidth 20 give textStart 40, fitWidth
		// 240 and lineRight 280.
		float textStart = boxTobeLayout.left + lineBoxNode.floatOffset
				+ lineBoxNode.leftFloatWidth;
		float fitWidth = boxTobeLayout.width - lineBoxNode.leftFloatWidth
				- lineBoxNode.floatOffset - lineBoxNode.rightFloatWidth;
		float lineRight = boxTobeLayout.left + boxTobeLayout.width
				- lineBoxNode.rightFloatWidth;
		float runLeft = textStart;

		Alignment alignment = boxTobeLayout.alignment;
		ComputedStyle style = lineBoxNode.getStyle();
		float fontSize = 0f;
		// maxGap becomes twice the style's font size. If reading it fails, it stays 0 and any
		// positive justify gap is dropped.
		try {
			fontSize = (Float) style.getFontSize().getValue() * 2f;
		} catch (Exception e) {

		}
		float maxGap = fontSize;

		if (children != null) {
			int childCount = children.size();
			if (childCount > 0) {
				lineBoxNode.onLayoutComplete();

				// Calculate extra space between chunks
				LayoutBox box = ((RenderNode) children.get(children.size() - 1))
						.getBox();
				// usedWidth runs from textStart to the right edge of the last child.
				float runRight = box.left + box.getWidth();
				float usedWidth = runRight - runLeft;

				// Split up the text into segments and get their lengths.
				ArrayList breaks = splitSegments(text);
				int numChunks = breaks.size();
				int lastBreak = ((Integer) breaks.get(numChunks - 1))
						.intValue();
				// The last segment gets no gap if none of its chars has a width.
				boolean trailingEmpty = true;
				// Scans the last lastBreak children front to back; any positive width keeps the
				// final segment counted. On an error the scan stops and the current result stands.
				for (int k = lastBreak; k > 0; k--) {
					try {
						if (((RenderNode) children.get(childCount - k)).getBox()
								.getWidth() > 0.0F) {
							trailingEmpty = false;
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
				if (trailingEmpty) {
					numChunks--;
				}

				float gap = 0;

				// LEFT keeps runLeft at textStart; RIGHT and CENTER shift the run by all or half
				// of the slack. Other values justify by spreading the slack over the gaps between
				// segments: fitWidth 300, usedWidth 280 and 5 segments give a gap of 5. A gap
				// above maxGap, or a negative one on an overfull line, falls back to 0.
				switch (alignment) {
				case LEFT:
					break;
				case RIGHT:
					gap = 0;
					runLeft += (fitWidth - usedWidth);
					break;
				case CENTER:
					gap = 0;
					runLeft += (fitWidth - usedWidth) / 2;
					break;
				default:
					if (numChunks > 1) {
						gap = (fitWidth - usedWidth) / (numChunks - 1);
					} else {
						gap = 0;
					}
					if (gap > maxGap || gap < 0) {
						gap = 0;
					}
					break;

				}

				float lineTop = boxTobeLayout.top;
				float lineBottom = lineTop + boxTobeLayout.extent;
				// margin is taken as the distance from the line bottom up to the baseline.
				float baseline = lineBottom - boxTobeLayout.margin;

				int brPtr = 0;
				int i = 0;
				int breakw = 0;

				Iterator iter = children.iterator();
				while (iter.hasNext()) {
					LayoutItem nextChild = (LayoutItem) iter.next();
					((RenderNode) nextChild).setParent(lineBoxNode);

					// breakw is the child index where the next segment starts. With breaks [3, 3],
					// a gap goes before child 3 but not before child 0; no gap goes before a
					// trailing segment that was dropped from numChunks.
					if (i == breakw) {// prepare for the next word.
						if (brPtr != 0
								&& (!trailingEmpty || brPtr < numChunks)) {
							runLeft += gap;
						}

						breakw += ((Integer) breaks.get(brPtr++)).intValue();
					}

					LayoutBox childBox = nextChild.getBox();
					float childHeight = childBox.getOuterHeight();
					float childLeft = childBox.left;
					float childTop = childBox.top;
					// A child with a baseline is placed so its baseline meets the line's baseline;
					// one without is centred in the line.
					float boxRuntop = childBox.baseline != 0.0F ? baseline
							- childHeight + childBox.baseline
							: (lineBottom - lineTop - childHeight) / 2 + lineTop;

					float bw = childBox.getOuterWidth();
					// A child that would pass lineRight is pulled back to end at it, so
					// overflowing children stack against the right edge.
					if (runLeft + bw > lineRight)// shift left boundary
													// if needed.
						runLeft = lineRight - bw;
					// do relative movement
					nextChild.layoutChildren(pageNode, runLeft - childLeft,
							boxRuntop - childTop, 0, 0, false, false);

					// Bounds span the full line height, while the clip rect starts at the child's
					// own top; values are truncated to int.
					int t = (int) childBox.top;
					int l = (int) childBox.left;
					int r = (int) (l + childBox.getWidth());
					int b = (int) lineBottom;

					childBox.setBounds(new Rectangle(l, (int) lineTop,
							r, b));
					childBox.setClipRect(new Rectangle(l, t, r, b));
					
					// Advances by width, while the clamp above uses the outer width.
					runLeft += childBox.getWidth();
					i++;
				}
			}
		}

		// Floats are not moved here; their bounds and clip rects are set from their current boxes,
		// even when the line has no inline children.
		List floats = lineBoxNode.getFloats();

		if (floats != null) {
			Iterator iter = floats.iterator();
			while (iter.hasNext()) {
				LayoutItem floatItem = (LayoutItem) iter.next();
				LayoutBox b = floatItem.getBox();
				if (b == null)
					continue;
				int t = (int) b.top;
				int l = (int) b.left;
				int r = (int) (l + b.getWidth());
				int bottom = (int) (t + b.getHeight());
				b.setBounds(new Rectangle(l, t, r, bottom));
				b.setClipRect(new Rectangle(l, t, r, bottom));
			}
		}
	}

	public static void appendCharNodes(LayoutItem lineItemNode, char[] textChars,
			float textWidths[], int i, int length, float extent, float boxHeight,
			float baseline, float fontSize, ColorState paint, float leftLimit,
			float rightLimit, float top, int anchor, boolean trim,
			boolean force, List breakList) {
		// Appends one CharNode per char from i, each placed where the previous one ended, stopping
		// at length or at the first char that passes rightLimit. Example: leftLimit 10, rightLimit
		// 50, widths 16 give nodes at 10 and 26; the third would end at 58, so the method stops.
		int count = 0;
		float width = 0;
		while (i < length) {
			char c = textChars[i];
			width = 0;
			// While trim holds, leading spaces, control chars, the ideographic space and a few
			// other listed chars take no width but still get nodes; the first other char turns
			// trim off for the rest of the call.
			if (trim
					&& ((c >= 0x00 && c <= 0x20)
							|| (c >= 0x7f && c <= 0xa0) || c == '\ue618'
							|| c == '\ue011' || c == '\ue10b' || c == '　' || c == '\ue004'))
				width = 0;
			else {
				trim = false;
				// Control chars later in the line also take no width, and a NaN measured width
				// falls back to fontSize.
				if ((c >= 0x00 && c <= 0x1f) || (c >= 0x7f && c <= 0x9f)) {
					width = 0;
				} else {
					width = textWidths[i];
					if (Float.isNaN(width) == true)
						width = fontSize;
				}
			}

			float x = leftLimit + width;
			if (x > rightLimit) {
				// the first char of a line is kept even if it does not fit
				if (count == 0 && force) {
					LayoutBox charBox = new LayoutBox(c, leftLimit, width,
							boxHeight, baseline, top);
					// The node's position is anchor + i.
					CharNode charRun = new CharNode(charBox, anchor + i, c,
							extent, paint);
					charBox.item = charRun;
					breakList.add(charBox.item);
				}
				return;
			}

			LayoutBox charBox = new LayoutBox(c, leftLimit, width,
					boxHeight, baseline, top);
			CharNode charRun = new CharNode(charBox, anchor + i, c, extent,
					paint);
			charBox.item = charRun;
			breakList.add(charBox.item);

			i += 1;
			count += 1;
			leftLimit = x;
		}
	}

	/**
	 * 非起始中文允许后移字符
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isClosingPunctuation(char c) {
		// Tests membership by indexOf in a fixed string of full-width and ASCII closing marks;
		// fitLineBreaks keeps these from starting a line.
		String chars = "，。、；：？！）}】…～—’》”,.;:?!．)〉｝］」]";
		return chars.indexOf(c) != -1;
	}

	/**
	 * 起始中文禁止显示
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isOpeningPunctuation(char c) {
		// Opening brackets and quotes, full-width and ASCII; fitLineBreaks moves these off a line
		// end.
		String chars = "[“「（{【‘《〈｛(";
		return chars.indexOf(c) != -1;
	}

	public static boolean isVisibleAscii(char c) {
		// Accepts '!' through '~'; the space 0x20 is excluded, so it ends a run in fitLineBreaks.
		return !(c < 0x21 || c > 0x7e);
	}

	public static boolean isAsciiLetter(char c) {
		// True for 'A'-'Z' and 'a'-'z' only; digits and marks are excluded.
		return !((c < 0x41 || c > 0x5a) && (c < 0x61 || c > 0x7a));
	}
}
