/*
 * Shows thread images in a full-screen swipeable pager. It reads the URL list from the "list"
 * extra and the start index from "pos". A PagerAdapter creates one PhotoView per URL, and a page
 * listener keeps the "current/total" counter in step. Tapping a photo closes the screen, and
 * finish clears the intent list.
 */
package com.app.ui.activity.bbs;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.http.HttpUrls;
import com.app.ui.activity.MyBaseActivity;
import com.app.utils.PhotoViewPager;
import com.caldemex.zkpt.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 帖子图片查看
 */
public class BBsThemeImageScanActivity extends MyBaseActivity<String> {

	private SamplePagerAdapter mAdapter;
	private PhotoViewPager mViewPager;
	private TextView mTotal;
	private TextView mCurrent;
	private List<String> listStr;
	
	@Override
	protected int getActivitylayout() {
		return R.layout.bbs_theme_img_scan_layout;
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	public void init() {
		int pos = getIntent().getIntExtra("pos", 0);
		// The "list" extra must be present: addData skips null, but the counter below reads its
		// size.
		listStr =  getIntent().getStringArrayListExtra("list");
		mViewPager = findViewById(R.id.img_detail_test_pager);
		mTotal = findViewById(R.id.img_total_id);
	    mCurrent = findViewById(R.id.img_current_id);
	    
		mAdapter = new SamplePagerAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new GuidePageChangeListener());
		// The URLs are loaded before setCurrentItem, so the start index falls inside the pager's
		// count.
		mAdapter.addData(listStr);
		// The position is 0-based and shown 1-based. Evaluation runs left to right, so pos 2 first
		// becomes 3 and then "3".
		mCurrent.setText(pos+1+"");
		mTotal.setText("/"+listStr.size());
		mViewPager.setCurrentItem(pos);
	}

	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Page 0 shows "1". The total is read from listStr, which finish clears only when the
			// screen closes.
			mCurrent.setText(arg0+1+"");
			mTotal.setText("/"+listStr.size());
		}

	}

	class SamplePagerAdapter extends PagerAdapter {
		/**
		 * The adapter keeps its own copy filled by addAll, so clearing listStr in finish does not
		 * empty the pages.
		 */
		private List<String> list = new ArrayList<String>();

		public SamplePagerAdapter() {
		}

		@Override
		public int getCount() {
			return list.size();
		}
		
		public void addData(List<String> ls){
			if(ls != null){
				list.addAll(ls);
				// Without this notify, the ViewPager would not pick up the new count returned by
				// getCount.
				notifyDataSetChanged();
			}
			
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			String url = list.get(position);
			if(!url.contains("http://")){ //相对地址补全为完整链接
				url=HttpUrls.PRIMARY_URL+url;
			}
			ThisAppApplication.display(url,photoView);
			
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View arg0, float arg1, float arg2) {
					BBsThemeImageScanActivity.this.finish();
				}
			});	
			// addView with explicit sizes replaces the WRAP_CONTENT params set above, so each
			// photo fills the page.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// instantiateItem returns the PhotoView itself as the page key, so destroyItem can
			// cast and remove it, and isViewFromObject compares by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	@Override
	public void finish() {
		if(listStr != null){
			listStr.clear();
		}
		super.finish();
	}
}
