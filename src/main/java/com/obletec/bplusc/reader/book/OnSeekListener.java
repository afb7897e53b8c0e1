package com.obletec.bplusc.reader.book;

/**
 * 进度变动监听接口
 *
 */
public interface OnSeekListener {
    /**
     * 进度变化监听
     * 
     * @param progress 进度
     */
    public void onSeek(int progress);
}
