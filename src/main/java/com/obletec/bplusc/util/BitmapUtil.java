/*
 * Decodes images from a file path or a raw resource into RGB_565 bitmaps, shrunk by a sample size
 * to save memory. The two scaled methods first decode only the bounds to learn the image size,
 * derive a sample size from the requested width and height, then decode again with that size. The
 * two compressed methods take the sample size from the caller. Resource decoding opens its stream
 * through ErrorMessages.getContext(), and any failure there is logged and turns into a null
 * result.
 */
package com.obletec.bplusc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 加载图片的辅助类
 * 
 */
public final class BitmapUtil {

    /**
     * 根据放缩比获取指定放缩比例的图片
     * 
     * @param path
     *            图片路径
     * @param w
     *            目标宽度
     * @param h
     *            目标高度
     * @return 图片
     */
    public static Bitmap decodeFileScaled(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true; // 只读取图片尺寸
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
        // bitmap, so its result is ignored.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // The sample size is the mean of the width and height ratios, rounded down by the shift,
        // and w and h must be nonzero or the division throws ArithmeticException. Example: a
        // 1000x800 image with target 250x200 gives ratios 4 and 4, so _r is 4.
        int _w = options.outWidth / w;
        int _h = options.outHeight / h;
        int _r = (_w + _h) >> 1;
        // A mean of 0 or 1 falls back to 1, meaning no shrinking. Example: a 600x400 image with
        // target 500x500 gives ratios 1 and 0, so the mean is 0.
        if (_r <= 1) {
            _r = 1;
        }
        //小分辨率手机需要再调小一半
        if (1 == _r && ErrorMessages.getScreenWidth() < 480) {
            // Only an unshrunk result is halved on narrow screens, and any _r of 2 or more is kept
            // as computed.
            _r = 2;
        }
        options.inSampleSize = _r;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 根据放缩比获取指定放缩比例的图片
     * 
     * @param id
     *            id
     * @param w
     *            目标宽度
     * @param h
     *            目标高度
     * @return 图片
     */
    public static Bitmap decodeResourceScaled(int id, int w, int h) {
        // inputStream is reassigned each time the resource is reopened, so the finally block
        // closes only the latest stream, and earlier ones are closed explicitly before reopening.
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = true; // 只读取图片尺寸
            
            inputStream = ErrorMessages.getContext().getResources().openRawResource(id);
            
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            options.inJustDecodeBounds = false;
            
            // 当输出位图的宽度是原始的2分之1,高度也是原始的2分之1,图像占原始图像大小为4分之1
            int _w = options.outWidth / w;
            int _h = options.outHeight / h;
            // _r is computed exactly as in decodeFileScaled. A zero w or h throws
            // ArithmeticException above, which the catch block logs, leaving a null result.
            int _r = (_w + _h) >> 1;
            if (_r <= 1) {
                _r = 1;
            }
            //小分辨率手机需要再调小一半
            if (1 == _r && ErrorMessages.getScreenWidth() < 480) {
                _r = 2;
            }
            options.inSampleSize = _r;  //inSampleSize=3时, 图像大小为原始的9分之1

            // 重新打开数据流解码
            inputStream.close();
            // The bounds pass has consumed the first stream, so the resource is opened again for
            // the real decode.
            inputStream = ErrorMessages.getContext().getResources().openRawResource(id);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            // The second decode reads the resource from a reopened stream. When it yields null,
            // the resource is read again and decoded without the sample size.
            if (null == bitmap) {
                inputStream.close();
                inputStream = ErrorMessages.getContext().getResources().openRawResource(id);
                // This fallback decodes the whole byte array without the options, so neither the
                // sample size nor RGB_565 applies.
                byte[] bytes = readStreamBytes(inputStream);
                if (null != bytes) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }
        } catch (Exception e) {
            // Any failure, including an unknown resource id or a zero target size, is only logged,
            // and the method returns the bitmap last assigned, usually null.
            Logger.error("xr", "[BitmapUtil] getImageWithResource Exception = " + e.toString());
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Copies the stream into memory in 1 KB chunks. A read error is printed and the bytes read so
     * far are returned, so the result may be partial or empty. The caller keeps ownership of
     * inputStream and closes it.
     */
    private static byte[] readStreamBytes(InputStream inputStream) {
        ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
        try {
            byte[] bytes = new byte[1024];
            int nread = 0;
            while ((nread = inputStream.read(bytes)) != -1) {
                bytesStream.write(bytes, 0, nread);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                bytesStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bytesStream.toByteArray();
    }

    /**
     * 根据指定压缩比获取指定压缩比的图片对象
     * 
     * @param id
     *            id
     * @param sampleSize
     *            取样比例
     * @return 图片
     */
    public static Bitmap decodeResourceCompressed(int id, int sampleSize) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            inputStream = ErrorMessages.getContext().getResources().openRawResource(id);

            // 鉴于内存有限制,当使用大量的位图的时候,这里建议添加设置比例参数
            // (2)当输出位图的宽度是原始的2分之1,高度也是原始的2分之1,图像占原始图像大小为4分之1
            // (3)inSampleSize=3时, 图像大小为原始的9分之1
            options.inSampleSize = sampleSize;
            // Decodes in one pass because the caller supplies the sample size, so no bounds pass
            // or reopened stream is needed.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            Logger.error("xr", "[BitmapUtil] getImgWithResAfterCompress Exception = " + e.toString());
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 根据指定压缩比获取指定压缩比的图片对象
     * 
     * @param path
     *            图片路径
     * @param sampleSize
     *            取样比例
     * @return 图片
     */
    public static Bitmap decodeFileCompressed(String path, int sampleSize) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // 鉴于内存有限制,当使用大量的位图的时候,这里建议添加设置比例参数
            // (2)当输出位图的宽度是原始的2分之1,高度也是原始的2分之1,图像占原始图像大小为4分之1
            // (3)inSampleSize=3时, 图像大小为原始的9分之1
            options.inSampleSize = sampleSize;
            // decodeFile opens and closes the file itself, so there is no stream to release here.
            // A failure is logged and null is returned.
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            Logger.error("xr", "[BitmapUtil] getImgWithPathAfterCompress Exception = " + e.toString());
        }
        return bitmap;
    }
}
