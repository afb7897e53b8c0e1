/*
 * Serializable key whose equals and hashCode use only contentId, contentType and timestamp. name,
 * folderId, folderName and lastTime are carried but never affect equality or hashing.
 */
package com.obletec.bplusc.database.form;

import java.io.Serializable;

public final class FormKey implements Serializable {

	public String contentId;
	
	public String contentType;
	
	public long timestamp;
	
	public String name;
	
	public String folderId;
	
	public String folderName;
	
	public long lastTime;
	
	@Override
	public final int hashCode() {
		// Same 31-based folding as CatalogInfo over three fields. The long timestamp is reduced to
		// an int by XORing its high and low 32 bits, so timestamps 1 and 1L<<32 both contribute 1
		// at that step.
		final int prime = 31;
		int result = 1;
		
		result = prime * result
				+ ((this.contentId == null) ? 0 : this.contentId.hashCode());
		result = prime * result
				+ ((this.contentType == null) ? 0 : this.contentType.hashCode());
		result = prime * result
				+ (int) (this.timestamp ^ (this.timestamp >>> 32));
		
		return result;	
	}
	
	@Override
	public final boolean equals(final Object obj) {
		
		if (this == obj) {
			return true;
		}
		if (null == obj) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		
		final FormKey other = (FormKey) obj;
		if (null == this.contentId) {
			if (null != other.contentId) {
				return false;
			} 
		} else if (!this.contentId.equals(other.contentId)) {
				return false;
		}
		if (null == this.contentType) {
			if (null != other.contentType) {
				return false;
			}
		} else if (!this.contentType.equals(other.contentType)) {
			return false;
		}
		// The timestamp is a primitive long compared with !=, so it has no null case.
		if (this.timestamp != other.timestamp) {
			return false;
		}
		
		return true;
	}
}
