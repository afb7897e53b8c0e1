/*
 * Serializable holder of eighteen public String fields: client-version and clicked-flag strings
 * named for several content kinds, plus rowId and userId. equals compares all eighteen fields by
 * value. hashCode folds fields into a 31-based hash, reading only fields that equals also
 * compares. Every field is public and mutable, and hashCode depends on the field values. Changing
 * a field after the object is placed in a HashSet or used as a HashMap key makes it unfindable
 * there.
 */
package com.obletec.bplusc.database.form;

import java.io.Serializable;

public final class CatalogInfo implements Serializable {
    
    /**
     * Every field starts null because there is no constructor. equals treats two nulls as equal,
     * and hashCode adds 0 for a null field.
     */
    public String bookClientVersion;
    
	public String bookshelfClientVersion;
    
    public String clientVersion;
    
    public String comicClientVersion;
    
    public String rowId;
    
    public String magazineClientVersion;
    
    public String mnPaperClientVersion;
    
    public String mnPaperMenuClientVersion;
    
    public String listenClientVersion;
    
    public String bookClickedFlag;
    
    public String bookshelfClickedFlag;
    
    public String clickedFlag;
    
    public String comicClickedFlag;
    
    public String userId;
    
    public String magazineClickedFlag;
    
    public String mnPaperClickedFlag;
    
    public String mnPaperMenuClickedFlag;
    
    public String listenClickedFlag;	
    
    
    @Override
    public final int hashCode() {
    	// Starts at 1 and, for each field read, multiplies by 31 and adds that String's hash, or 0
    	// for null; int overflow wraps silently. For example, with magazineClickedFlag and userId
    	// both null, result goes 1, then 31, then 961.
    	final int prime = 31;
    	int result = 1;
    	
		// Each field read here is also compared in equals, and String.hashCode agrees with
		// String.equals, so two objects that equals accepts always get the same hash. Reordering
		// these steps changes the numbers but not that guarantee.
		result = prime * result + ((this.magazineClickedFlag == null) ? 0 : this.magazineClickedFlag.hashCode());
		result = prime * result + ((this.userId == null) ? 0 : this.userId.hashCode());
		result = prime * result + ((this.bookshelfClickedFlag == null) ? 0 : this.bookshelfClickedFlag.hashCode());
		result = prime * result + ((this.comicClickedFlag == null) ? 0 : this.comicClickedFlag.hashCode());
		result = prime * result + ((this.bookClientVersion == null) ? 0 : this.bookClientVersion.hashCode());
		result = prime * result + ((this.clickedFlag == null) ? 0 : this.clickedFlag.hashCode());
		result = prime * result + ((this.listenClickedFlag == null) ? 0 : this.listenClickedFlag.hashCode());

		result = prime * result + ((this.mnPaperMenuClickedFlag == null) ? 0 : this.mnPaperMenuClickedFlag.hashCode());
		result = prime * result + ((this.mnPaperMenuClickedFlag == null) ? 0 : this.mnPaperMenuClickedFlag.hashCode());
		
		result = prime * result + ((this.mnPaperClientVersion == null) ? 0 : this.mnPaperClientVersion.hashCode());
		result = prime * result + ((this.magazineClientVersion == null) ? 0 : this.magazineClientVersion.hashCode());
		result = prime * result + ((this.clientVersion == null) ? 0 : this.clientVersion.hashCode());
		
		result = prime * result + ((this.comicClientVersion == null) ? 0 : this.comicClientVersion.hashCode());
		result = prime * result + ((this.bookshelfClientVersion == null) ? 0 : this.bookshelfClientVersion.hashCode());
		result = prime * result + ((this.rowId == null) ? 0 : this.rowId.hashCode());
		
		result = prime * result + ((this.mnPaperMenuClientVersion == null) ? 0 : this.mnPaperMenuClientVersion.hashCode());
		result = prime * result + ((this.listenClientVersion == null) ? 0 : this.listenClientVersion.hashCode());
		result = prime * result + ((this.bookClickedFlag == null) ? 0 : this.bookClickedFlag.hashCode());
		
		return result;	
    }
    
    @Override
    public final boolean equals(final Object obj) {
    	// Same reference is equal without checking fields.
    	if (this == obj) {
			return true;
    	}
    	// A null argument is never equal, as the equals contract requires.
    	if (null == obj) {
    		return false;
    	}
    	// Uses getClass instead of instanceof. Because the class is final, only another exact
    	// CatalogInfo gets past this check.
    	if (getClass() != obj.getClass()) {
    		return false;
    	}
    	
    	// The cast cannot fail because the class check above has passed.
    	final CatalogInfo other = (CatalogInfo) obj;
    	// Each field uses the same null-safe pattern. If this is null and other is "x", the
    	// objects are unequal. If both are null, checking continues. If this is "x" and other is
    	// null, String.equals(null) returns false.
    	if (null == this.bookClientVersion) {
    		if (null != other.bookClientVersion) {
    			return false;
    		}
    	} else if (!this.bookClientVersion.equals(other.bookClientVersion)) {
    		return false;
    	}
    	if (null == this.bookshelfClientVersion) {
    		if (null != other.bookshelfClientVersion) {
    			return false;
    		}
    	} else if (!this.bookshelfClientVersion.equals(other.bookshelfClientVersion)) {
    		return false;
    	}
    	if (null == this.clientVersion) {
    		if (null != other.clientVersion) {
    			return false;
    		}
    	} else if (!this.clientVersion.equals(other.clientVersion)) {
    		return false;
    	}
    	if (null == this.comicClientVersion) {
    		if (null != other.comicClientVersion) {
    			return false;
    		}
    	} else if (!this.comicClientVersion.equals(other.comicClientVersion)) {
    		return false;
    	}
    	if (null == this.rowId) {
    		if (null != other.rowId) {
    			return false;
    		}
    	} else if (!this.rowId.equals(other.rowId)) {
    		return false;
    	}
    	if (null == this.magazineClientVersion) {
    		if (null != other.magazineClientVersion) {
    			return false;
    		}
    	} else if (!this.magazineClientVersion.equals(other.magazineClientVersion)) {
    		return false;
    	}
    	if (null == this.mnPaperClientVersion) {
    		if (null != other.mnPaperClientVersion) {
    			return false;
    		}
    	} else if (!this.mnPaperClientVersion.equals(other.mnPaperClientVersion)) {
    		return false;
    	}
    	if (null == this.mnPaperMenuClientVersion) {
    		if (null != other.mnPaperMenuClientVersion) {
    			return false;
    		}
    	} else if (!this.mnPaperMenuClientVersion.equals(other.mnPaperMenuClientVersion)) {
    		return false;
    	}
    	if (null == this.listenClientVersion) {
    		if (null != other.listenClientVersion) {
    			return false;
    		}
    	} else if (!this.listenClientVersion.equals(other.listenClientVersion)) {
    		return false;
    	}
    	// After the nine version fields, the clicked-flag fields and userId follow. The first
    	// mismatch returns false, so the order only affects how early the method exits.
    	if (null == this.bookshelfClickedFlag) {
    		if (null != other.bookshelfClickedFlag) {
    			return false;
    		}
    	} else if (!this.bookshelfClickedFlag.equals(other.bookshelfClickedFlag)) {
    		return false;
    	}
    	if (null == this.clickedFlag) {
    		if (null != other.clickedFlag) {
    			return false;
    		}
    	} else if (!this.clickedFlag.equals(other.clickedFlag)) {
    		return false;
    	}
    	if (null == this.comicClickedFlag) {
    		if (null != other.comicClickedFlag) {
    			return false;
    		}
    	} else if (!this.comicClickedFlag.equals(other.comicClickedFlag)) {
    		return false;
    	}
    	if (null == this.userId) {
    		if (null != other.userId) {
    			return false;
    		}
    	} else if (!this.userId.equals(other.userId)) {
    		return false;
    	}
    	if (null == this.magazineClickedFlag) {
    		if (null != other.magazineClickedFlag) {
    			return false;
    		}
    	} else if (!this.magazineClickedFlag.equals(other.magazineClickedFlag)) {
    		return false;
    	}
    	if (null == this.mnPaperClickedFlag) {
    		if (null != other.mnPaperClickedFlag) {
    			return false;
    		}
    	} else if (!this.mnPaperClickedFlag.equals(other.mnPaperClickedFlag)) {
    		return false;
    	}
    	if (null == this.mnPaperMenuClickedFlag) {
    		if (null != other.mnPaperMenuClickedFlag) {
    			return false;
    		}
    	} else if (!this.mnPaperMenuClickedFlag.equals(other.mnPaperMenuClickedFlag)) {
    		return false;
    	}
    	if (null == this.listenClickedFlag) {
    		if (null != other.listenClickedFlag) {
    			return false;
    		}
    	} else if (!this.listenClickedFlag.equals(other.listenClickedFlag)) {
    		return false;
    	}
    	if (null == this.bookClickedFlag) {
    		if (null != other.bookClickedFlag) {
    			return false;
    		}
    	} else if (!this.bookClickedFlag.equals(other.bookClickedFlag)) {
    		return false;
    	}
        // Reached only when all eighteen fields matched or were both null.
        return true;
    }
}
