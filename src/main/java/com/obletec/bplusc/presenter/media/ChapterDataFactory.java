/*
 * Turns a response file on disk into a ContentProductInfo. It takes the first child of Response
 * and steps into its first ProductInfo child when there is one. It copies each product field by
 * element name, converting numeric fields with 0 as the fallback, and then builds the
 * BatchBlockItem list from BatchBlockList.BatchBlock. DownloadPresenter calls it for result code
 * 2016 and deletes the file afterwards.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.util.StringUtil;

import java.util.ArrayList;

/**
 * 解析内容产品信息：getContentProductInfo的结果，以及各订购、下载协议返回2016（需订购）时的响应，
 * &lt;Response&gt;&lt;XxxRsp&gt;产品字段、BatchBlockList.BatchBlock&lt;/XxxRsp&gt;&lt;/Response&gt;
 */
public final class ChapterDataFactory
{
    private ChapterDataFactory()
    {
    }

    /**
     * @param path 响应文件
     * @return 产品信息；文件无法解析或没有产品时为null
     */
    public static ContentProductInfo parse(String path)
    {
        // Only the first element matching Response.* is used, even if several match.
        ResponseData doc = new ResponseData(path);
        ArrayList<ResponseNode> rsps = doc.getNodes("Response.*");
        if (rsps == null)
        {
            return null;
        }
        ResponseNode rsp = rsps.get(0);
        // 产品字段可以直接在XxxRsp下，也可以在XxxRsp.ProductInfo下
        ArrayList<ResponseNode> products = rsp.getChildren("ProductInfo");
        if (products != null)
        {
            rsp = products.get(0);
        }
        String productId = ChapterInfoParser2.value(rsp, "productId");
        String contentId = ChapterInfoParser2.value(rsp, "contentId");
        // A product is accepted when it has either a productId or a contentId; with neither, null
        // is returned and no fields are read.
        if (productId == null && contentId == null)
        {
            return null;
        }
        ContentProductInfo info = new ContentProductInfo();
        info.setProductId(productId);
        info.contentId = contentId;
        info.contentName = ChapterInfoParser2.value(rsp, "contentName");
        info.contentUrl = ChapterInfoParser2.value(rsp, "contentUrl");
        // Numeric fields pass through StringUtil.toInt with 0 as the fallback, so a missing
        // contentType gives 0.
        info.contentType = StringUtil.toInt(ChapterInfoParser2.value(rsp, "contentType"), 0);
        info.setProductName(ChapterInfoParser2.value(rsp, "productName"));
        info.setProductTitle(ChapterInfoParser2.value(rsp, "productTitle"));
        // Element names and target fields differ in places: authorName sets the author, bigLogo
        // the cover URL, and price the price.
        info.setProductAuthor(ChapterInfoParser2.value(rsp, "authorName"));
        info.setProductDescription(ChapterInfoParser2.value(rsp, "description"));
        info.setProductCategory(ChapterInfoParser2.value(rsp, "productCategory"));
        info.setProductStatus(ChapterInfoParser2.value(rsp, "productStatus"));
        info.setProductPrice(ChapterInfoParser2.value(rsp, "price"));
        info.setProductUrl(ChapterInfoParser2.value(rsp, "productUrl"));
        info.setProductLink(ChapterInfoParser2.value(rsp, "productLink"));
        info.setProductCoverUrl(ChapterInfoParser2.value(rsp, "bigLogo"));
        info.setProductVersion(ChapterInfoParser2.value(rsp, "productVersion"));
        info.setProductLanguage(ChapterInfoParser2.value(rsp, "productLanguage"));
        info.setProductFormat(ChapterInfoParser2.value(rsp, "productFormat"));
        info.setProductSeries(ChapterInfoParser2.value(rsp, "productSeries"));
        info.setProductPublisher(ChapterInfoParser2.value(rsp, "publisher"));
        info.setProductIsbn(ChapterInfoParser2.value(rsp, "isbn"));
        info.setChargeMode(ChapterInfoParser2.value(rsp, "chargeMode"));
        info.setChargeText(ChapterInfoParser2.value(rsp, "chargeText"));
        info.setFascicleId(ChapterInfoParser2.value(rsp, "fascicleId"));
        info.setPromotionType(ChapterInfoParser2.value(rsp, "promotionType"));
        info.setCatalogId(ChapterInfoParser2.value(rsp, "catalogId"));
        info.setType(ChapterInfoParser2.value(rsp, "type"));
        // The page counter is taken from the pageType element.
        info.setPageCounter(StringUtil.toInt(ChapterInfoParser2.value(rsp, "pageType"), 0));
        info.priority = StringUtil.toInt(ChapterInfoParser2.value(rsp, "priority"), 0);
        info.sortOrder = StringUtil.toInt(ChapterInfoParser2.value(rsp, "sortOrder"), 0);
        // isMixed is kept as an int flag in mixedFlag, 0 when missing.
        info.mixedFlag = StringUtil.toInt(ChapterInfoParser2.value(rsp, "isMixed"), 0);
        // Blocks keep response order, and each missing blockNo falls back to 0, so several blocks
        // can share number 0. Without a BatchBlockList the chapter list is never set.
        ArrayList<ResponseNode> blocks = rsp.getChildren("BatchBlockList.BatchBlock");
        if (blocks != null)
        {
            ArrayList list = new ArrayList();
            for (int i = 0; i < blocks.size(); i++)
            {
                BatchBlockItem item = new BatchBlockItem();
                item.blockNo = StringUtil.toInt(ChapterInfoParser2.value(blocks.get(i), "blockNo"), 0);
                item.html = ChapterInfoParser2.value(blocks.get(i), "html");
                list.add(item);
            }
            info.setProductChapters(list);
        }
        return info;
    }
}
