package com.obletec.bplusc.database.form;

import java.io.Serializable;

/**
 * Value object whose equality is field by field over the strings checked in equals.
 */
public final class CatalogInfo implements Serializable {
    
    public String id;
    
	public String url;
    
    /**
     * 作者
     */
    public String author;
    
    /**
     * 发行方
     */
    public String source;
    
    /**
     * 标题
     */
    public String title;
    
    /**
     * 发布日期
     */
    public String publishDate;
    
    /**
     * 详细描述
     */
    public String summary;
    
    /**
     * 文件类型
     */
    public String format;
    
    public String extra;
    
    /**
     * 内容文件的类型
     */
    public String category;
    
    /**
     * 内容文件的语言类型
     */
    public String language;
    
    /**
     * 文件封面图片的URL地址
     */
    public String coverUrl;
    
    /**
     * 对内容，版本的说明信息
     */
    public String description;
    
    /**
     * 副标题
     */
    public String subtitle;
    
    /**
     * 出版社
     */
    public String publisher;
    
    /**
     * 标签
     */
    public String tag;
    
    /**
     * 文件的版本号
     */
    public String version;
    
    /**
     * 文件大小
     */
    public String size;	
    
    
    /**
     * A null field adds 0. Each step multiplies the running value by 31, so the field order fixes
     * the result. One field "a" (hash 97) gives 31 * 1 + 97 = 128.
     */
    @Override
    public final int hashCode() {
    	final int prime = 31;
    	int result = 1;
    	
		result = prime * result + ((this.publisher == null) ? 0 : this.publisher.hashCode());
		result = prime * result + ((this.subtitle == null) ? 0 : this.subtitle.hashCode());
		result = prime * result + ((this.language == null) ? 0 : this.language.hashCode());
		result = prime * result + ((this.description == null) ? 0 : this.description.hashCode());
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		result = prime * result + ((this.coverUrl == null) ? 0 : this.coverUrl.hashCode());
		result = prime * result + ((this.size == null) ? 0 : this.size.hashCode());

		result = prime * result + ((this.version == null) ? 0 : this.version.hashCode());
		result = prime * result + ((this.version == null) ? 0 : this.version.hashCode());
		
		result = prime * result + ((this.summary == null) ? 0 : this.summary.hashCode());
		result = prime * result + ((this.publishDate == null) ? 0 : this.publishDate.hashCode());
		result = prime * result + ((this.author == null) ? 0 : this.author.hashCode());
		
		result = prime * result + ((this.source == null) ? 0 : this.source.hashCode());
		result = prime * result + ((this.url == null) ? 0 : this.url.hashCode());
		result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
		
		result = prime * result + ((this.format == null) ? 0 : this.format.hashCode());
		result = prime * result + ((this.extra == null) ? 0 : this.extra.hashCode());
		result = prime * result + ((this.category == null) ? 0 : this.category.hashCode());
		
		return result;	
    }
    
    /**
     * Each field below matches only an equal string or, when null, only null.
     */
    @Override
    public final boolean equals(final Object obj) {
    	// Same reference is equal without comparing fields.
    	if (this == obj) {
			return true;
    	}
    	if (null == obj) {
    		return false;
    	}
    	// Exact class check; because the class is final, this behaves like instanceof.
    	if (getClass() != obj.getClass()) {
    		return false;
    	}
    	
    	final CatalogInfo other = (CatalogInfo) obj;
    	if (null == this.id) {
    		if (null != other.id) {
    			return false;
    		}
    	} else if (!this.id.equals(other.id)) {
    		return false;
    	}
    	if (null == this.url) {
    		if (null != other.url) {
    			return false;
    		}
    	} else if (!this.url.equals(other.url)) {
    		return false;
    	}
    	if (null == this.author) {
    		if (null != other.author) {
    			return false;
    		}
    	} else if (!this.author.equals(other.author)) {
    		return false;
    	}
    	if (null == this.source) {
    		if (null != other.source) {
    			return false;
    		}
    	} else if (!this.source.equals(other.source)) {
    		return false;
    	}
    	if (null == this.title) {
    		if (null != other.title) {
    			return false;
    		}
    	} else if (!this.title.equals(other.title)) {
    		return false;
    	}
    	if (null == this.publishDate) {
    		if (null != other.publishDate) {
    			return false;
    		}
    	} else if (!this.publishDate.equals(other.publishDate)) {
    		return false;
    	}
    	if (null == this.summary) {
    		if (null != other.summary) {
    			return false;
    		}
    	} else if (!this.summary.equals(other.summary)) {
    		return false;
    	}
    	if (null == this.format) {
    		if (null != other.format) {
    			return false;
    		}
    	} else if (!this.format.equals(other.format)) {
    		return false;
    	}
    	if (null == this.extra) {
    		if (null != other.extra) {
    			return false;
    		}
    	} else if (!this.extra.equals(other.extra)) {
    		return false;
    	}
    	if (null == this.language) {
    		if (null != other.language) {
    			return false;
    		}
    	} else if (!this.language.equals(other.language)) {
    		return false;
    	}
    	if (null == this.coverUrl) {
    		if (null != other.coverUrl) {
    			return false;
    		}
    	} else if (!this.coverUrl.equals(other.coverUrl)) {
    		return false;
    	}
    	if (null == this.description) {
    		if (null != other.description) {
    			return false;
    		}
    	} else if (!this.description.equals(other.description)) {
    		return false;
    	}
    	if (null == this.subtitle) {
    		if (null != other.subtitle) {
    			return false;
    		}
    	} else if (!this.subtitle.equals(other.subtitle)) {
    		return false;
    	}
    	if (null == this.publisher) {
    		if (null != other.publisher) {
    			return false;
    		}
    	} else if (!this.publisher.equals(other.publisher)) {
    		return false;
    	}
    	if (null == this.tag) {
    		if (null != other.tag) {
    			return false;
    		}
    	} else if (!this.tag.equals(other.tag)) {
    		return false;
    	}
    	if (null == this.version) {
    		if (null != other.version) {
    			return false;
    		}
    	} else if (!this.version.equals(other.version)) {
    		return false;
    	}
    	if (null == this.size) {
    		if (null != other.size) {
    			return false;
    		}
    	} else if (!this.size.equals(other.size)) {
    		return false;
    	}
    	if (null == this.category) {
    		if (null != other.category) {
    			return false;
    		}
    	} else if (!this.category.equals(other.category)) {
    		return false;
    	}
        return true;
    }
}
