/*
 * Holds a chapter-list entry's type, name and id. The no-argument constructor leaves type at 3,
 * and no code here assigns the private id, so getId returns null.
 */
package com.obletec.bplusc.reader;

public class ChapterItem {

    protected int type = 3;
    
    private String name;
    
    private String id;
    
    public ChapterItem() {
        
        type = 3;
    }
    
    public ChapterItem(int type, String name) {
        
        this.type = type;
        this.name = name;
    }

    public int getType() {
        
        return type;
    }

    public String getName() {
        
        return name;
    }

    public String getId() {
        
        return id;
    }

}
