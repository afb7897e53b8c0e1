/*
 * A mutable holder of string fields, each with a plain getter and setter. Nothing is validated,
 * converted or derived, and setters accept null. release sets every field back to null.
 */
package com.obletec.bplusc.reader;

/**
 * 月票信息：投月票、购买月票的返回结果，由MonthTicketPresenter解析填写
 */
public class MonthTicketInfo {

    private String contentId;

    /**
     * Kept as text exactly as it was set; no number is parsed or checked.
     */
    private String monthlyTicketValue;

    /**
     * Also plain text, with no range or ordering checked.
     */
    private String rankValue;

    private String ticketCode;

    private String ticketId;

    private String ticketName;

    private String ticketTitle;

    private String ticketMessage;

    private String priceDesc;

    private String bookFileName;

    private String bookAuthor;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getMonthlyTicketValue() {
        return monthlyTicketValue;
    }

    public void setMonthlyTicketValue(String monthlyTicketValue) {
        this.monthlyTicketValue = monthlyTicketValue;
    }

    public String getRankValue() {
        return rankValue;
    }

    public void setRankValue(String rankValue) {
        this.rankValue = rankValue;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public String getTicketTitle() {
        return ticketTitle;
    }

    public void setTicketTitle(String ticketTitle) {
        this.ticketTitle = ticketTitle;
    }

    public String getTicketMessage() {
        return ticketMessage;
    }

    public void setTicketMessage(String ticketMessage) {
        this.ticketMessage = ticketMessage;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getBookFileName() {
        return bookFileName;
    }

    public void setBookFileName(String bookFileName) {
        this.bookFileName = bookFileName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    /**
     * 清空所有信息
     */
    public void release() {
        // Every field is cleared, so after release every getter returns null until it is set
        // again.
        contentId = null;
        monthlyTicketValue = null;
        rankValue = null;
        ticketCode = null;
        ticketId = null;
        ticketName = null;
        ticketTitle = null;
        ticketMessage = null;
        priceDesc = null;
        bookFileName = null;
        bookAuthor = null;
    }
}
