/*
 * Grows and shrinks a header above the rows as the user drags, and asks for a refresh when the
 * header is released taller than headerHeight. onTouchEvent tracks the last raw Y and passes every
 * move to an optional pull listener. While the first row is in view it also resizes the header by
 * the move divided by DRAG_RATE. The only state is the hint text and the refreshing flag.
 * stopRefresh, called by the owner once data arrives, clears both and folds the header away.
 */
package com.obberex.haocheedai.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obberex.haocheedai.R;

/**
 * ListView with a pull-down refresh header. The header is always the first row, so list
 * positions are one ahead of the adapter data.
 */
public class XListView extends ListView {

	/**
	 * Worked value: a finger move of 36 pixels changes the header by 20 pixels, since 36 / 1.8 =
	 * 20.
	 */
	private static final float DRAG_RATE = 1.8f;
	/**
	 * Converted to pixels once in setup. At density 2 the refresh threshold is 120 pixels.
	 */
	private static final int HEADER_HEIGHT_DP = 60;

	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private View headerContent;
	private TextView hintView;
	private int headerHeight;

	private boolean pullRefreshEnabled;
	private boolean refreshing;
	/**
	 * -1 means no gesture is being tracked. ACTION_UP and ACTION_CANCEL reset it to -1.
	 */
	private float lastY = -1;

	private OnRefreshListener refreshListener;
	private OnPullListener pullListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	private void setup(Context context) {
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		hintView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerHeight = Math.round(HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		// Not selectable, so a tap on the header is not a row click.
		addHeaderView(header, null, false);
		// The header starts folded to zero height and stays that way until a pull.
		setVisibleHeight(0);
	}

	public void init() {
		lastY = -1;
		// Drops any half-finished gesture and closes the header.
		stopRefresh();
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		// Turning pulling off also closes a header that is open or refreshing.
		if (!enable) {
			init();
		}
	}

	/** The list has no load-more footer; callers only ever switch it off. */
	public void setLoadMoreEnabled(boolean enable) {
	}

	public void stopRefresh() {
		refreshing = false;
		setState(STATE_PULL);
		setVisibleHeight(0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnPullListener(OnPullListener listener) {
		pullListener = listener;
	}

	private int getVisibleHeight() {
		// The visible size is the content's layout height. setVisibleHeight clamps it at 0, so a
		// long upward drag never makes it negative.
		return headerContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	private void setState(int newState) {
		if (newState == STATE_RELEASE) {
			hintView.setText(R.string.xlistview_header_hint_ready);
		} else if (newState == STATE_REFRESHING) {
			hintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			hintView.setText(R.string.xlistview_header_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no prior down starts from its own position, so its delta is 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullListener != null) {
				// A finger moving up the screen gives a negative deltaY and calls onMoveDown with
				// the positive distance. A finger moving down calls onMoveUp.
				if (deltaY < 0) {
					pullListener.onMoveDown(-deltaY);
				} else if (deltaY > 0) {
					pullListener.onMoveUp(deltaY);
				}
			}
			// The header follows the finger only while the first row is in view. An upward move
			// changes it only while some of the header is showing.
			if (pullRefreshEnabled && getFirstVisiblePosition() == 0
					&& (deltaY > 0 || getVisibleHeight() > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / DRAG_RATE));
				if (!refreshing) {
					// While a refresh is running, the hint stays on loading at any height.
					setState(getVisibleHeight() > headerHeight ? STATE_RELEASE : STATE_PULL);
				}
				// a pull down goes on to the list too, which takes it as a drag and taps no row;
				// the rows stay put while the header folds back
				if (deltaY < 0) {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pullRefreshEnabled) {
				// Released taller than headerHeight: a refresh starts and the header settles at
				// exactly headerHeight. At density 2, a release at 150 px refreshes and a release
				// at 100 px folds the header to 0.
				if (getVisibleHeight() > headerHeight) {
					refreshing = true;
					setState(STATE_REFRESHING);
					setVisibleHeight(headerHeight);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else if (refreshing) {
					// A refresh that is already running keeps the header open at full height until
					// stopRefresh.
					setVisibleHeight(headerHeight);
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		default:
			break;
		}
		// Every event still reaches ListView, except the upward moves consumed above.
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface OnPullListener {
		void onMoveDown(float distance);

		void onMoveUp(float distance);
	}
}
