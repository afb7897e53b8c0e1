/*
 * Tracks a text selection over a laid-out page and paints it as a filled highlight. The
 * interactive selection keeps two boxes per end: the character box and its line box. When a handle
 * is dragged, onTouchEvent calls findNodeAt to snap that end to the nearest selectable character,
 * and updateSelection then rebuilds the outline path and range rectangles and reports handle
 * points through the status callback. A second, programmatic highlight is built by selectNodeRange
 * or selectCharRange from indices into the page's line-node list and is stored separately in
 * endPath and endRects. Repaints go through the callback's invalidate, and draw paints the
 * interactive layer only while selecting is set.
 */
package com.neusoft.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.neusoft.html.elements.support.style.FloatSpacing;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.nodes.CharNode;
import com.neusoft.html.layout.nodes.PageNode;
import com.neusoft.html.layout.nodes.RenderNode;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.reader.core.PageRange;
import com.neusoft.reader.core.SelectMode;
import com.neusoft.reader.core.SelectedContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectTextView {
	public static int counter = 0;

    @SuppressWarnings("unused")
    private Paint textPaint;
	/**
	 * Fill paint shared by both highlight layers; setColor changes it for both.
	 */
	private Paint selectPaint;

	/**
	 * Receives selection change, start, finish, clear and repaint calls; each call is skipped
	 * while this is null.
	 */
	private SelectStatusNotify statusNotify;

	/**
	 * Outline of the interactive selection, rebuilt by updateSelection and cleared by
	 * setSelecting; endPath holds the programmatic range built by selectNodeRange or
	 * selectCharRange.
	 */
	private Path startPath;
	public Path endPath;
	
	/**
	 * Touch position relative to windowLocation, shifted by the handle offset before hit testing.
	 */
	private float touchDeltaX;
	private float touchDeltaY;

	private PageNode layoutRoot;

	/**
	 * Line boxes that hold the start and end characters; their top and height give the vertical
	 * extent of the highlight.
	 */
	private LayoutBox startLine;
	private LayoutBox endLine;

	/**
	 * Character boxes at each end of the interactive selection; their items supply the content
	 * offsets for text and range rectangles.
	 */
	private LayoutBox startPosition;
	private LayoutBox endPosition;

	/**
	 * Last handle anchors: the left edge of the character at the bottom of its line.
	 */
	private PointF startPoint = new PointF(0, 0);
	private PointF endPoint = new PointF();

	/**
	 * Stays zero until setViewport replaces it; left and top feed the path edges and the bottom
	 * clamp.
	 */
	private FloatSpacing padding = new FloatSpacing(0, 0, 0, 0);

	/**
	 * Content area size, the view size minus padding; it extends highlight rows to the right
	 * content edge and clamps the bottom.
	 */
	private int contentWidth = 0;
	private int contentHeight = 0;

	private int viewWidth = 0;
	private int viewHeight = 0;

	/**
	 * charNodes caches the page's flat children and is refreshed on each getTextBetween; nodeList
	 * is what startIndex and endIndex index, loaded lazily from getContentPageLines.
	 */
	private List charNodes = new ArrayList();
	private List nodeList = new ArrayList();

	/**
	 * Rectangle lists drawn in CHARACTER_CONTAINER mode, one for the interactive layer and one for
	 * the programmatic layer.
	 */
	private Rectangle[] startRects = null;
	private Rectangle[] endRects = null;

	private boolean selecting = false;
	
	/**
	 * Which end a MOVE drags: 0 start, 1 end, -1 none.
	 */
	private int handle = -1;
	
	/**
	 * Indices into nodeList of the programmatic range; resetSelection sets both to -1, and
	 * selectCharRange compares endIndex to keep an earlier start.
	 */
	public int startIndex;
	public int endIndex;

	/**
	 * Origin subtracted from raw touch coordinates; selectAt zeroes it through resetLocation, so
	 * raw screen coordinates are used unchanged.
	 */
	private int[] windowLocation = new int[2];
	
	/**
	 * Page split of the character content, built lazily in selectCharRange and emptied by clear
	 * and recycle.
	 */
	protected List pageRanges = null;
	
	/**
	 * CHARACTER_CONTAINER draws rectangle lists; any other mode fills the outline path.
	 */
	public SelectMode mode = SelectMode.CHARACTER_CONTAINER;

	String tag = "SelectTextView";
	
	/**
	 * The context is not kept; only the paints are set up.
	 */
	public SelectTextView(Context ctx) {
		initPaints();
	}

	/**
	 * A node can be an endpoint only if it is a CharNode whose box has positive width and whose
	 * character is not in isWhitespace; a zero-width box or U+3000, for example, returns false.
	 */
	private boolean isSelectable(LayoutItem item) {
        if (item != null && item instanceof CharNode) {
            LayoutBox box = item.getBox();
            if (box != null) {
                char ch = box.getCharacter();

                // check empty width
                if (box.getWidth() <= 0) {
                    return false;
                }

                // check whitespace
                if (isWhitespace(ch)) {
                    return false;
                }

                // otherwise it's selectable
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Paints the interactive layer: rectangles in CHARACTER_CONTAINER mode, otherwise the outline
     * path; nothing is drawn while startPath is null, even if startRects is set.
     */
    private void drawStartSelection(Canvas canvas) {
        if (startPath != null) {
            switch (mode) {
                case CHARACTER_CONTAINER:
                    if (startRects != null) {
                        for (Rectangle c : startRects) {
                            canvas.drawRect(c.left, c.top, c.right, c.bottom, selectPaint);
                        }
                    }
                    break;
                default:
                    canvas.drawPath(startPath, selectPaint);
                    break;
            }
        }
    }

    /**
     * Same as drawStartSelection for the programmatic layer, gated on endPath.
     */
    private void drawEndSelection(Canvas canvas) {
        if (endPath != null) {
            switch (mode) {
                case CHARACTER_CONTAINER:
                    if (endRects != null) {
                        for (Rectangle c : endRects) {
                            canvas.drawRect(c.left, c.top, c.right, c.bottom, selectPaint);
                        }
                    }
                    break;
                default:
                    canvas.drawPath(endPath, selectPaint);
                    break;
            }
        }
    }

	/**
	 * Builds the anti-aliased fill paint for the highlight; setColor may later replace its color.
	 */
	private void initPaints() {
		selectPaint = new Paint();
		selectPaint.setStyle(Paint.Style.FILL);
		selectPaint.setAntiAlias(true);
		selectPaint.setColor(Color.rgb(0xAE, 0xE7, 0xE8));

		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.rgb(0xAE, 0xE7, 0xE8));
		textPaint.setTextSize(24);
		textPaint.setColor(Color.RED);
	}

	/**
	 * Rebuilds the interactive highlight from the four current boxes. The outline runs from the
	 * start character to the right content edge, down to the end line, back to the end character's
	 * right edge, down to that line's bottom, left to the padding edge and up to the start line's
	 * bottom. The four boxes must be set; any exception, such as a null box, is printed and the
	 * view is still invalidated.
	 */
	private void updateSelection() {
		try {
			float padLeft = padding.left;
			float viewRight = padding.left + contentWidth;

			float startTop = startLine.top;
			float endTop = endLine.top;

			float startLeft = startPosition.left;
			float endLeft = endPosition.left;
			float endWidth = endPosition.getAdvance();

			float startHeight = startLine.getHeight();
			float endHeight = endLine.getHeight();

			float endBottom = endTop + endHeight;
			float startBottom = startTop + startHeight;

			// clamp the selection to the bottom of the content area
			if (endBottom > padding.top + contentHeight) {
				// With padding.top 20 and contentHeight 600, an end line at top 600 and height 40
				// gets endBottom 640 cut to 620 and endHeight 20.
				endBottom = padding.top + contentHeight;
				endHeight = endBottom - endTop;

				// On a single-line selection the start bottom must shrink too, or the outline
				// would reach below the end edge.
				if (startLine == endLine) {
					startBottom = endBottom;
					startHeight = endHeight;
				}
			}

			// On one line, startTop equals endTop, so the polygon reduces to the span from
			// startLeft to the end character's right edge.
			Path path = new Path();

			path.moveTo(startLeft, startTop);
			path.lineTo(viewRight, startTop);

			path.lineTo(viewRight, endTop);
			path.lineTo(endLeft + endWidth, endTop);
			path.lineTo(endLeft + endWidth, endBottom);
			path.lineTo(padLeft, endBottom);

			path.lineTo(padLeft, startBottom);
			path.lineTo(startLeft, startBottom);

			path.lineTo(startLeft, startTop);
			path.close();
			
			startPath = path;

			switch (mode) {
			case CHARACTER_CONTAINER:
				// End offset is exclusive: the end item's offset plus its content length.
				startRects = layoutRoot.getRangeRectangles(startPosition.item.getOffset(), endPosition.item.getOffset()
				            + endPosition.item.getContentLength());
				break;
			default:
				break;
			}
			
			if (statusNotify != null) {
				// Both branches report the same points, because endHeight and startHeight were
				// adjusted together with the clamped bottoms; the end point uses the end
				// character's right edge.
				switch (mode) {
				case CHARACTER_CONTAINER:
					startPoint.x = startLeft;
					startPoint.y = startTop + startHeight;

					endPoint.x = endLeft;
					endPoint.y = endTop + endHeight;
					statusNotify.notifySelectChange(
							new PointF(startPoint.x, startPoint.y), startHeight, new PointF(endPoint.x + endWidth, endPoint.y),
							endHeight);
					break;
				default:
					startPoint.x = startLeft;
					startPoint.y = startBottom;

					endPoint.x = endLeft;
					endPoint.y = endBottom;

					statusNotify.notifySelectChange(
							new PointF(startPoint.x, startPoint.y), startHeight,
							new PointF(endPoint.x + endWidth, endPoint.y), endHeight);
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after an exception, so the view repaints with whatever paths are currently
		// set.
		invalidateView();
	}

	/**
	 * which chooses the search: -1 returns the first flat child whose hit test contains the point,
	 * 0 finds a new start for the start handle, and 1 a new end for the end handle. Modes 0 and 1
	 * need startPosition and endPosition set and fall back to the end node when nothing fits; any
	 * other value returns null.
	 */
	public com.neusoft.html.layout.LayoutItem findNodeAt(float x, float y, int which) {
		if (layoutRoot == null) {
			return null;
		}

		LayoutItem resultNode = null;

		if (layoutRoot != null) {
			List nodes = layoutRoot.getFlatChildren();

			switch (which) {
			case -1:
				for (Iterator it = nodes.iterator(); it.hasNext(); ) {
					LayoutItem candidate = (LayoutItem) it.next();
					candidate.getBox().getBounds();

					if (candidate.hitTest((int) x, (int) y)) {
						resultNode = candidate;
						break;
					}
				}
				break;

			// Keeps the node whose bounds closerThanRectYPriority ranks nearer than the current
			// best. lineMatchB remembers the last selectable node seen before the best whitespace
			// node, and lineMatchA the first selectable node after it, so a whitespace hit can
			// snap to either side.
			case 0:
				LayoutItem startNode = startPosition.item;
				LayoutItem endNode = endPosition.item;
				boolean resultWhitespace = false;
				int startOffset = startNode.getOffset();
				int endOffset = endNode.getOffset();
				LayoutItem lineMatchA = null;
				LayoutItem lineMatchB = null;
				Rectangle closestR = null;
                LayoutItem lastSelectable = null;
				for (Iterator it = nodes.iterator(); it.hasNext(); ) {
					LayoutItem candidate = (LayoutItem) it.next();
					Rectangle bounds = candidate.getBox().getBounds();
					if (bounds == null) {
						Log.i(tag, "rect = null");
						continue;
					}

                    boolean isWhitespace = !isSelectable(candidate);
					if (!isWhitespace) {
						// keep record of most recent selectable nodes
						if (resultWhitespace && lineMatchA == null) {
							// first selectable node after a closest whitespace node
                            lineMatchA = candidate;
						}
                        lastSelectable = candidate;
					}

					// The first node with bounds seeds the best match; if it is whitespace,
					// lineMatchB stays null.
					if (closestR == null) {
						resultWhitespace = isWhitespace;
						closestR = bounds;
						resultNode = candidate;
						continue;
					}

					if (bounds != null && bounds.closerThanRectYPriority(closestR, x, y)) {
						resultWhitespace = isWhitespace;
						closestR = bounds;
						resultNode = candidate;

						if (isWhitespace) {
                            lineMatchA = null;
                            lineMatchB = lastSelectable;
						}
					}
				}

				// closest node is whitespace: snap to a neighbouring selectable node
				if (resultNode != null && resultWhitespace) {
					// A whitespace hit past the current start prefers the selectable node before
					// it, otherwise the one after it; each choice falls back to the other side,
					// and the result is null if both are missing.
					if (resultNode.getOffset() > startOffset) {
						resultNode = lineMatchB != null ? lineMatchB : lineMatchA;
					} else {
						resultNode = lineMatchA != null ? lineMatchA : lineMatchB;
					}
				}

				// The start may not reach the end. The search is redone among the end node's
				// parent children only, so the start stays on the end's line at or before the end
				// character.
				if (resultNode != null && resultNode.getOffset() >= endOffset) {
					boolean endOnLineWhitespace = false;
					LayoutItem endOnLineMatchA = null;
					LayoutItem endOnLineMatchB = null;
					closestR = null;
                    LayoutItem endLastSelectable = null;
					// The loop stops at the first child past endOffset, so only that leading part
					// of the list is searched; endOnLineWhitespace is not set by the seeding node.
					List endChildren = ((RenderNode) endNode.getParentOrSelf()).getChildNodes();
					resultNode = null;
					if (endChildren != null)
						for (Iterator it = endChildren.iterator(); it.hasNext(); ) {
						LayoutItem candidate = (LayoutItem) it.next();
						if (candidate.getOffset() > endOffset) {
							break;
						}

						Rectangle bounds = candidate.getBox().getBounds();
						if (bounds == null) {
							continue;
						}

                        boolean isWhitespace = !isSelectable(candidate);
						if (!isWhitespace) {
                            // keep record of most recent selectable nodes
                            if (endOnLineWhitespace && endOnLineMatchA == null) {
                                // first selectable node after a closest whitespace node
                                endOnLineMatchA = candidate;
                            }
                            endLastSelectable = candidate;
                        }

						if (closestR == null) {
							closestR = bounds;
							resultNode = candidate;
							continue;
						}

                        if (bounds.closerThanRectYPriority(closestR, x, y)) {
							endOnLineWhitespace = isWhitespace;
							closestR = bounds;
							resultNode = candidate;

							if (isWhitespace) {
                                endOnLineMatchA = null;
                                endOnLineMatchB = endLastSelectable;
							}
						}
					}

					// closest node on the end line is whitespace: snap to a neighbouring selectable node
					if (resultNode != null && endOnLineWhitespace) {
						if (resultNode.getOffset() > startOffset) {
							resultNode = endOnLineMatchB != null ? endOnLineMatchB : endOnLineMatchA;
						} else {
							resultNode = endOnLineMatchA != null ? endOnLineMatchA : endOnLineMatchB;
						}
					}
				}

				if (resultNode == null) {
					// With no candidate left, the start collapses onto the current end node.
					resultNode = endNode;
				}

				break;

			// Mirrors case 0 for the end handle: the same nearest search, but the whitespace snap
			// direction is judged against endOffset.
			case 1:
				startNode = startPosition.item;
				endNode = endPosition.item;
				boolean startLineCloseWhitespace = false;
				startOffset = startNode.getOffset();
				endOffset = endNode.getOffset();

				lineMatchA = null;
				lineMatchB = null;
				closestR = null;
                lastSelectable = null;
				for (Iterator it = nodes.iterator(); it.hasNext(); ) {
					LayoutItem candidate = (LayoutItem) it.next();
					Rectangle bounds = candidate.getBox().getBounds();
					if (bounds == null) {
						Log.i(tag, "rect = null");
						continue;
					}

                    boolean isWhitespace = !isSelectable(candidate);
                    if (!isWhitespace) {
                        // keep record of most recent selectable nodes
                        if (startLineCloseWhitespace && lineMatchA == null) {
                            // first selectable node after a closest whitespace node
                            lineMatchA = candidate;
                        }
                        lastSelectable = candidate;
                    }

                    if (closestR == null) {
                        startLineCloseWhitespace = isWhitespace;
                        closestR = bounds;
                        resultNode = candidate;
                        continue;
                    }

                    if (bounds != null && bounds.closerThanRectYPriority(closestR, x, y)) {
                        startLineCloseWhitespace = isWhitespace;
                        closestR = bounds;
                        resultNode = candidate;

                        if (isWhitespace) {
                            lineMatchA = null;
                            lineMatchB = lastSelectable;
                        }
                    }
				}

				// closest node is whitespace: snap to a neighbouring selectable node
				if (resultNode != null && startLineCloseWhitespace) {
					if (resultNode.getOffset() > endOffset) {
						resultNode = lineMatchB != null ? lineMatchB : lineMatchA;
					} else {
						resultNode = lineMatchA != null ? lineMatchA : lineMatchB;
					}
				}

				// the end handle must not move before the selection start
				if (resultNode != null && resultNode.getOffset() < startOffset) {
                    // Re-searches only the start node's parent children at or after startOffset,
                    // without the whitespace snap, so the end lands on the start line no earlier
                    // than the start. If none has bounds the result is null and falls back to
                    // endNode below.
                    LayoutItem startLineAgainstNode = null;
                    closestR = null;
                    List _children = ((RenderNode) startNode.getParentOrSelf()).getChildNodes();
                    if (_children != null) {
                        for (Iterator it = _children
                            .iterator(); it.hasNext(); ) {
                            LayoutItem candidate = (LayoutItem) it.next();
                            if (candidate.getOffset() < startOffset) {
                                continue;
                            }

                            Rectangle bounds = candidate.getBox().getBounds();
                            if (bounds == null) {
                                continue;
                            }

                            if (closestR == null) {
                                closestR = bounds;
                                startLineAgainstNode = candidate;
                                continue;
                            }
                            if (bounds.closerThanRectYPriority(closestR, x, y)) {
                                closestR = bounds;
                                startLineAgainstNode = candidate;
                            }
                        }
                    }

                    resultNode = startLineAgainstNode;
				}

				if (resultNode == null) {
					resultNode = endNode;
				}

				break;
			}
		}

		return resultNode;
	}

	/**
	 * Returns the text of the interactive selection with an exclusive end, or an empty string
	 * before any selection.
	 */
	public String getSelectedText() {
		if (startPosition == null || endPosition == null) {
			return "";
		}
		return getTextBetween(startPosition.item.getOffset(), endPosition.item.getOffset() + endPosition.item.getContentLength());
	}

	public void setColor(int color) {
		selectPaint.setColor(color);
	}

	/**
	 * Highlights the programmatic layer from nodeList[startNodeId] to nodeList[endNodeId], using
	 * the same outline as updateSelection but without the bottom clamp. The local startPosition
	 * and related variables shadow the fields, so the interactive selection is untouched. Indices
	 * outside the list throw from List.get.
	 */
	public void selectNodeRange(int startNodeId, int endNodeId) {
		if (layoutRoot == null) {
			return;
		}
		// Reloaded when null or empty, so a list dropped by clear is rebuilt from the current
		// root.
		if (nodeList == null || nodeList.isEmpty()) {
			nodeList = layoutRoot.getContentPageLines();
		}
		if (nodeList == null) {
			return;
		}
		if (nodeList.size() <= 0) {
			return;
		}
		
		startIndex = startNodeId;
		endIndex = endNodeId;
		
		float padLeft = padding.left;
		float viewRight = padding.left + contentWidth;

		RenderNode sn = (RenderNode)nodeList.get(startIndex);
		RenderNode en = (RenderNode)nodeList.get(endIndex);
		LayoutBox startPosition = sn.getBox();
		LayoutBox endPosition = en.getBox();
		
		// Line boxes come from each node's owner, while touch selection uses getParentOrSelf.
		LayoutBox startLine = ((RenderNode)sn.getOwnerOrSelf()).getBox();
		LayoutBox endLine = ((RenderNode)en.getOwnerOrSelf()).getBox();

		float startTop = startLine.top;
		float endTop = endLine.top;

		float startLeft = startPosition.left;
		float endLeft = endPosition.left;
		float endWidth = endPosition.getAdvance();

		float startHeight = startLine.getHeight();
		float endHeight = endLine.getHeight();

		Path path = new Path();
		path.moveTo(startLeft, startTop);
		path.lineTo(viewRight, startTop);

		path.lineTo(viewRight, endTop);
		path.lineTo(endLeft + endWidth, endTop);
		path.lineTo(endLeft + endWidth, endTop + endHeight);
		path.lineTo(padLeft, endHeight + endTop);

		path.lineTo(padLeft, startTop + startHeight);
		path.lineTo(startLeft, startTop + startHeight);

		path.lineTo(startLeft, startTop);
		path.close();
		
		endPath = path;

		switch (mode) {
		case CHARACTER_CONTAINER:
			endRects = layoutRoot.getRangeRectangles(startPosition.item.getOffset(), endPosition.item.getOffset()
			            + endPosition.item.getContentLength());
			break;
		default:
			endPath = path;
			break;
		}
		invalidateView();
	}
	
	/**
	 * @fn selectCharRange
	 * @param  offset 按页选择时使用的偏移量
	 * @param  startOffset 开始偏移量
	 * @param  endOffset 结束偏移量
	 * @param  byPage 按页还是按章节 type0 按页
	 */
	public void selectCharRange(int offset, int startOffset, int endOffset,
			boolean byPage) {
		if (layoutRoot == null) {
			return;
		}
		// Both lists are reloaded whenever either is null; PageRange.split receives the page
		// character content and -1.
		if (nodeList == null || pageRanges == null) {
			nodeList = layoutRoot.getContentPageLines();
			pageRanges = PageRange.split(layoutRoot.getPageCharacterContent(), -1);
		}
		if (pageRanges == null) {
			return;
		}
		if (pageRanges.size() <= 0) {
			return;
		}
		RenderNode sn = null;
		RenderNode en = null;
		int startIdx;
		int endIdx;
		// Takes the first page range with offset + 1 <= end and highlights the whole range; an
		// offset past every range falls on the last one. With ranges [0,100) and [100,180) and
		// offset 120, start is 1 and the highlight covers node indices 100 to 179.
		if (byPage) {
			int start = 0;
			int end = -1;
			for (Iterator it = pageRanges.iterator(); it.hasNext(); ) {
				if (offset + 1 <= ((PageRange)it.next()).end) {
					break;
				}
				start++;
			}
			if (start >= pageRanges.size()) {
				start = pageRanges.size() - 1;
			}
			end = start;
			
			startIdx = ((PageRange) pageRanges.get(start)).start;
			endIdx = ((PageRange) pageRanges.get(end)).end - 1;
			startIndex = startIdx;
			endIndex = endIdx;
		} else {
			// bankStart is the first range ending after startOffset, and end the first range
			// ending at or after endOffset; the highlight spans from the smaller of the two
			// through end. With ranges ending at 100, 180 and 250, startOffset 50 and endOffset
			// 190, start is 0 and end is 2. If no range reaches endOffset, only the last range is
			// used.
			boolean isEndCustom = false;
			int bankStart = -1;
			int start = -1;
			int end = -1;
			for (Iterator it = pageRanges.iterator(); it.hasNext(); ) {
				PageRange range = (PageRange)it.next();
				if (bankStart == -1 && range.end > startOffset) {
					bankStart = pageRanges.indexOf(range);
				}
				if (range.end >= endOffset) {
					end = pageRanges.indexOf(range);
					if (bankStart == -1) {
						start = end;
					} else {
						start = Math.min(bankStart, end);
					}
					
					break;
				}
			}
			if (start == -1 || end == -1) {
				start = pageRanges.size() - 1;
				end = pageRanges.size() - 1;
			}
			
			startIdx = ((PageRange) pageRanges.get(start)).start;
			endIdx = ((PageRange) pageRanges.get(end)).end - 1;
			
			// When the computed end matches the stored endIndex, the stored start and end are
			// reused, keeping an earlier start for a range with the same end.
			if (endIdx == endIndex) {
				isEndCustom = true;
			} else {
				startIndex = startIdx;
				endIndex = endIdx;
			}
			if (isEndCustom) {
				startIdx = startIndex;
				endIdx = endIndex;
			}
		}	
			
		float padLeft = padding.left;
		float viewRight = padding.left + contentWidth;

		// Same outline and rectangle building as selectNodeRange, without the bottom clamp; an
		// index outside nodeList throws.
		sn = (RenderNode)nodeList.get(startIdx);
		en = (RenderNode)nodeList.get(endIdx);
		LayoutBox startPosition = sn.getBox();
		LayoutBox endPosition = en.getBox();
		
		LayoutBox startLine = ((RenderNode)sn.getOwnerOrSelf()).getBox();
		LayoutBox endLine = ((RenderNode)en.getOwnerOrSelf()).getBox();
		
		float startTop = startLine.top;
		float endTop = endLine.top;

		float startLeft = startPosition.left;
		float endLeft = endPosition.left;
		float endWidth = endPosition.getAdvance();

		float startHeight = startLine.getHeight();
		float endHeight = endLine.getHeight();
		
		Path path = new Path();
		path.moveTo(startLeft, startTop);
		path.lineTo(viewRight, startTop);

		path.lineTo(viewRight, endTop);
		path.lineTo(endLeft + endWidth, endTop);
		path.lineTo(endLeft + endWidth, endTop + endHeight);
		path.lineTo(padLeft, endHeight + endTop);

		path.lineTo(padLeft, startTop + startHeight);
		path.lineTo(startLeft, startTop + startHeight);

		path.lineTo(startLeft, startTop);
		path.close();

		endPath = path;
		
		switch (mode) {
		case CHARACTER_CONTAINER:
			endRects = layoutRoot.getRangeRectangles(startPosition.item.getOffset(), endPosition.item.getOffset()
			            + endPosition.item.getContentLength());
			break;
		default:
			endPath = path;
			break;
		}
		invalidateView();
	}

	/**
	 * A 720x1280 screen with padding 20 left, 20 right, 40 top and 40 bottom gives a content area
	 * of 680x1200; fractions are truncated by the int cast. The padding object is kept by
	 * reference.
	 */
	public void setViewport(int screenWidth, int screenHeight, FloatSpacing padding) {
		viewWidth = screenWidth;
		viewHeight = screenHeight;

		this.padding = padding;
		contentWidth = (int)(screenWidth - padding.left - padding.right);
		contentHeight = (int)(screenHeight - padding.top - padding.bottom);
	}

	/**
	 * The programmatic layer is drawn whenever present; the interactive layer only while
	 * selecting, and it is painted on top.
	 */
	public void draw(Canvas canvas) {
		 if (selecting) {
			 drawStartSelection(canvas);
		 }
		 drawEndSelection(canvas);
	}

	public void fillViewRect(Rect canvasRect) {
		canvasRect.set(0, 0, viewWidth, viewHeight);
	}

	public void setStatusNotify(SelectStatusNotify statusNotify) {
		this.statusNotify = statusNotify;
	}

	public void setLayoutRoot(PageNode layoutRoot) {
		this.layoutRoot = layoutRoot;
	}
	
	public void setMode(SelectMode mode) {
		this.mode = mode;
	}

	/**
	 * Drops the handle choice and the interactive outline and rectangles whichever way the flag is
	 * set, then repaints. The four boxes stay, so getSelection still returns the last range.
	 */
	public void setSelecting(boolean selecting) {
		handle = -1;
		startPath = null;
		this.selecting = selecting;

		startRects = null;
		
		invalidateView();
	}

	/**
	 * Zeroes the given origin, which leaves raw touch coordinates unchanged in onTouchEvent.
	 */
	public void resetLocation(int[] location) {
		location[0] = 0;
		location[1] = 0;
	}
	
	/**
	 * Starts an interactive selection on the hit character. Both ends are set to that one
	 * character, both anchors go to its left edge at the line bottom, and the change and finish
	 * callbacks fire. Returns false with no state change when there is no root or the hit is not
	 * selectable.
	 */
	public boolean selectAt(PointF touchDowncoordinates) {
		boolean result = false;
		if (layoutRoot == null) {
			return result;
		}
		LayoutItem selectedNode = findNodeAt(touchDowncoordinates.x , touchDowncoordinates.y, -1);

		if (selectedNode != null && isSelectable(selectedNode)) {
			startLine = endLine = ((RenderNode)selectedNode.getParentOrSelf()).getBox();
			startPosition = endPosition = ((RenderNode)selectedNode).getBox();
			startPath = null;
			selecting = true;
			startPoint.x = endPoint.x = startPosition.left;
			startPoint.y = endPoint.y = startLine.top + startLine.getHeight();
			updateSelection();
			resetLocation(windowLocation);
			
			if (statusNotify != null) {
				statusNotify.notifySelectFinish();
			}
			
			result = true;
		}

		return result;
	}

	/**
	 * Consumes every event while selecting. DOWN and UP only notify; MOVE moves the end chosen by
	 * setHandle and rebuilds the selection, which with no handle just refreshes it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (!selecting) {
			return false;
		}

		touchDeltaX = event.getRawX() - windowLocation[0];
		touchDeltaY = event.getRawY() - windowLocation[1];
		 switch (event.getAction()) {
		 case MotionEvent.ACTION_DOWN:
			if (statusNotify != null) {
				statusNotify.notifySelectStart();
			}
			break;

		 case MotionEvent.ACTION_UP:
			if (statusNotify != null) {
				statusNotify.notifySelectFinish();
			}
			break;

		 case MotionEvent.ACTION_MOVE:
			switch (handle) {
			case 0:
				// offset between the touch point and the start handle
				touchDeltaX += 19;
				touchDeltaY += 47;
				
				LayoutItem startNode = findNodeAt(touchDeltaX, touchDeltaY, 0);
				// The line box comes from the node's parent, as in selectAt.
				startPosition = startNode.getBox();
				startLine = startNode.getParentOrSelf().getBox();

				float top = startLine.top;
				float left = startPosition.left;

				startPoint.x = left;
				startPoint.y = top + startLine.getHeight();
				break;

			case 1:
				// offset between the touch point and the end handle
				touchDeltaX -= 19;
				touchDeltaY -= 47;
				// Mode 1 keeps the end at or after the current start.
				LayoutItem endNode = findNodeAt(touchDeltaX, touchDeltaY, 1);
				endPosition = endNode.getBox();
				endLine = endNode.getParentOrSelf().getBox();

				endPoint.x = endPosition.left;
				endPoint.y = endLine.top + endLine.getHeight();
				break;
			}
			updateSelection();
			break;
		}
		return true;
	}

	/**
	 * Appends one character for each flat child whose offset lies in [startOffset, endOffset), in
	 * list order, then strips every U+E004. Offsets 10 to 14 with bounds 10 and 13 yield three
	 * characters. When the root is null, the last cached list is used.
	 */
	public String getTextBetween(int startOffset, int endOffset) {
		if (layoutRoot != null) {
			charNodes = layoutRoot.getFlatChildren();
		}
		StringBuilder buff = new StringBuilder("");

		String str;
		if (charNodes != null)
			for (Iterator it = charNodes.iterator(); it.hasNext(); ) {
				LayoutItem node = (LayoutItem) it.next();
				LayoutBox box = node.getBox();
				int offset = node.getOffset();

				if (box != null && offset >= startOffset && offset < endOffset) {
					buff.append(box.getCharacter());
				}
			}

		str = buff.toString();
		str = str.replaceAll("\ue004", "");

		return str;
	}

	/**
	 * 
	 * @param i (0=begin, 1=end)
	 */
	public void setHandle(int i) {
		// Any value other than 0 or 1 leaves MOVE events with no end to move.
		this.handle = i;
	}

	public boolean isSelecting() {
		return this.selecting;
	}

	/**
	 * Drops references without notifying the callback. Unlike clear it also nulls selectPaint,
	 * windowLocation and padding, so this must be the last call on the object.
	 */
	public void recycle() {
		tag = null;
		selectPaint = null;
		statusNotify = null;
		startPath = null;
		windowLocation = null;
		layoutRoot = null;
		startLine = null;
		endLine = null;
		startPosition = null;
		endPosition = null;
		padding = null;
		endPath = null;
		startRects = null;
		endRects = null;
		if (pageRanges != null) {
			pageRanges.clear();
			pageRanges = null;
		}
	}

	/**
	 * Covers ASCII space, tab, newline, form feed and carriage return, plus U+00A0, U+3000 and
	 * U+E004; getTextBetween also strips U+E004.
	 */
	public boolean isWhitespace(int ch) {
		return ch == ' ' || ch == '\t' || ch == '\n' || ch == '\f' || ch == '\r' || ch == '\u00A0' || ch == '\u3000'
		            || ch == '\uE004';
	}

	/**
	 * Clears only the programmatic layer and its indices; the interactive selection stays.
	 */
	public void resetSelection() {
		startIndex = -1;
		endIndex = -1;
		endPath = null;
		endRects = null;
		invalidateView();
	}

	/**
	 * Offsets span the interactive selection with an exclusive end; returns null before any
	 * selection.
	 */
	public SelectedContent getSelection() {
		if (startPosition == null || endPosition == null) {
			return null;
		}

		LayoutItem startNode = startPosition.item;
		LayoutItem endNode = endPosition.item;

		String selText = getTextBetween(startNode.getOffset(), endNode.getOffset() + endNode.getContentLength());
		int startOffset = startNode.getOffset();
		int endOffset = endNode.getOffset() + endNode.getContentLength();

		return new SelectedContent(startOffset, endOffset, selText);
	}

	public void invalidateView() {
		if (statusNotify != null) {
			statusNotify.invalidate();
		}
	}

	/**
	 * Notifies the callback first, then drops the root, both layers and all cached lists; the
	 * selecting flag is kept. A new root must be set before selecting again, and the range methods
	 * reload their lists on demand.
	 */
	public void clear() {
		if (statusNotify != null) {
			statusNotify.clearSelection();
		}
		endPath = null;
		startRects = null;
		endRects = null;
		layoutRoot = null;
		startLine = null;
		endLine = null;
		startPosition = null;
		endPosition = null;
		startPath = null;
		nodeList = null;
		charNodes = null;
		if (pageRanges != null) {
			pageRanges.clear();
			pageRanges = null;
		}
	}
}
