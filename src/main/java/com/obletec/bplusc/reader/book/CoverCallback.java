package com.obletec.bplusc.reader.book;

/**
 * 盖板回调接口
 */
public interface CoverCallback {

}
