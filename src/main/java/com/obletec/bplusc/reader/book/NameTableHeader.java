package com.obletec.bplusc.reader.book;

/**
 * Name Table Header的内部描述
 *
 */
final class NameTableHeader{
    
    /**
     * int format
     */
    int format;
    
    /**
     * int recordCount
     */
    int recordCount;
    
    /**
     * int stringStorageOffset
     */
    int stringStorageOffset;
}
