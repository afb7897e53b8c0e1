package com.obletec.bplusc.reader.book;

/**
 * 描述内部Table Directory的结构
 *
 */
final class TableDirectoryEntry{
    
    /**
     *  String tag
     */
    String tag;
    
    /**
     *  int checksum
     */
    int checksum;
    
    /**
     *  int offset
     */
    int offset;
    
    /**
     *  int length;
     */
    int length;
}
