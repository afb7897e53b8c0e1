/*
 * Mutable record of public string fields plus a count, whose identity for hashing and equality
 * rests only on key, group and code; every other field may differ between records that compare
 * equal.
 */
package com.obletec.bplusc.view;

public final class ItemRecord{
    
    public String key;
    public String group;
    public String label;
    public String detail;
    public String extra;
    
    public String source;
    public String summary;
    public int count;
    public String status;
    
    public String token;
    public String address;
    public String region;
    public String owner;
    public String code;
    
    public String header;
    public String note;
    public String phone;
    public String email;
    
    /**
     * 31-based combination of key, group and code with null counting as 0, e.g. all three null
     * gives ((1·31)·31)·31 = 29791; it uses the same three fields as equals, so equal records hash
     * alike.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result + ((group == null) ? 0 : group.hashCode());
        result = prime * result + ((code == null) ? 0 : code.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        // Starts true and is only ever cleared; all three field checks run even after one fails,
        // so the result stays true only if key, group and code each match, with null equal only to
        // null.
        boolean result = true;
        if (this == obj) {
            return result;
        }
        if (obj == null) {
        	result = false;
        } else if (getClass() != obj.getClass()) {
        	result = false;
        } else {
            ItemRecord other = (ItemRecord) obj;
            if (key == null) {
                if (other.key != null) {
                	result = false;
                }
            } else if (!key.equals(other.key)) {
            	result = false;
            }
            
            if (group == null) {
                if (other.group != null) {
                	result = false;
                }
            } else if (!group.equals(other.group)) {
            	result = false;
            }
            
            if (code == null) {
                if (other.code != null) {
                	result = false;
                }
            } else if (!code.equals(other.code)) {
            	result = false;
            }
            
        }
        return result;
    }
}
