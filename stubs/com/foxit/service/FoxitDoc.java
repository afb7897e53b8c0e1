/*
 * Stand-in for the Foxit PDF renderer's document (com.foxit.service.FoxitDoc). It hands on to
 * Apache PDFBox for the page count, each page's size and the password check of a protected file.
 * Pages are drawn as plain placeholder bitmaps (a white page with its number), since the stand-in
 * renders no page content.
 */
package com.foxit.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.foxitsample.exception.passwordException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

public class FoxitDoc {

    /** US Letter, the size of a page whose MediaBox can't be found. */
    private static final float DEFAULT_WIDTH = 612f;
    private static final float DEFAULT_HEIGHT = 792f;

    private static int nextHandle = 1;

    private int handle;
    private final List<float[]> pageSizes;

    private FoxitDoc(int handle, List<float[]> pageSizes) {
        this.handle = handle;
        this.pageSizes = pageSizes;
    }

    static FoxitDoc open(String path, String password) throws passwordException {
        List<float[]> sizes = new ArrayList<float[]>();
        if (path == null) {
            return new FoxitDoc(0, sizes);
        }
        PDDocument doc = null;
        try {
            doc = PDDocument.load(new File(path), password == null ? "" : password);
            for (PDPage page : doc.getPages()) {
                PDRectangle box = page.getMediaBox();
                sizes.add(new float[] {box.getWidth(), box.getHeight()});
            }
        } catch (InvalidPasswordException e) {
            throw new passwordException(password == null || password.length() == 0
                    ? "password required" : "wrong password");
        } catch (IOException e) {
            return new FoxitDoc(0, sizes);
        } finally {
            if (doc != null) {
                try {
                    doc.close();
                } catch (IOException ignored) {
                }
            }
        }
        synchronized (FoxitDoc.class) {
            return new FoxitDoc(nextHandle++, sizes);
        }
    }

    /** Non-zero while the document is open. */
    public int GetDoc() {
        return handle;
    }

    public int CountPages() {
        return handle == 0 ? 0 : pageSizes.size();
    }

    public float GetPageSizeX(int page) {
        return size(page)[0];
    }

    public float GetPageSizeY(int page) {
        return size(page)[1];
    }

    /** The part of the page at (x, y) of size w x h, with the page scaled by sx, sy. */
    public Bitmap getPageBitmap(int page, int x, int y, int w, int h, float sx, float sy, int rotate) {
        return drawPage(page, x, y, Math.max(1, w), Math.max(1, h), sx, sy);
    }

    /** The whole page in a w x h bitmap. */
    public Bitmap getPageBitmap(int page, int w, int h, float sx, float sy, int rotate) {
        return drawPage(page, 0, 0, Math.max(1, w), Math.max(1, h), sx, sy);
    }

    public void close() {
        handle = 0;
    }

    private float[] size(int page) {
        if (page < 0 || page >= pageSizes.size()) {
            return new float[] {DEFAULT_WIDTH, DEFAULT_HEIGHT};
        }
        return pageSizes.get(page);
    }

    private Bitmap drawPage(int page, int x, int y, int w, int h, float sx, float sy) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + w * sx - 1, y + h * sy - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(12f, Math.min(w, h) / 10f));
        canvas.drawText(String.valueOf(page + 1), x + w * sx / 2f, y + h * sy / 2f, paint);
        return bitmap;
    }
}
