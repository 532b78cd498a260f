/*
 * Pairs a Bitmap with a computed display size. Factories decode a bitmap from a resource or a URL,
 * or wrap an existing one; scaleTo stores a SizeInfo from computeSize, and callers read both back
 * for display. The pixels are never resampled; only the size to show them at is computed, and
 * recycle drops both references once a caller is done.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ScaledBitmap {

    private Bitmap bitmap = null;
    private SizeInfo sizeInfo = null;

    private ScaledBitmap(Bitmap btp) {
        bitmap = btp;
    }

    public static ScaledBitmap fromResource(Context context, int id) {
        Bitmap btp = ScaledBitmap.decodeResource(context, id);
        return new ScaledBitmap(btp);
    }

    public static ScaledBitmap of(Bitmap bitmap) {
        return new ScaledBitmap(bitmap);
    }

    public static ScaledBitmap fromUrl(String bitmapUrl) {
        Bitmap btp = ScaledBitmap.decodeUrl(bitmapUrl);
        return new ScaledBitmap(btp);
    }

    public static SizeInfo computeSize(int sourceWidth, int sourceHeight, int reqWidth, int reqHeight) {
        SizeInfo sizeInfo = new SizeInfo();
        // The defaults swap the source sides, so width holds sourceHeight and height holds
        // sourceWidth, and each branch below keeps that swap.
        sizeInfo.width = sourceHeight;// 输出的图片的宽和高(单位都是像素)
        sizeInfo.height = sourceWidth;
        sizeInfo.scale = 1;// 缩放后的本次图片的宽和高与原始宽和高的比例
        // With no requested size, or a source side of zero, the unscaled defaults are returned.
        if ((0 != reqWidth || 0 != reqHeight) && 0 != sourceWidth && 0 != sourceHeight) {
            float ratio;
            if (0 == reqWidth) {
                // Height-only request: a 400x200 source with reqHeight 100 gives ratio 2, height
                // 200 and width 100.
                ratio = 1.0f * sourceHeight / reqHeight;
                sizeInfo.height = (int) (sourceWidth / ratio);
                sizeInfo.width = reqHeight;
                sizeInfo.scale = ratio;
            } else if (0 == reqHeight) {
                ratio = 1.0f * sourceWidth / reqWidth;
                sizeInfo.height = reqWidth;
                sizeInfo.width = (int) (sourceHeight / ratio);
                sizeInfo.scale = ratio;
            } else {
                if (0 < reqHeight && 0 < reqWidth) {
                    float ratioX = 1.0f * sourceWidth / reqWidth;
                    float ratioY = 1.0f * sourceHeight / reqHeight;
                    // Dividing by the larger ratio keeps both sides within the request: 400x200
                    // into 100x100 gives ratio 4, height 100 and width 50. Mixed negative and
                    // positive requests skip this and keep the defaults.
                    ratio = ratioX > ratioY ? ratioX : ratioY;
                    sizeInfo.height = (int) (sourceWidth / ratio);
                    sizeInfo.width = (int) (sourceHeight / ratio);
                    sizeInfo.scale = ratio;
                }
            }
        }

        return sizeInfo;
    }

    public static Bitmap decodeResource(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    /**
     * Blocks on the network, so call it off the UI thread; decodeStream also returns null for data
     * it can't decode.
     */
    public static Bitmap decodeUrl(String bitmapUrl) {
        Bitmap btp = null;
        // Any IOException, malformed urls included, yields null. The stream is closed either way.
        try (InputStream in = new URL(bitmapUrl).openStream()) {
            btp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return btp;
    }

    public ScaledBitmap scaleTo(int width, int height) {
        // Throws NullPointerException when the wrapped bitmap is null, which fromUrl can produce.
        sizeInfo = ScaledBitmap.computeSize(bitmap.getWidth(), bitmap.getHeight(), width, height);
        return this;
    }

    public SizeInfo getSizeInfo() {
        return sizeInfo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycle() {
        // Only drops the references; Bitmap.recycle is not called, so a view still showing the
        // bitmap keeps it.
        this.bitmap = null;
        this.sizeInfo = null;
    }
}
