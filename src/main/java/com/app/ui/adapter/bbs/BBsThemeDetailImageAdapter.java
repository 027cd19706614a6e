/*
 * Lists a topic's pictures one per row, loading each from HttpUrls.PRIMARY_URL plus its stored
 * path. Once a bitmap arrives, it is resized to fill the screen width with its aspect ratio kept.
 * Rows are recycled through a HolderView tag, and the load listener updates the image's layout
 * params after loading.
 */
package com.app.ui.adapter.bbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.ThisAppApplication;
import com.app.http.HttpUrls;
import com.app.ui.adapter.MyBaseAdapter;
import com.app.utils.AppConfig;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.caldemex.zkpt.R;

/**
 * 内容对象图片适配器
 * 
 */
public class BBsThemeDetailImageAdapter extends MyBaseAdapter<String> {

	public BBsThemeDetailImageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HolderView holderView;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.bbs_theme_detail_list_img_layout, null);
			holderView = new HolderView();
			holderView.img = convertView.findViewById(R.id.bbs_theme_detail_list_item_icon_id);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// The listener receives this row's ImageView as view, so the params changed below belong
		// to this row's image.
		ThisAppApplication.display(HttpUrls.PRIMARY_URL + mData.get(position), holderView.img,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();
				float screenWidth = AppConfig.getScreenWidth();
				// Example: a 720x480 bitmap on a 1440-pixel-wide screen gives ratio 2 and height
				// 960. Width becomes MATCH_PARENT, and only a top margin is added here.
				float ratio = screenWidth / width;
				float fHeight =  height * ratio;
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
				params.width = LinearLayout.LayoutParams.MATCH_PARENT;
				params.height = (int) fHeight;
				params.topMargin  = mContext.getResources().getDimensionPixelSize(R.dimen.space_12);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});

		return convertView;
	}

	private class HolderView {
		ImageView img;
	}

}
