/*
 * Reads a TrueType file's name table into a map from name ID to decoded string, then picks a
 * display name from that map. loadFromFile clears the map and opens the file. parseNameTable
 * checks the version header, walks the table directory to find the "name" entry, and reads each
 * record's string from the storage area. getFontName prefers the full name and falls back to the
 * family name, so it gives a name only after a successful load.
 */
package com.obletec.bplusc.reader.book;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * 加载和获取字体名
 */
public final class FontNameReader{
    
    /**
     * 字体ID: Copyright: 0
     */
    public static int copyrightNameId = 0;

    /**
     * 字体ID: Font Family: 1
     */
    public static int familyNameId = 1;

    /**
     * 字体ID: Font Subfamily: 2
     */
    public static int subfamilyNameId = 2;

    /**
     * 字体ID: Unique subfamily identification: 3
     */
    public static int uniqueIdNameId = 3;

    /**
     * 字体ID: Full font name 4
     */
    public static int fullNameId = 4;

    /**
     * 字体ID: Version string: 5
     */
    public static int versionNameId = 5;

    /**
     * 字体ID: POST script name: 6
     */
    public static int postScriptNameId = 6;

    /**
     * 字体ID: Trademark: 7
     */
    public static int trademarkNameId = 7;

    /**
     * 字体ID: Manufacturer: 8
     */
    public static int manufacturerNameId = 8;

    /**
     * 字体ID: Designer: 9
     */
    public static int designerNameId = 9;

    /**
     * 字体ID: Description: 10
     */
    public static int descriptionNameId = 10;

    /**
     * 字体ID: URL Vendor: 11
     */
    public static int vendorUrlNameId = 11;

    /**
     * 字体ID: URL Designer: 12
     */
    public static int designerUrlNameId = 12;

    /**
     * 字体ID: License Description: 13
     */
    public static int licenseNameId = 13;

    /**
     * 字体ID: License Info URL: 14
     */
    public static int licenseUrlNameId = 14;

    /**
     * 字体名称表
     */
    private Map nameTable = new HashMap();

    /**
     * 返回字体全名，不存在时返回字体族名，都不存在时返回 null.
     * 
     * @return 字体名称
     */
    public String getFontName() {
        // parseNameTable stores each name with put, so when several records (for different
        // platforms or languages) share a name ID, the last one read is returned.
        if (nameTable.containsKey(new Integer(fullNameId))) {
            return (String) nameTable.get(new Integer(fullNameId));
        }
        else if (nameTable.containsKey(new Integer(familyNameId))) {
            return (String) nameTable.get(new Integer(familyNameId));
        } else {
            return null;
        }
    }
    /**
     * 从文件中加载 [name] table ，刷新原来的数据.
     * 
     * @param fileName 文件路径
     * @throws IOException IO异常
     */
    public void loadFromFile( String fileName ) throws IOException{
        // Clearing first means names from an earlier file never remain; if an IOException occurs
        // mid-parse, only the records read so far stay in the map.
        this.nameTable.clear();
        
        RandomAccessFile ttf = null;
        
        try{
            ttf = new RandomAccessFile( fileName, "r" );
            this.parseNameTable( ttf );
        }finally{
            try {
                // If the RandomAccessFile constructor throws, ttf is still null here. The
                // resulting exception is swallowed by this catch, so the original IOException
                // still propagates.
                ttf.close();
            } catch (Exception e) {
                ; 
            }
        }
    }

    /**
     * 解析Name Table.
     * 
     * @param ttf TTF文件
     */
    private void parseNameTable( RandomAccessFile ttf ) throws IOException{
        // The TrueType offset table is 12 bytes (4-byte version, table count and three search
        // shorts), so directory entries start at this offset.
        final int OFFSET_SUB_TABLE_SIZEOF = 12;

        TableDirectoryEntry ntde;
        
        short v1,v2;
        int countOfTable;
        boolean isFound;
        v1 = ttf.readShort();
        v2 = ttf.readShort();
        countOfTable = ttf.readShort();
        // major version number. The current version is 0x0001
        // minor version number. The current version is 0x0000
        if( v1 != 1 ) return;
        if( v2 != 0 ) return;

        ttf.seek( OFFSET_SUB_TABLE_SIZEOF );

        byte[] bname = new byte[4];

        isFound = false;
        ntde = new TableDirectoryEntry();

        // Each directory entry is 16 bytes: a 4-byte tag, then checksum, offset and length. The
        // single ntde object is reused, so after a break with isFound set it holds the "name"
        // entry.
        for( int i = 0; i < countOfTable; i++ ){
            ttf.read( bname );
            ntde.tag = new String( bname );
            ntde.checksum = ttf.readInt();
            ntde.offset = ttf.readInt();
            ntde.length = ttf.readInt();

            if( "name".equalsIgnoreCase(ntde.tag) )
            {
                isFound = true;
                break;
            }else if( ntde.tag == null || ntde.tag.length() == 0 ){
                isFound = false;
                break;
            }
        }

        if( !isFound ){
            return;
        }

        ttf.seek( ntde.offset );
        NameTableHeader ntable = new NameTableHeader();
        ntable.format = ttf.readShort();
        ntable.recordCount = ttf.readShort();
        ntable.stringStorageOffset = ttf.readShort();

        NameRecord nr = new NameRecord();
        // Each 12-byte record is read, then the pointer jumps to its string and returns to pos, so
        // the next readShort lands on the next record. Example: table offset 1000, storage offset
        // 70 and string offset 24 read from byte 1094.
        for( int i = 0; i < ntable.recordCount; i++ ){
            nr.platformId = ttf.readShort();
            nr.encodingId = ttf.readShort();
            nr.languageId = ttf.readShort();
            nr.nameId = ttf.readShort();
            nr.length = ttf.readShort();
            nr.stringOffset = ttf.readShort();
            
            long pos = ttf.getFilePointer();
            byte[] buf = new byte[nr.length];
            ttf.seek( ntde.offset + nr.stringOffset + ntable.stringStorageOffset );
            ttf.read( buf );
            // Java's "utf-16" charset decodes as big-endian unless a byte-order mark says
            // otherwise.
            String name = new String( buf, "utf-16" );
            this.nameTable.put( new Integer( nr.nameId ), name );
            ttf.seek( pos );
        }

    }
    
    /**
     * 获得nameTable
     * @return 字体名称 String
     */

    public String toString() {
        return this.nameTable.toString();
    }

    /**
     * 掠空内部缓存.
     */
    public void clear() {
        this.nameTable.clear();
    }

}
