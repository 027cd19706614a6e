/*
 * Paged list fragment that drives a pull-to-refresh list and an EmptyLayout showing loading, empty
 * or network-error states. onRefresh resets to page 1 and onLoadMore advances pageIndex, each
 * setting isRefresh, and both then call requestData, which subclasses override to send a URL built
 * with getCurrentPage. success replaces or appends adapter rows and enables load-more only when a
 * full page arrives. failed steps pageIndex back. Subclasses must assign mAdapter before calling
 * super.init.
 */
package com.app.ui.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.app.ui.adapter.MyBaseAdapter;
import com.app.ui.view.EmptyLayout;
import com.app.ui.view.likenetease.LikeNeteasePull2RefreshListView;
import com.app.utils.DebugUntil;
import com.caldemex.zkpt.R;

import java.util.List;

public abstract class MyRefreshFragment<T> extends MyBaseFragment<List<T>>
		implements LikeNeteasePull2RefreshListView.OnRefreshListener,
		LikeNeteasePull2RefreshListView.OnLoadMoreListener {

	protected MyBaseAdapter<T> mAdapter;
	protected LikeNeteasePull2RefreshListView mLikeListView;
	/**
	 * One-based page number sent with every request.
	 */
	protected int pageIndex = 1;
	/**
	 * A result shorter than this is treated as the last page.
	 */
	protected int pageSize = 20;

	protected EmptyLayout mEmptyLayout;
	protected View mSuccessView;

	/**
	 * Set once any result arrives. While it is false, notifyData schedules a first load.
	 */
	protected boolean isNotify;

	public MyRefreshFragment() {
		super();
	}

	public MyRefreshFragment(int viewId) {
		super(viewId);
	}

	@Override
	protected void init() {
		// The layout must contain view_holder_id, error_layout and app_listview. Load-more stays
		// off until a full page comes back.
		mSuccessView = mView.findViewById(R.id.view_holder_id);
		mEmptyLayout = mView.findViewById(R.id.error_layout);
		mLikeListView = mView
				.findViewById(R.id.app_listview);
		mLikeListView.setOnRefreshListener(this);
		mLikeListView.setOnLoadListener(this);
		mLikeListView.setAutoLoadMore(false);
		mLikeListView.setCanLoadMore(false);
		mLikeListView.setCanRefresh(true);
		mLikeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted down by one before indexing the adapter, so list position
				// 1 maps to adapter item 0.
				itemClick(mAdapter.getItem(position-1), position-1);
			}
		});
		mLikeListView.setAdapter(mAdapter);
		initEmptyLayout();
	}
	
	protected void itemClick(T data,int pos) {
		
	}

	@Override
	protected void requestData() {
		// A refresh shows the EmptyLayout loading state instead of the progress dialog; only
		// load-more shows the dialog.
		if (isRefresh) {
			if (mEmptyLayout != null)
				isVisableView(3);
		} else {
			super.requestData();
		}
	}

	/**
	 * 0->数据获取成功 1->数据空刷新 2->数据异常空刷新 3->请求中
	 * 
	 * @param type
	 */
	protected void isVisableView(int type) {
		// Type values other than 0 to 3 leave both views unchanged.
		if (mEmptyLayout != null) {
			if (type == 0) {
				mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
				mSuccessView.setVisibility(View.VISIBLE);
			} else if (type == 1) {
				mEmptyLayout.setErrorType(EmptyLayout.NODATA);
				mSuccessView.setVisibility(View.GONE);
			} else if (type == 2) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				mSuccessView.setVisibility(View.GONE);
			} else if (type == 3) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				mSuccessView.setVisibility(View.GONE);
			}
		}
	}

	private void initEmptyLayout() {
		if (mEmptyLayout != null) {
			mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the empty or error layout retries from page 1.
					onRefresh();
				}
			});
		}
	}

	public void setNotify(boolean isNotify) {
		this.isNotify = isNotify;
	}

	@Override
	public void success(List<T> data) {
		// The state view changes only on a refresh; appended pages leave it as it is.
		if (isRefresh) {
			if (data != null && data.size() > 0) {
				isVisableView(0);
			} else {
				isVisableView(1);
			}
		}
		isNotify = true;
		mLikeListView.stopCommplete();
		if (data != null) {
			if (data.size() > 0) {
				if (isRefresh) {
					// The list is cleared only when rows arrived, so an empty refresh keeps the
					// old rows behind the NODATA layout.
					mAdapter.clearAll();
				}
				// Reset only when rows arrived; after an empty load-more it stays false.
				isRefresh = true;
				// With pageSize 20, a page of 20 rows keeps load-more enabled, while a page of 7
				// rows disables it.
				if (data.size() < pageSize) {
					mLikeListView.setAutoLoadMore(false);
					mLikeListView.setCanLoadMore(false);
				} else {
					mLikeListView.setAutoLoadMore(true);
					mLikeListView.setCanLoadMore(true);
				}
				mAdapter.addData(data);
			}
		} else {
			DebugUntil.createInstance().toastStr("无可用数据");
		}
		super.success(data);
	}

	@Override
	public void failed(VolleyError error) {
		if (isRefresh) {
			isVisableView(2);
		}
		// Undoes the increment from onLoadMore so the same page is requested next time. Page 1 is
		// never decremented.
		if (pageIndex != 1)
			pageIndex--;
		mLikeListView.stopCommplete();
		super.failed(error);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		pageIndex++;
		requestData();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 1;
		requestData();
	}

	/**
	 * Type 0 starts a new query string with "?"; any other type appends with "&". With pageIndex
	 * 2, type 0 gives "?pageSize=20&pageIndex=2".
	 */
	protected String getCurrentPage(int type) {
		if (type == 0)
			return "?pageSize=" + pageSize + "&pageIndex=" + pageIndex;
		else
			return "&pageSize=" + pageSize + "&pageIndex=" + pageIndex;
	}

	public void notifyData() {
		// Does nothing once data has loaded.
		if (!isNotify) {
			if (mEmptyLayout != null) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			}
			// The fetch of page 1 runs 500 ms later, on the looper of the calling thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					onRefresh();
				}
			}, 500);
		}
	}

}
