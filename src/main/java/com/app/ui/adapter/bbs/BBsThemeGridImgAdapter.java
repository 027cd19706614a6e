/*
 * Shows a post's pictures as square thumbnails four to a row, and tapping one opens the image
 * browser at that picture's index. It sizes cells like the topic grid but reserves only two
 * space_10 margins, so its cells come out slightly larger on the same screen.
 */
package com.app.ui.adapter.bbs;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.ThisAppApplication;
import com.app.http.HttpUrls;
import com.app.ui.activity.bbs.BBsThemeImageScanActivity;
import com.app.ui.adapter.MyBaseAdapter;
import com.app.utils.AppConfig;
import com.caldemex.zkpt.R;

import java.io.Serializable;

/**
 * 正方形的图片适配器（帖子）
 *
 */
public class BBsThemeGridImgAdapter extends MyBaseAdapter<String> {

	private int screen;
	
	public BBsThemeGridImgAdapter(Context context) {
		super(context);
		// Example: a 1080-pixel screen with a 30-pixel space_10 and a 24-pixel space_8 leaves 1080
		// - 60 - 72 = 948, giving 237-pixel cells.
		int width = AppConfig.getScreenWidth() - mContext.getResources().getDimensionPixelOffset(R.dimen.space_10) * 2 - mContext.getResources().getDimensionPixelOffset(R.dimen.space_8) * 3;
		screen = width / 4 ;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		HolderView holderView;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.bbs_theme_grid_item_layout, null);
			holderView = new HolderView();
			holderView.linearLayout = convertView.findViewById(R.id.theme_grid_linear);
			holderView.img = convertView.findViewById(R.id.theme_grid_img);
			// Size is set only on first inflation. Recycled cells keep it, which holds because
			// screen never changes after construction.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screen, screen);
			holderView.img.setLayoutParams(params);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		ThisAppApplication.display(HttpUrls.PRIMARY_URL + mData.get(position), holderView.img);
		
		holderView.linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// position is the cell's index in this adapter's data, and it is sent along with
				// the inherited list field.
				intent.putExtra("pos", position);
				intent.putExtra("list", (Serializable) list);
				startMyActivity(intent, BBsThemeImageScanActivity.class);
			}
		});
		
		return convertView;
	}

	private class HolderView{
		ImageView img;
		LinearLayout linearLayout;
	}
}
