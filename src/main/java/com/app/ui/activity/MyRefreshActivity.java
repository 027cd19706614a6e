/*
 * A paged list screen: pull-to-refresh reloads page 1, load-more asks for the next page, and
 * success fills mAdapter. The fields isRefresh and pageIndex carry the kind of request from
 * onRefresh or onLoadMore through requestData into success or failed. Subclasses must create
 * mAdapter before init runs and add getCurrentPage to their URL.
 */
package com.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.app.ui.adapter.MyBaseAdapter;
import com.app.ui.view.likenetease.LikeNeteasePull2RefreshListView;
import com.caldemex.zkpt.R;

import java.util.List;

public abstract class MyRefreshActivity<T> extends MyBaseActivity<List<T>> implements LikeNeteasePull2RefreshListView.OnRefreshListener, LikeNeteasePull2RefreshListView.OnLoadMoreListener {
    protected int pageIndex = 1;
    protected int pageSize = 20;
    protected boolean isRefresh = true;
	protected LikeNeteasePull2RefreshListView mLikeListView;
    protected MyBaseAdapter<T> mAdapter;
    protected boolean isToast = true;//无数据时是否提示，默认为是

    @Override
    protected void init() {
        mLikeListView = findViewById(R.id.app_listview);
        mLikeListView.setOnRefreshListener(this);
        mLikeListView.setOnLoadListener(this);
        mLikeListView.setAutoLoadMore(false);
        mLikeListView.setCanLoadMore(false);
        mLikeListView.setCanRefresh(true);
        mLikeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one before the lookup, so row 1 maps to adapter item 0.
                itemClick(mAdapter.getItem(position - 1));
            }
        });
        mLikeListView.setAdapter(mAdapter);
    }

    protected void itemClick(T item) {

    }

    @Override
    protected void requestData() {

        // A refresh shows the loading state in the empty layout instead of the dialog; load-more
        // shows the dialog through super.
        if (isRefresh){
            if (mEmptyLayout != null) {
				isVisableView(3);
            }
        } else {
            super.requestData();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void success(List<T> obj) {
		if (isRefresh) {
			if(obj != null && obj.size() > 0) {
				// Only a refresh switches between the content and the no-data view; an empty later
				// page leaves the list shown.
				isVisableView(0);
			} else {
				isVisableView(1);
			}
		}
		mLikeListView.stopCommplete();
		if (obj != null) {
			if (obj.size() > 0) {
				if (isRefresh) {
					mAdapter.clearAll();
				}
				// Resets the flag, so a later request that does not go through onLoadMore is
				// treated as a refresh.
				isRefresh = true;
				// A full page means more may follow. With pageSize 20, 20 items enable load-more,
				// while 12 disable it.
				if (obj.size() < pageSize) {
					mLikeListView.setAutoLoadMore(false);
					mLikeListView.setCanLoadMore(false);
				} else {
					mLikeListView.setAutoLoadMore(true);
					mLikeListView.setCanLoadMore(true);
				}
				mAdapter.addData(obj);
			} else {
				if(isToast) {
					noThisData();
				}
			}
		} else {
			if(isToast) {
				noThisData();
			}
		}
        super.success(obj);
    }

	protected void noThisData() {
		
	}
    @Override
	protected void emptyLayoutClick() {
    	onRefresh();
		super.emptyLayoutClick();
	}
	@Override
    public void failed(VolleyError error) {
        if (isRefresh) {
			isVisableView(2);
        }
        // Rolls back the page that failed, so pageIndex 3 becomes 2 and the next load-more asks
        // for page 3 again; page 1 stays 1.
        pageIndex= pageIndex != 1 ? pageIndex-1 : 1;
        if (mLikeListView!=null)mLikeListView.stopCommplete();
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
     * 获取分页参数
     */
	protected String getCurrentPage(int type) {
		// Type 0 starts a query string and any other type extends one, giving
		// "?pageSize=20&pageIndex=1" or "&pageSize=20&pageIndex=1".
		return type == 0 ? "?pageSize=" + pageSize + "&pageIndex=" + pageIndex : "&pageSize=" + pageSize + "&pageIndex=" + pageIndex;
	}
}
