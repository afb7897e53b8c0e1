/*
 * Holds one chunk of text to be spoken and tracks how far playback has got in it. The text is cut
 * into ranges at the breaks matched by the manager's splitPattern, and remainingText resumes from
 * the start of the range that holds readOffset, so speech restarts at a clause boundary.
 * readOffset and startOffset count from the start of this text, and baseOffset turns them into the
 * absolute offset. Blocks share the owning manager's matcher, and clearing a block also empties
 * that manager's sentences list.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.page.Page;
import com.neusoft.reader.core.PageRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TtsContentBlock {
    /** 帧内容 */
    String text;
    /** 帧长 */
    int length;
    /** 已经读过的长度 */
    int readOffset;
    /** 起始坐标 */
    private int baseOffset;
    /** 终点坐标 */
    int endOffset;
    /**
     * 进行词句识别时，Text有时会跨段落，会有并入别的帧的情况，
     * 这里记录合并进来的帧的长度
     */
    int mergedLength;
    /**
     * 是否该段最后一帧
     */
    boolean endsPage;
    /** 是否Block finish */
    boolean finished;
    /** 起始位置 */
    private int startOffset;

    private List lines;

    com.obletec.bplusc.reader.page.Page page;

    final TtsContentManager manager;

    public TtsContentBlock(TtsContentManager manager, Page page, String content,
            int offset, int end, boolean finish) {
        this.manager = manager;

        startOffset = 0;
        endsPage = false;
        this.page = null;

        readOffset = 0;
        this.page = page;
        baseOffset = offset;
        endOffset = end;
        text = content;
        // A null content leaves length at 0 and lines unset.
        if (text != null) {
            length = text.length();
            lines = buildLines();
        }

        finished = finish;
    }

    public TtsContentBlock(TtsContentManager manager, String content, int offset,
            int end, boolean finish) {
        this.manager = manager;

        startOffset = 0;
        endsPage = false;
        page = null;

        readOffset = 0;
        baseOffset = offset;
        endOffset = end;
        text = content;
        if (text != null) {
            length = text.length();
            lines = buildLines();
        }

        finished = finish;
    }

    /**
     *  Block是否Finish
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * 标记为Finish
     */
    public void markFinished() {
        finished = true;
    }

    /**
     * 更新自己的已读进度，并返回对应的绝对位置
     */
    public int offsetForProgress(float progress, int offset, boolean fontChange) {
        if (fontChange) {
            // A font change recomputes the position from a percentage of the part after
            // startOffset. With length 200, startOffset 50 and progress 40, readOffset = 50 +
            // (int)(150 * 40 / 100) = 110. Otherwise offset counts characters past startOffset.
            readOffset = ((startOffset + (int) ((length - startOffset) * progress / 100F)));
        } else {
            readOffset = startOffset + offset;
        }
        return (readOffset + baseOffset);
    }

    /**
     * 计算百分比
     */
    public int offsetForPercent(float progress)  {
        // Uses the same formula as the font-change branch of offsetForProgress, but leaves
        // readOffset unchanged.
        return ((startOffset + (int) ((length - startOffset) * progress / 100F))
                + baseOffset);
    }

    /**
     * 返回剩余的文字（是根据上次播放中断的那个标点来检索的剩余文本）
     */
    public String remainingText() {
        int lineIdx = -1;
        Iterator itr = lines.iterator();
        while (itr.hasNext()) {
            PageRange range = (PageRange) itr.next();
            // The first range whose end lies past readOffset is the one playback stopped in. If no
            // range does, lineIdx stays -1 and the last range is used.
            if (range.end > readOffset) {
                lineIdx = lines.indexOf(range);
                break;
            }
        }

        if (lineIdx >= lines.size() || lineIdx == -1) {
            lineIdx = lines.size() - 1;
        }
        // Storing startOffset here makes later offsetForProgress calls measure from this range's
        // start, which matches the substring returned below.
        startOffset = ((PageRange) lines.get(lineIdx)).start;

        // 将\r\n替换为,
        String temp = text.substring(startOffset).replaceAll("[\r\n]", ",");
        return temp;
    }

    public void append(TtsContentBlock nextBlock) {
        if(nextBlock != null){
            text = text + nextBlock.text;
            
            length += nextBlock.length;
            endOffset += nextBlock.length;
            finished = nextBlock.finished;

            // mergedLength records only the length of the block appended last. readOffset is kept,
            // so the read position still points into the original text.
            mergedLength = nextBlock.length;
            lines = buildLines();   
        }
    }

    public void clear() {
        text = null;
        if (lines != null) {
            lines.clear();
            lines = null;
        }
        // The sentences list belongs to the manager, so clearing any block drops it for the
        // manager and for every other block.
        if (manager.sentences != null) {
            manager.sentences.clear();
            manager.sentences = null;
        }
        page = null;
    }

    private List buildLines() {
        PageRange range;
        int start, end;

        if (lines == null) {
            lines = new ArrayList();
        }
        lines.clear();

        if (lines == null || lines.size() <= 0) {
            lines = new ArrayList();

            // Example: "Hi. Yes" gives a complete range from 0 up to the start of the ". " match,
            // with the match end passed alongside, then a final range "Yes" flagged false because
            // no break follows it. Running this replaces manager.matcher, the same field
            // findSentences uses.
            manager.matcher = manager.splitPattern.matcher(text);
            int length = text.length();
            start = 0;
            while (manager.matcher.find()) {
                end = manager.matcher.start();
                int tmpEnd = manager.matcher.end();
                range = new PageRange(start, end, tmpEnd, true, null);
                start = tmpEnd;
                lines.add(range);
            }
            if (start < length) {
                range = new PageRange(start, length, length, false, null);
                lines.add(range);
            }
        }
        return lines;
    }

}
