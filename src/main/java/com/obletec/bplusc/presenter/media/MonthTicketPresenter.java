/*
 * Maps a monthly-ticket submit response into a MonthTicketInfo by reading a fixed set of fields
 * from the first element under Response. Success and purchase-required replies share one element,
 * so the same eleven fields are read in both cases. The shared instance has no state, and
 * parseSubmitResult is static.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.reader.MonthTicketInfo;

import java.util.ArrayList;

/**
 * 解析投月票（submitMonthlyTicket）的响应。成功（0）与需购买月票（7107）的响应都是
 * Response.SubmitMonthlyTicketRsp，字段为两者的并集
 */
public final class MonthTicketPresenter
{
    private static final MonthTicketPresenter INSTANCE = new MonthTicketPresenter();

    private MonthTicketPresenter()
    {
    }

    public static MonthTicketPresenter getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return 月票信息；没有响应时为null
     */
    public static MonthTicketInfo parseSubmitResult(ResponseData data)
    {
        if (data == null)
        {
            return null;
        }
        // The element name is not checked, so whatever element comes first under Response is read
        // as a ticket result.
        ArrayList<ResponseNode> rsps = data.getNodes("Response.*");
        if (rsps == null)
        {
            return null;
        }
        ResponseNode rsp = rsps.get(0);
        // Every field is set unconditionally, so an object is returned even when none of the
        // fields is present. Only null data or a missing response element yields null.
        MonthTicketInfo info = new MonthTicketInfo();
        info.setContentId(ChapterInfoParser2.value(rsp, "contentId"));
        info.setMonthlyTicketValue(ChapterInfoParser2.value(rsp, "monthlyTicketValue"));
        info.setRankValue(ChapterInfoParser2.value(rsp, "rankValue"));
        info.setTicketCode(ChapterInfoParser2.value(rsp, "ticketCode"));
        info.setTicketId(ChapterInfoParser2.value(rsp, "ticketId"));
        info.setTicketName(ChapterInfoParser2.value(rsp, "ticketName"));
        info.setTicketTitle(ChapterInfoParser2.value(rsp, "ticketTitle"));
        info.setTicketMessage(ChapterInfoParser2.value(rsp, "ticketMessage"));
        info.setPriceDesc(ChapterInfoParser2.value(rsp, "priceDesc"));
        info.setBookFileName(ChapterInfoParser2.value(rsp, "bookFileName"));
        info.setBookAuthor(ChapterInfoParser2.value(rsp, "bookAuthor"));
        return info;
    }
}
