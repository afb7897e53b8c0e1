/*
 * Cuts page or sentence text into blocks of at most 512 characters for speech and hands them out
 * in order. splitPage, or findSentences followed by splitSentences, fills blocks. readNext,
 * readCurrent, peekNext and nextBlock walk the blocks through currentIndex, where -1 means nothing
 * has been read. When the next block is missing or unfinished, the provider's next page is split
 * after the passed blocks are dropped. An unfinished last block absorbs the start of the new page,
 * so a sentence cut at a page edge is spoken whole.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;

import com.obletec.bplusc.util.Logger;
import com.neusoft.reader.core.PageRange;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TtsContentManager {

    private final String tag = "TTSContentManager";
    
    private Context context;
    
    /**
     * TtsContentBlock.buildLines and findSentences share this field, and each replaces it with a
     * fresh matcher before use.
     */
    protected Matcher matcher;
    
    /**
     * May be null. Then loadNextPageIfNeeded treats the held blocks as enough, and readNext returns null
     * at the last block.
     */
    private TtsPageProvider pageProvider;
    
    /**
     * 当前的Block
     */
    private TtsContentBlock currentBlock;
    
    /**
     * 当前阅读位置的index
     */
    private int currentIndex;

    /**
     * 当前分出的所有Block
     */
    private List blocks;
    
    /**
     * 当前页
     */
    public com.obletec.bplusc.reader.page.Page currentPage;
    
    /**
     * Max block length
     */
    private final int maxBlockLength = 512;
    
    /**
     * No index
     */
    private final int noIndex = -1;
    
    /** 阅读的断句规则 */
    protected final String splitRegex = "([\r\n]+)|((\\.)+$)|([，。；：？！…～—,;:?!．]+[）}】」～’》”\\)〉｝>］\" \t\f]*([\r\n]+)?)|(\\.+[）}】」～’》”\\)〉｝>］\" \t\f]+([\r\n]+)?)";

    /** 断句的正则Pattern */
    protected final Pattern splitPattern = Pattern.compile(splitRegex);
    
    /** 当前Page断句 */
    List sentences = null;
    
    /**
     * 构造方法 初始化下
     * @param context
     */
    public TtsContentManager(Context context){
        this.context = context;
        // Starting at -1 makes the first readNext read block 0.
        currentIndex = noIndex;
        currentBlock = null;
        blocks = new ArrayList();
        sentences = null;
    }
    
    /**
     * Reset
     */
    public synchronized void reset(){
        // 清空中间数据
        if(blocks != null && blocks.size() > 0){
            // Takes every block off the front and clears it; clearing also drops the shared
            // sentences list.
            removeBlocks(blocks.size());
        }
        currentBlock = null;
        currentIndex = noIndex;
        currentPage = null;
    }
    
    /**
     * 检查是否已经播放到一页的结尾,如果是的需要加载下一页
     */
    private synchronized boolean loadNextPageIfNeeded() {
        // Returns true when the block after currentIndex already exists and is finished, or when
        // there is no provider. Otherwise it tries to load the provider's next page and returns
        // whether a new page was split.
        int nextIndex = currentIndex + 1;

        Logger.info(tag,"zxc tts advance() mContentBlocks = " + blocks.size());
        
        // 如果下一帧已经完整则暂时不用加载新的页
        if (blocks.size() > 0 && nextIndex < blocks.size()
                && ((TtsContentBlock) blocks.get(nextIndex)).isFinished()) {
            return true;
        }
        
        if (pageProvider == null) {
            return true;
        }

        boolean success = false;
        try {
            com.obletec.bplusc.reader.page.Page page = pageProvider.nextPage(); 
            // A null page, or the page that is already current, counts as a failed load, so
            // readNext then returns null.
            if (page == null || currentPage == page) {
                success = false;
            }else{
                // Drops the blocks before the current one, so the current block moves to index 0;
                // with currentIndex 3, blocks 0 to 2 are removed. At -1 nothing is removed and the
                // index stays -1.
                removeBlocks(currentIndex);
                if (currentIndex != noIndex) {
                    currentIndex = 0;
                }
                splitPage(page);
                success = true;
            } 
        } catch (Exception e) {
            // Any exception from the provider or from splitting is printed and reported as a
            // failed load.
            e.printStackTrace();
            success = false;
        }

        return success;
    }
    
    /**
     * Moves to the following block and returns its text, or returns null when nothing could be
     * loaded or the list is used up.
     */
    public synchronized String readNext(com.obletec.bplusc.reader.page.Page tempPage) {
        String nextContent = null;

        if (loadNextPageIfNeeded() && blocks.size() > 0) {

            Logger.info(tag,"zxc tts readAdvance() mContentBlocks = "
                            + blocks.size() + " mCurBlockIndex = " + (currentIndex + 1));

            // index已经位于最后一帧了，返回null
            if (currentIndex >= blocks.size() - 1) {
                // At the last block the index does not advance; with a provider, onBlockConsumed
                // is called and null is still returned.
                if (pageProvider == null) {
                    return null;
                }
                pageProvider.onBlockConsumed();
            }
            // index位于中间或者首位，列入处理
            else {
                currentIndex++;
                currentBlock = (TtsContentBlock) blocks.get(currentIndex);
                nextContent = currentBlock.text;

                // When the caller's page differs from the block's page, the provider is told a
                // page was consumed, unless the block was merged across a page edge (endsPage).
                if (tempPage != null && tempPage != currentBlock.page) {
                    if (!currentBlock.endsPage && pageProvider != null) {
                        pageProvider.onBlockConsumed();
                    }
                }
            }
        }

        return nextContent;
    }
    
    /**
     * 当前正在播放的内容
     */
    public synchronized String readCurrent(com.obletec.bplusc.reader.page.Page tempPage){
        // With a block in progress, playback resumes at the start of the clause holding its
        // readOffset; otherwise the index goes back to -1 and the first block is read.
        if(currentBlock != null){
            return currentBlock.remainingText();
        } else {
            currentIndex = noIndex;
            return readNext(tempPage);
        }
    }
    
    /**
     * Does not move currentIndex, but loadNextPageIfNeeded can still load a page and drop consumed blocks.
     */
    public synchronized String peekNext() {
        // Returns null when no block follows currentIndex or when loading failed.
        if (loadNextPageIfNeeded() && currentIndex + 1 < blocks.size()) {
            return ((TtsContentBlock) blocks.get(currentIndex + 1)).text;
        }

        return null;
    }
    
    // TTS content block
    private synchronized void removeBlocks(int count) {
        TtsContentBlock block;

        // count must not exceed blocks.size(). Each pass takes the front block, so the blocks left
        // shift down by count.
        for (int i = 0; i < count; ++i) {
            block = (TtsContentBlock) blocks.get(0);
            blocks.remove(block);
            block.clear();
        }
    }
    
    public synchronized void splitPage(com.obletec.bplusc.reader.page.Page p){
        // A page that is already current is not split again.
        if(p == null || currentPage == p || p.getPageContent() == null){
            return;
        }
        
        // 按照最多512个字为一帧分出来
        List list = PageRange.split(p.getPageContent().getPageCharacterContent(), 512);  
        // On a visible page every new block ends up finished, so no block is left waiting to be
        // merged with the next page.
        boolean visible = p.isVisible();
        
        if(list.size() > 0){
            currentPage = p;
            
            // 原来未读完的旧block
            TtsContentBlock oldBlock = null;
            // 新加的block
            TtsContentBlock newBlock = null;
            // 旧block（如果有的话）的长度
            int baseLen = 0;
            // 断句的值
            String text = "";
            // newBlock的起始位置
            int offset = 0;
            // 每个新加进来的block的index
            int blockIdx = 0;
            boolean endsPage = false;

            // The last block carries over when the reader has not reached it and it is unfinished.
            // The first block built here is then appended to it, and it is flagged endsPage.
            if (blocks != null && currentIndex < blocks.size() - 1) {
                oldBlock = (TtsContentBlock) blocks.get(blocks.size() - 1);
                if (oldBlock.isFinished()) {
                    oldBlock = null;
                }
            }
            
            if (oldBlock != null) {
                endsPage = true;
                baseLen = oldBlock.length;
            }

            int size = list.size();
            PageRange range;
            for (int i = 0; i < size; i++) {
                range = (PageRange) list.get(i);

                if (oldBlock != null && range.textLength < maxBlockLength
                        && baseLen + range.textLength > maxBlockLength) {
                    // The pending unfinished block cannot take this range, so it is closed on its
                    // own and the range starts a new block.
                    oldBlock.markFinished();
                    oldBlock = null;
                    baseLen = 0;
                    endsPage = false;
                }
                // Example: an 1100-character range becomes blocks 0-512 and 512-1024, offset by
                // range.start. The 76-character tail becomes oldBlock, so the next accumulated
                // block is appended to it.
                if (range.textLength >= maxBlockLength) {
                    // 如果新帧的长度不小于512个字符
                    if (oldBlock != null) {
                        oldBlock.markFinished();
                        oldBlock = null;
                    }
                    int start = 0;
                    while (true) {
                        int end = start + maxBlockLength;
                        if (end > range.textLength) {
                            if (start < range.textLength) {
                                // 剩余部分作为旧block，和后面的句子合并
                                oldBlock = new TtsContentBlock(this, p,
                                        range.text.substring(start, range.textLength),
                                        range.start + start, range.start + range.textLength,
                                        true);
                                blocks.add(oldBlock);
                            }

                            text = "";
                            newBlock = null;
                            baseLen = 0;
                            endsPage = false;
                            break;
                        }
                        if (end > range.textLength) {
                            end = range.textLength;
                        }
                        newBlock = new TtsContentBlock(this, p,
                                range.text.substring(start, end), range.start + start,
                                range.start + end, true);
                        blocks.add(newBlock);
                        start = end;
                    }
                } else if (baseLen + range.textLength <= maxBlockLength) {
                    // 如果旧block+新Range的长度 <= 512个字
                    text = text + range.text;
                    if (i < size - 1) {
                        // 未到段落末尾
                        PageRange nextEntry = (PageRange) list.get(i + 1);
                        // The block closes early when the next sentence would push it past 512, or
                        // when the next one is the incomplete last sentence of a hidden page. That
                        // sentence then forms its own unfinished block. Example: lengths 200, 250,
                        // 100, all complete: 200+250+100 = 550 > 512, so 200 and 250 form one
                        // 450-character block and the 100 forms the next.
                        if (baseLen + range.textLength + nextEntry.textLength > maxBlockLength
                                || (i == size - 2 && !nextEntry.complete && !visible)) {
                            newBlock = new TtsContentBlock(this, p, text,
                                    offset, range.end, range.complete);
                        }
                    } else {
                        // The last range always closes a block. If no accumulated block was
                        // emitted for this page yet (blockIdx 0), the block counts as finished
                        // even when its sentence is incomplete.
                        newBlock = new TtsContentBlock(this, p, text, offset,
                                range.end, blockIdx == 0 ? true : range.complete);
                    }
                    if (newBlock == null) {
                        baseLen += range.textLength;
                    }
                }

                if (newBlock != null) {
                    if (oldBlock != null) {
                        // A carried-over block absorbs only this first new block. It is then
                        // finished and given the endsPage value in effect.
                        oldBlock.append(newBlock);
                        oldBlock.markFinished();
                        oldBlock.endsPage = endsPage;
                        oldBlock = null;
                    } else {
                        blocks.add(newBlock);
                    }

                    // 页面可见时把新帧直接标记为finished
                    if (!newBlock.finished) {
                        if (visible){
                            newBlock.finished = true;
                        }
                    }
                        

                    // The next accumulated block starts at this block's endOffset.
                    offset = newBlock.endOffset;
                    newBlock = null;
                    baseLen = 0;
                    text = "";
                    ++blockIdx;
                }
            }
        }
    }
    
    /**
     * 当字体调节后或者手势切换时，重新计算需要播放的位置
     * @param p  当前page
     * @param percent 当前上下文状态下的百分比
     * @param tempOffset  临时的offset值
     * @param fontChange  false表示是普通切换，true表示是字体调整
     * @return  播放位置的offset
     */
    public synchronized int computeSwitchOffset(com.obletec.bplusc.reader.page.Page p, float percent, int tempOffset, boolean fontChange){
        // Returns 0 when there is no provider or no current block. Otherwise playOffset first comes from
        // offsetForProgress. A font change with a null page takes the percent branch.
        int playOffset = 0;

        if (pageProvider != null) {
            if (currentBlock != null) {
                playOffset = currentBlock.offsetForProgress(percent, tempOffset, fontChange);
                // Example for a block merged across a page edge: length 300, mergedLength 120 and
                // readOffset 250 give 120 - (300 - 250) = 70, a position inside the part appended
                // from the next page.
                if (fontChange && p != null) {
                    if ((currentBlock.page == p)
                            && (playOffset >= p.getCharacterCount()) &&
                            (currentBlock.endsPage)) {
                        // Inside a merged block the read position has passed the end of this page,
                        // so the provider is notified and the offset is measured within the
                        // appended part.
                        pageProvider.onBlockConsumed();
                        playOffset = currentBlock.mergedLength - (currentBlock.length - currentBlock.readOffset);
                    } else if (currentBlock.page != p) {
                        playOffset = currentBlock.mergedLength - (currentBlock.length - currentBlock.readOffset);
                    }
                } else {
                    // The test here uses the percent position or any nonzero tempOffset, but
                    // playOffset still comes from the readOffset set by offsetForProgress above.
                    int percentOffset = currentBlock.offsetForPercent(percent);
                    if (p != null
                            && currentBlock.page == p
                            && currentBlock.endsPage
                            && (percentOffset >= p.getCharacterCount() || tempOffset != 0)) {
                        Logger.info(tag, "switch() offset = "
                                + (percentOffset >= p.getCharacterCount()) + " start = "
                                + (tempOffset != 0));
                        pageProvider.onBlockConsumed();
                        
                        playOffset = currentBlock.mergedLength - (currentBlock.length - currentBlock.readOffset);
                    } else if (p != null && currentBlock.page != p) {
                        playOffset = currentBlock.mergedLength - (currentBlock.length - currentBlock.readOffset);
                    }
                }
            }
        }
        return playOffset;
    }
    
    /**
     * 设置给外面用的PageProvider
     * @param pageProvider
     */
    public void setPageProvider(TtsPageProvider pageProvider) {
        this.pageProvider = pageProvider;
    }
    
    public List findSentences(String content) {
        com.obletec.bplusc.util.Logger.info(tag, "findSentence(...) content = "
                + content);
        PageRange entry;
        int start, end;
        // Rebuilds the shared sentences list from content. Each range holds its own substring,
        // including the break that ended it, and trailing text with no break is added with the
        // flag false. The list returned is the same object that clearing a block empties.
        if (sentences == null) {
            sentences = new ArrayList();
        }
        sentences.clear();

        if (sentences == null || sentences.size() <= 0) {
            sentences = new ArrayList();

            matcher = splitPattern.matcher(content);
            int length = content.length();
            start = 0;
            while (matcher.find()) {
                end = matcher.start();
                int tmpEnd = matcher.end();
                entry = new PageRange(start, end, tmpEnd, true, content
                        .substring(start, tmpEnd));
                start = tmpEnd;
                sentences.add(entry);
            }
            if (start < length) {
                entry = new PageRange(start, length, length, false, content
                        .substring(start, length));
                sentences.add(entry);
            }
        }
        return sentences;
    }

    /**
     * 把已经断好的句子分成帧
     */
    public synchronized void splitSentences() {
        // Runs only when the block list is empty and sentences are present.
        if (sentences == null || sentences.size() <= 0 || blocks.size() != 0) {
            return;
        }
        TtsContentBlock oldBlock = null;
        TtsContentBlock newBlock = null;
        int baseLen = 0;

        String text = "";
        int offset = 0;
        int blockIdx = 0;
        boolean endsPage = false;

        if (blocks != null && currentIndex < blocks.size() - 1) {
            oldBlock = (TtsContentBlock) blocks.get(blocks.size() - 1);
            if (oldBlock.isFinished()) {
                oldBlock = null;
            }
        }
        
        if (oldBlock != null) {
            endsPage = true;
            baseLen = oldBlock.length;
        }

        int size = sentences.size();
        PageRange entry;
        for (int i = 0; i < size; i++) {
            entry = (PageRange) sentences.get(i);

            // Long sentences are cut into 512-character blocks as in splitPage, and the tail
            // becomes the block that later sentences are appended to.
            if (entry.textLength >= maxBlockLength) {

                if (oldBlock != null) {
                    oldBlock.markFinished();
                    oldBlock = null;
                }
                int start = 0;
                while (true) {
                    int end = start + maxBlockLength;
                    if (end > entry.textLength) {
                        if (start < entry.textLength) {
                            oldBlock = new TtsContentBlock(this, entry.text
                                    .substring(start, entry.textLength), entry.start + start,
                                    entry.start + entry.textLength, true);
                            blocks.add(oldBlock);
                        }
                        text = "";
                        newBlock = null;
                        baseLen = 0;
                        endsPage = false;
                        break;
                    }
                    if (end > entry.textLength) {
                        end = entry.textLength;
                    }
                    newBlock = new TtsContentBlock(this, entry.text.substring(start,
                            end), entry.start + start, entry.start + end, true);
                    blocks.add(newBlock);
                    start = end;
                }
            } else if (baseLen + entry.textLength <= maxBlockLength) {
                text = text + entry.text;
                if (i < size - 1) {
                    PageRange nextEntry = (PageRange) sentences.get(i + 1);
                    // Unlike splitPage, the rule for an incomplete last sentence applies without
                    // any visibility check.
                    if (baseLen + entry.textLength + nextEntry.textLength > maxBlockLength
                            || (i == size - 2 && !nextEntry.complete)) {
                        newBlock = new TtsContentBlock(this, text, offset, entry.end,
                                entry.complete);
                    }
                } else {
                    newBlock = new TtsContentBlock(this, text, offset, entry.end,
                            blockIdx == 0 ? true : entry.complete);
                }
                if (newBlock == null) {
                    baseLen += entry.textLength;
                }
            }

            if (newBlock != null) {
                if (oldBlock != null) {
                    oldBlock.append(newBlock);
                    oldBlock.markFinished();
                    oldBlock.endsPage = endsPage;
                    oldBlock = null;
                } else {
                    blocks.add(newBlock);
                }
                if (!newBlock.finished) {
                    // Every emitted block is marked finished, so no block is left waiting for a
                    // next page.
                    newBlock.finished = true;
                }
                offset = newBlock.endOffset;
                newBlock = null;
                baseLen = 0;
                text = "";
                ++blockIdx;
            }
        }
    }
    
    /**
     * 取下一帧的内容
     */
    public synchronized String nextBlock() {
        String nextContent = "";
        // Does not load pages. Past the end it returns an empty string, not null, and currentIndex
        // keeps growing.
        currentIndex++;
        if (currentIndex < blocks.size()) {
            currentBlock = (TtsContentBlock) blocks.get(currentIndex);
            nextContent = currentBlock.text;
        }

        return nextContent;
    }
    
    /**
     * 重置当前帧的序号
     */
    public synchronized void resetIndex() {
        // With the index at 0, the next nextBlock or readNext moves to index 1.
        currentIndex = 0;
    }
    
    /**
     * Release
     */
    public void release(){
        // Drops the matcher, blocks, sentences, provider and page. Clearing currentBlock also
        // empties the shared sentences list, and blocks is set to null rather than emptied.
        matcher = null;
        if(currentBlock != null){
            currentBlock.clear();
            currentBlock = null;
        }
        if(blocks != null){
            blocks.clear();
            blocks = null;   
        }
        if(sentences != null){
            sentences.clear();
            sentences = null;   
        }
        pageProvider = null;
        currentPage = null;
    }
}
