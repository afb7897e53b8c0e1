/*
 * Plain holder with public fields; the no-argument constructor leaves both numbers at 0 and both
 * strings null.
 */
package com.obletec.bplusc.data.model;

/**
 * 文章的一段正文来源：在文件中的位置、长度和路径
 */
public class ArticleSource {

    /** 在章节正文中的起始偏移 */
    public int offset;

    /** 长度 */
    public int length;

    /** 在书籍文件中的路径 */
    public String path;

    /** 网络地址 */
    public String url;

    public ArticleSource() {
    }

    /**
     * The arguments come in the order path, url, offset, length, which differs from the order the
     * fields are declared in.
     */
    public ArticleSource(String path, String url, int offset, int length) {
        this.path = path;
        this.url = url;
        this.offset = offset;
        this.length = length;
    }
}
