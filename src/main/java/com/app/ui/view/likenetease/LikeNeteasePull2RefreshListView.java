/*
 * Watches a downward drag that starts with the list at its top and grows the header by half the
 * finger distance, moving through pull, release and refreshing states. An UP past the threshold
 * calls the refresh listener. Load-more starts from a footer tap or, with auto load-more on, from
 * onScroll once the last row shows. It is not started while refreshing or already loading, and the
 * caller ends both through stopCommplete. The list registers itself as its own scroll listener.
 */
package com.app.ui.view.likenetease;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header (always the first row, position 0) and a load-more
 * footer. The header is collapsed to zero height when idle; the footer is empty unless load-more
 * is enabled.
 */
public class LikeNeteasePull2RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Called on the UI thread when an UP past the threshold starts a refresh.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Called on the UI thread, from a footer tap or a posted auto load-more.
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;// 下拉中，未到阈值
	private static final int STATE_RELEASE = 2;// 已到阈值，松开即刷新
	private static final int STATE_REFRESHING = 3;
	// finger distance / header growth
	private static final float RATIO = 2f;

	private TextView mHeaderText;
	private TextView mFooterText;
	/**
	 * 50 dp in pixels: the header's height while refreshing, the pull distance that reaches
	 * RELEASE, and the footer's fixed height.
	 */
	private int mHeaderHeight;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadListener;
	private boolean mCanRefresh = true;
	/**
	 * False until setCanLoadMore(true), which also shows the footer text.
	 */
	private boolean mCanLoadMore;
	private boolean mAutoLoadMore;

	private int mState = STATE_IDLE;
	/**
	 * True from the start of a load-more until stopCommplete; it blocks a second load.
	 */
	private boolean mLoading;
	// y where the pull is measured from; -1 when the list was not at the top
	private float mDownY = -1;
	/**
	 * True once a drag has begun growing the header; from then on the gesture belongs to the
	 * header, not the list.
	 */
	private boolean mPulling;

	public LikeNeteasePull2RefreshListView(Context context) {
		this(context, null);
	}

	public LikeNeteasePull2RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// e.g. 100 px at density 2.0.
		mHeaderHeight = (int) (50 * density);

		mHeaderText = statusText(context, "下拉刷新");
		// Starts at height 0, so the header is collapsed. setHeaderHeight changes the text view's
		// height inside a wrap-content row.
		addRow(mHeaderText, 0, true);

		mFooterText = statusText(context, "加载更多");
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike onScroll, this path does not require a load listener; doLoadMore checks
				// for one.
				if (mCanLoadMore && !mLoading && mState != STATE_REFRESHING) {
					mLoading = true;
					doLoadMore();
				}
			}
		});
		addRow(mFooterText, mHeaderHeight, false);

		// ListView keeps one scroll listener, so a later setOnScrollListener call on this view
		// would replace this and end auto load-more.
		super.setOnScrollListener(this);
	}

	private static TextView statusText(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		view.setTextColor(Color.GRAY);
		view.setText(text);
		return view;
	}

	/** Wraps the text in a full-width row added as the (unselectable) header or footer. */
	private void addRow(TextView text, int height, boolean header) {
		LinearLayout row = new LinearLayout(getContext());
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		if (header) {
			// Not selectable, so the rows can't be clicked or selected as items; the header is row
			// 0.
			addHeaderView(row, null, false);
		} else {
			addFooterView(row, null, false);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadListener = listener;
	}

	/**
	 * Turning it off mid-pull freezes the header until release, which then collapses it instead of
	 * refreshing.
	 */
	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		// Only the text is hidden; the footer row stays in the list and counts in
		// getFooterViewsCount.
		mFooterText.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
	}

	/**
	 * Off by default; with it off, only a footer tap loads more.
	 */
	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	/** Ends a refresh and a load-more: header collapsed, footer back to "加载更多". */
	public void stopCommplete() {
		mPulling = false;
		setState(STATE_IDLE);
		// Clearing this also makes a posted auto load-more that has not run yet skip itself.
		mLoading = false;
		mFooterText.setText("加载更多");
	}

	/**
	 * Callers set mLoading first; the footer keeps this text until stopCommplete.
	 */
	private void doLoadMore() {
		mFooterText.setText("正在加载…");
		if (mLoadListener != null) {
			mLoadListener.onLoadMore();
		}
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case STATE_IDLE:
			mHeaderText.setText("下拉刷新");
			// IDLE collapses the header; PULL and RELEASE only change the text, since onTouchEvent
			// sets the height from the drag.
			setHeaderHeight(0);
			break;
		case STATE_PULL:
			mHeaderText.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			mHeaderText.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			mHeaderText.setText("正在刷新…");
			// Snaps to exactly mHeaderHeight, however far past the threshold the finger went.
			setHeaderHeight(mHeaderHeight);
			break;
		default:
			break;
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		// Skips a layout request when the height is unchanged, since every MOVE calls this.
		if (lp.height != height) {
			lp.height = height;
			mHeaderText.setLayoutParams(lp);
		}
	}

	private boolean isAtTop() {
		// The list is at its top when row 0 is first and its top is not above the list padding. An
		// empty list counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// a row that takes the DOWN itself still lets the pull be measured from it
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = isAtTop() ? ev.getY() : -1;
			mPulling = false;
		}
		// Interception is left to ListView; this override only records the start point.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = isAtTop() ? ev.getY() : -1;
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// While refreshing, moves go to ListView untouched: the list scrolls and the header
			// stays at full height.
			if (!mCanRefresh || mState == STATE_REFRESHING) {
				break;
			}
			// The drag began below the top, so the start point is taken at the first move that
			// finds the list at the top. Scrolling up to the top and then on downward starts a
			// pull from there.
			if (mDownY < 0) {
				if (isAtTop()) {
					mDownY = ev.getY();
				}
				break;
			}
			// Example: a finger 240 px below the start gives dy 120, which is RELEASE with
			// mHeaderHeight 100; 150 px gives 75 and PULL.
			int dy = (int) ((ev.getY() - mDownY) / RATIO);
			if (dy > 0 && getFirstVisiblePosition() == 0) {
				if (!mPulling) {
					mPulling = true;
					// the list itself must not scroll or click while the header is pulled
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// The CANCEL ends ListView's own scroll or press for this gesture; the copy is
					// recycled right after.
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// The header height follows dy with no upper limit.
				setHeaderHeight(dy);
				setState(dy >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
				// Consumed, so ListView does not scroll during a pull.
				return true;
			} else if (mPulling) {
				mPulling = false;
				setState(STATE_IDLE);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The next gesture must find its own start point.
			mDownY = -1;
			if (mPulling) {
				mPulling = false;
				// Only an UP in RELEASE starts a refresh; a CANCEL, or an UP short of the
				// threshold, collapses the header.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && mState == STATE_RELEASE && mCanRefresh) {
					setState(STATE_REFRESHING);
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh();
					}
				} else {
					setState(STATE_IDLE);
				}
				// Consumed, so ListView gets no UP for a gesture it was already told was
				// cancelled.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Required by OnScrollListener; scroll state plays no part here.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Example: 1 header, 1 footer and 10 data rows make totalItemCount 12, so the load starts once
	 * firstVisibleItem + visibleItemCount reaches 12. It never starts with no data rows, when the
	 * total is 2.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// the footer (last row) is on screen: load the next page
		if (mAutoLoadMore && mCanLoadMore && !mLoading && mState != STATE_REFRESHING && mLoadListener != null
				&& visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
			// Set before the post, so more onScroll calls in the meantime do not queue a second
			// load.
			mLoading = true;
			// may be called during layout; start the load after it
			post(new Runnable() {
				@Override
				public void run() {
					// A stopCommplete call in the meantime clears mLoading and drops this start.
					if (mLoading) {
						doLoadMore();
					}
				}
			});
		}
	}
}
