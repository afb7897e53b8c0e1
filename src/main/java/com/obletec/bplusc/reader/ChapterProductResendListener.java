/*
 * Resend callback that maps a stored request tag back to its request and sends it again on
 * success. The catalog tags set pendingAction first (2 for prepay, 1 for common), and a tag
 * matching none of the checks goes to the order-with-recharge flow. A failed resend finishes the
 * screen with result 1.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

final class ChapterProductResendListener implements ResendRequestCallback {
    final ChapterProductRichInfo richInfo;
    final String requestType;

    ChapterProductResendListener(ChapterProductRichInfo info, String requestType) {
        this.richInfo = info;
        this.requestType = requestType;
    }

    @Override
    public final void resendRequest(boolean success) {
        if (success) {
            if (requestType.equals("requestIsFromPrepayCatalog")) {
                richInfo.pendingAction = 2;
                richInfo.sendCatalogSubscribe();
                return;
            }
            if (requestType.equals("requestIsFromCommonCatalog")) {
                richInfo.pendingAction = 1;
                richInfo.sendCatalogSubscribe();
                return;
            }
            if (requestType.equals("requestIsFromFascicleSubscribeContent")) {
                // The fascicle subscribe copies the product and fascicle IDs from productInfo
                // before sending, so the request carries the current product's IDs.
                richInfo.productId = richInfo.productInfo.getProductId();
                richInfo.fascicleId = richInfo.productInfo.getFascicleId();
                richInfo.sendSubscribeContent();
                return;
            }
            if (requestType.equals("requestIsGetContentProductInfo")) {
                richInfo.sendContentProductInfo();
            } else if (requestType.equals("requestIsBatchFascicleDownload")) {
                richInfo.sendBatchFascicleOrder();
            } else {
                // Any tag not matched above ends here, so an unknown tag starts the recharge order
                // rather than being dropped.
                ChapterProductRichInfo.handleOrderWithRecharge(richInfo);
            }
        } else {
            richInfo.setResult(1);
            richInfo.finish();
        }
    }
}
