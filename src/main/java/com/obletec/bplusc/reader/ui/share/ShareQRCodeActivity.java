package com.obletec.bplusc.reader.ui.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.app.LoadingDialog;
import com.obletec.bplusc.presenter.ShareLinkPresenter;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.Logger;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows a QR code of the share link, which the server gives for the shared object (request 115);
 * for share object "5" (the app itself) the page URL from the intent stands in when the server
 * gives none.
 */
public class ShareQRCodeActivity extends CMActivity {

    static ShareQRCodeActivity currentInstance;

    /** The shared object's kind, from the intent's shareObj. */
    String shareType;

    /** The URL from the intent. */
    String defaultUrl;

    ImageView qrImageView;

    private String content;

    private String extend;

    private LoadingDialog loadingDialog;

    private ShareLinkPresenter shareRequest;

    private final Handler handler = new ShareQRCodeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        currentInstance = this;

        Intent intent = getIntent();
        shareType = intent.getStringExtra(IntentKeys.shareObj);
        if (shareType == null) {
            shareType = "";
        }
        defaultUrl = intent.getStringExtra(IntentKeys.url);
        content = intent.getStringExtra(IntentKeys.content);
        extend = intent.getStringExtra(IntentKeys.extend);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        int size = Math.min(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels) * 3 / 4;
        qrImageView = new ImageView(this);
        root.addView(qrImageView, new LinearLayout.LayoutParams(size, size));
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText(content != null ? content : "\u626b\u63cf\u4e8c\u7ef4\u7801\u5206\u4eab");
        root.addView(hint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        requestShare();
    }

    /**
     * Asks the server for the share link of a QR share.
     */
    final void requestShare() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        shareRequest = new ShareLinkPresenter(handler);
        Bundle params = new Bundle();
        params.putString("actionType", "1");
        params.putString("shareObj", shareType);
        params.putString("shareType", "2");
        params.putString("extend", extend);
        shareRequest.sendRequest(params);
    }

    static void hideLoading(ShareQRCodeActivity activity) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    /**
     * The QR code of the text as a black-on-white bitmap as wide as the image view; null for no
     * text.
     */
    final Bitmap createQrBitmap(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        int size = Math.max(qrImageView.getLayoutParams().width, 200);
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            Logger.error("ShareQRCodeActivity", "encode failed: " + e);
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        if (shareRequest != null) {
            shareRequest.release();
            shareRequest = null;
        }
        hideLoading(this);
        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }
        if (currentInstance == this) {
            currentInstance = null;
        }
        super.onDestroy();
    }
}
