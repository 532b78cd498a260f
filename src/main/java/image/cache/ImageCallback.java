package image.cache;

import app.util.ScaledBitmap;

/**
 * bitmap is null when loading failed; tag may be null.
 */
public interface ImageCallback {

	/**
	 * 加载网络图片后回调onBitmapLoaded(ScaledBitmap bitmap, String tag)方法
	 *
	 * @param bitmap 图片
	 * @param tag 额外的随意字符串参数，可为空
	 */
	void onBitmapLoaded(ScaledBitmap bitmap, String tag);
}
