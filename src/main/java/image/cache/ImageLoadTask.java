/*
 * Loads one url into an ImageView through the app's AsyncTask hooks. onPreExecute shows a
 * placeholder, and doInBackground returns the cached bitmap or else downloads and caches it.
 * onPostExecute then sizes the view, shows the result, notifies the callback and releases the
 * ScaledBitmap. The view, url, requested size, callback and tag are fixed at construction and
 * shared by these hooks.
 */
package image.cache;

import app.asynctask.AsyncTask;
import app.util.Logger;
import app.util.ScaledBitmap;
import app.util.ViewUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Locale;

public class ImageLoadTask extends AsyncTask {

    private static Logger logger = Logger.getLogger(ImageLoadTask.class);

    private ImageView view;
    private String url;
    private Context context;
    private int resId;
    private int reqHeight;
    private int reqWidth;
    private ImageCallback callback; // 图片获取到后的回调
    private String tag; // 自定义的标志，随回调传回

    /**
     * 异步加载网络图片
     *
     * @param view 加载到哪个ImageView
     * @param url 网络图片url
     * @param resId 默认暂位图片
     * @param loadLocalPicture 未使用
     * @param reqWidth 指定宽
     * @param reqHeight 指定高
     * @param context 会利用此上下文去获取本地文件
     */
    public ImageLoadTask(ImageView view, String url, int resId, boolean loadLocalPicture, int reqWidth, int reqHeight, Context context) {
        this(view, url, resId, loadLocalPicture, reqWidth, reqHeight, context, null, null);
    }

    /**
     * 异步加载网络图片
     *
     * @param view 加载到哪个ImageView
     * @param url 网络图片url
     * @param resId 默认暂位图片
     * @param loadLocalPicture 未使用
     * @param reqWidth 指定宽
     * @param reqHeight 指定高
     * @param context 会利用此上下文去获取本地文件
     * @param callback 图片获取到后的回调
     * @param tag 自定义的标志，随回调传回
     */
    public ImageLoadTask(ImageView view, String url, int resId, boolean loadLocalPicture, int reqWidth, int reqHeight, Context context, ImageCallback callback, String tag) {
        this.view = view;
        this.url = url;
        this.resId = resId;
        this.reqWidth = reqWidth;
        this.context = context;
        this.reqHeight = reqHeight;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    protected ScaledBitmap doInBackground(Object... params) {
        ScaledBitmap scaledBitmap = null;
        Bitmap result = BitmapCache.getInstance(context).getBitmap(url);
        if (result != null) {
            logger.debug("get from cache:  picUrl= "+ url);
            // reqHeight is passed as scaleTo's width argument and reqWidth as its height.
            scaledBitmap = ScaledBitmap.of(result).scaleTo(reqHeight, reqWidth);
        } else {
            ScaledBitmap s = ScaledBitmap.fromUrl(url);
            if (s != null && s.getBitmap() != null) {
                // The save format follows the url ending: a url ending in png is saved as PNG, and
                // any other, even one with no extension, is saved as JPEG.
                String lowerUrl = url.toLowerCase(Locale.getDefault());
                if (lowerUrl.endsWith("png")) {
                    BitmapCache.getInstance(context).saveBitmap(url, s.getBitmap(), Bitmap.CompressFormat.PNG);
                } else {
                    BitmapCache.getInstance(context).saveBitmap(url, s.getBitmap(), Bitmap.CompressFormat.JPEG);
                }
                scaledBitmap = s.scaleTo(reqHeight, reqWidth);
            } else {
                // A download or decode failure returns null, which onPostExecute still passes to
                // the callback.
                logger.error("获取图片失败！");
            }
        }
        return scaledBitmap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With a resId of 0, no placeholder resource is decoded.
        if (0 == resId) {
            view.setImageResource(context.getResources().getColor(android.R.color.transparent));
        } else {
            // Decodes the placeholder at full size for display while the load runs.
            ScaledBitmap scaledBitmap = ScaledBitmap.fromResource(context, resId);
            Bitmap btp = scaledBitmap.getBitmap();
            view.setImageBitmap(btp);
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        ScaledBitmap bitmap = (ScaledBitmap) obj;
        if (bitmap != null && view != null && url != null) {
            Bitmap result = bitmap.getBitmap();
            // With no positive requested size, the bitmap is shown without resizing the view;
            // otherwise the SizeInfo from scaleTo sets the view size first.
            if (reqWidth <= 0 && reqHeight <= 0) {
                ViewUtils.setBitmap(view, result);
            } else {
                ViewUtils.showBitmap(view, bitmap);
            }
        }
        if (callback != null) {
            // Runs for failures too, with a null bitmap; the callback must read the ScaledBitmap
            // before returning, since recycle clears it next.
            callback.onBitmapLoaded(bitmap, tag);
        }
        if (bitmap != null) {
            // Clears only this wrapper; the view keeps showing the Bitmap.
            bitmap.recycle();
        }
    }
}
