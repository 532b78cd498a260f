/*
 * List with a pull-down-to-refresh header on top of PushUpListView's load-more footer. The header
 * is measured at construction and hidden by a negative top padding equal to its height. When
 * pulling is enabled, onTouchEvent tracks finger travel from the point where the list was at its
 * top, moves the state between DONE, PULL and RELEASE_TO_REFRESH while sliding the header in step,
 * and on release either hides the header or enters REFRESH and calls the PushUpDismissListener.
 * Every event still goes to ListView's own handling.
 */
package com.mivofen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivofen.R;

public class PullDownListView extends PushUpListView {

	/**
	 * Header states. RELEASE_TO_REFRESH shows release-to-refresh, PULL shows pull-to-refresh,
	 * REFRESH shows the progress bar, DONE hides the header. LOADMORE blocks every pull gesture.
	 */
	final private static int RELEASE_TO_REFRESH = 0;
	final private static int PULL = 1;
	final private static int REFRESH = 2;
	final private static int DONE = 3;
	final private static int LOADMORE = 4;
	

	private LinearLayout headerView;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView tipsText, lastUpdatedText;

	private RotateAnimation rotateUp;
	private RotateAnimation rotateDown;

	/**
	 * Measured header width, used here only for logging.
	 */
	private int headerWidth;

	/**
	 * Natural height of the header; both the hidden padding and the release threshold derive from
	 * it.
	 */
	private int headerHeight;

	/**
	 * Y position where the current pull began, taken from the press or from the first move with
	 * the list at its top.
	 */
	private int startY;

	/**
	 * True once a gesture is armed with the list at its top; moves change the header only while it
	 * is set, and release clears it.
	 */
	private boolean pulling;

	private PushUpDismissListener refreshListener;

	/**
	 * Set when entering RELEASE_TO_REFRESH, so that falling back to PULL plays the arrow's
	 * rotate-down animation once.
	 */
	private boolean flipped;

	public int state;

	/**
	 * Off by default, so touches pass straight to the list until setPullEnabled(true) is called.
	 */
	private boolean enabled;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs after the superclass constructor, whose footer setup creates the inflater that this
		// method uses.
		initHeader(context);
	}

	private void initHeader(Context context) {

		setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		headerView = (LinearLayout) inflater.inflate(
				R.layout.pull_list_indicator_arrow, null);
		arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring before layout gives the header a real height to hide it with.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		// E.g. a 60 px header gets a top padding of -60, which pushes it fully above the list.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();

		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);

		// Added as a non-selectable header with no data.
		super.addHeaderView(headerView, null, false);

		// Both rotations pivot on the arrow's center; the up turn takes 250 ms, the down turn 200
		// ms, and fillAfter keeps the arrow at its final angle.
		rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
				RotateAnimation.RELATIVE_TO_SELF, 0.5F);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(250);
		rotateUp.setFillAfter(true);

		rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
				RotateAnimation.RELATIVE_TO_SELF, 0.5F);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(200);
		rotateDown.setFillAfter(true);

		state = DONE;
		enabled = false;
	}

	// 通知父控件布局其显示内容大小
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 means UNSPECIFIED with size 0, so no real parent width constrains the
		// header.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive layout height is measured exactly; MATCH_PARENT or WRAP_CONTENT become
		// UNSPECIFIED, so the header takes its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void updateHeaderState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUp);
			tipsText.setText("松开可以刷新");
			break;

		case PULL:
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// The rotate-down animation plays only when returning from RELEASE_TO_REFRESH; a first
			// pull from DONE leaves the arrow as it is.
			if (flipped) {
				flipped = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDown);
				tipsText.setText("下拉可以刷新");
			} else {
				tipsText.setText("下拉可以刷新");
			}
			break;

		case REFRESH:
			// Replaces the negative padding, so the header shows in full with 20 px of space above
			// and below while refreshing.
			headerView.setPadding(0, 20, 0, 20);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText("正在刷新...");
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		case DONE:
			// Hides the header again and resets the arrow image.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage
					.setImageResource(R.drawable.base_pull_list_msg_indicator_arrow_down_drawable);
			tipsText.setText("下拉可以刷新");

			lastUpdatedText.setVisibility(View.VISIBLE);

			break;
		}
	}
	
	public void setRefreshListener(PushUpDismissListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setPullEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// 当正在刷新数据的时候通知其他组件进行交互
		private void notifyRefresh() {
			if (this.refreshListener != null) {
				this.refreshListener.onPushUpDismiss();
			}
		}
	
	public boolean onTouchEvent(MotionEvent event) {
		if (enabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Arms the pull only when the list shows its first row and no pull is in progress;
				// startY is the press point.
				if (getFirstVisiblePosition() <= 0 && !pulling) {
					this.pulling = true;
					startY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:
				// On release, PULL (not far enough) hides the header again, and RELEASE_TO_REFRESH
				// (far enough) starts a refresh and notifies the listener. Nothing changes during
				// REFRESH or LOADMORE.
				if (state != REFRESH && state != LOADMORE) {
					if (state == DONE) {

					}
					if (state == PULL) {
						state = DONE;
						updateHeaderState();

					}

					if (state == RELEASE_TO_REFRESH) {

						state = REFRESH;

						updateHeaderState();

						notifyRefresh();
					}
				}
				// Clearing these lets the next gesture re-arm from a fresh start point.
				pulling = false;
				flipped = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();

				// A gesture that began mid-list arms here once it reaches the top, so travel is
				// measured from this move and not from the press.
				if (!pulling && (getFirstVisiblePosition() <= 0)) {
					pulling = true;
					startY = tempY;
				}

				// The header changes only while a pull is armed and neither REFRESH nor LOADMORE
				// is active.
				if (!(state == REFRESH || !pulling || state == LOADMORE)) {

					if (state == RELEASE_TO_REFRESH) {

						// Keeps position 0 in view while the header is being pulled.
						setSelection(0);

						// Finger travel is divided by 3 for resistance. With a 60 px header, the
						// state turns to RELEASE_TO_REFRESH at 180 px of travel.
						if (((tempY - startY) / 3 < headerHeight)
								&& (tempY - startY) > 0) {
							state = PULL;
							updateHeaderState();

						} else if (tempY - startY <= 0) {
							state = DONE;
							updateHeaderState();

						}
					}

					// Runs after the check above, so a state just set to PULL is checked again on
					// the same move without changing further.
					if (state == PULL) {

						setSelection(0);

						// Integer division applies: 179 px of travel gives 59, which is still
						// below a 60 px header.
						if ((tempY - startY) / 3 >= headerHeight) {
							state = RELEASE_TO_REFRESH;
							flipped = true;
							updateHeaderState();

						} else if (tempY - startY <= 0) {
							state = DONE;
							updateHeaderState();

						}
					}

					// A move below the start point opens the pull, and the padding check below
					// runs on that same move.
					if (state == DONE) {

						if ((tempY - startY) > 0) {
							state = PULL;
							updateHeaderState();
						}

					}

					if (state == PULL) {
						// The header follows a third of the travel: with a 60 px header and 90 px
						// of travel, the top padding is -60 + 30 = -30.
						headerView
								.setPadding(0, -1 * headerHeight
										+ (tempY - startY) / 3, 0, 0);

					}

					if (state == RELEASE_TO_REFRESH) {
						// Past the threshold the padding turns positive, e.g. 240 px of travel
						// gives 80 - 60 = 20 px.
						headerView.setPadding(0,
								(tempY - startY) / 3 - headerHeight, 0, 0);
					}

				}

				break;
			}

		}
		// The event is always passed on, so the list still scrolls, and the result comes from
		// ListView.
		return super.onTouchEvent(event);
	}

}
