package com.obletec.bplusc.reader.book;

/**
 * 名称记录
 *
 */
final class NameRecord{
    
    /**
     * int platformId
     */
    int platformId;
    /**
     * int encodingId
     */
    int encodingId;
    /**
     * int languageId
     */
    int languageId;
    /**
     * int nameId
     */
    int nameId;
    /**
     * int length
     */
    int length;
    /**
     * int stringOffset
     */
    int stringOffset;
}
