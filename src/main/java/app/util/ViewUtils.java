/*
 * Screen-metric, dp-conversion and layout-param sizing helpers, plus bitmap display. showBitmap
 * reads a ScaledBitmap's SizeInfo and hands it to setBitmapWithSize, which resizes the view
 * through setViewSize before setting the image. fitListViewHeight measures the first row with
 * measureView to size a ListView for all of its rows.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 7dp at density 1.5 is 10.5 +
		// 0.5 = 11px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 使子选项正确显示在ListView中
	 */
	public static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Width is measured against a zero, unconstrained parent spec. A positive layout height is
		// applied exactly; otherwise the spec is UNSPECIFIED, so the view reports its natural
		// height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
				p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 设置指定View(ImageView)的宽高,之前需要计算缩放宽高
	 */
	public static void setViewSize(View view, int width, int height) {
		if (null != view) {
			if (0 != width || 0 != height) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if (null != params) {
					// Only a positive value replaces a side, so 0 or a negative constant keeps the
					// current one; when params already match, setLayoutParams is skipped.
					if (params.width != width || params.height != height) {
						if (0 < width) {
							params.width = width;
						}
						if (0 < height) {
							params.height = height;
						}
						view.setLayoutParams(params);
					}
				} else {
					// Logger discards this, so a view without layout params is silently left
					// unsized.
					Logger.getLogger(ViewUtils.class).error(" params is null");
				}
			}
		}
	}

	/**
	 * 利用指定的ImageView显示缩放后的图片
	 *
	 * @param view    显示图片的ImageView
	 * @param sbmap   显示到ImageView上的图片
	 */
	public static void showBitmap(ImageView view, ScaledBitmap sbmap) {
		if ((sbmap != null) && (sbmap.getBitmap() != null)) {
			if (sbmap.getSizeInfo() != null) {
				// The SizeInfo height goes in as the width argument, and its width as the height
				// argument.
				ViewUtils.setBitmapWithSize(view, sbmap.getBitmap(), sbmap.getSizeInfo().height, sbmap.getSizeInfo().width);
			} else {
				// Without an earlier scaleTo call, the view size is left alone.
				ViewUtils.setBitmapWithSize(view, sbmap.getBitmap(), 0, 0);
			}
		}
	}

	public static void setBitmap(ImageView view, Bitmap bitmap) {
		setBitmapWithSize(view, bitmap, 0, 0);
	}

	public static void setBitmapWithSize(ImageView view, Bitmap bitmap, int width, int height) {
		if (null != view && null != bitmap) {
			// 根据缩放的大小设置指定图片的宽和高,有则修改否则不修改
			setViewSize(view, width, height);
			view.setImageBitmap(bitmap);
		}
	}

	/**
	 * 按第一项的高度和项数设置ListView的高度，宽度不变
	 *
	 * @param view 待确保高度的ListView
	 */
	public static void fitListViewHeight(ListView view) {
		// INVISIBLE and GONE lists both keep their current height.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		ListAdapter adapter = view.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		if (adapter.getCount() > 0) {
			View childView = adapter.getView(0, null, view);
			ViewUtils.measureView(childView);
			// Every row is taken to be as tall as the first: 3 rows of 40px with a 2px divider
			// give 120 + 2*2 = 124.
			totalHeight = childView.getMeasuredHeight() * adapter.getCount();
		}
		// Layout params must already be set, or this throws NullPointerException.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = totalHeight + (view.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
		view.setLayoutParams(params);
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

}
