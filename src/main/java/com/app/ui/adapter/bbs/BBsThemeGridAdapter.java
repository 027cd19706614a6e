/*
 * Shows a topic's pictures as square thumbnails, four to a grid row, and every cell opens the
 * topic detail screen. The side of each cell is computed once in the constructor and applied as
 * fixed layout params to each newly inflated cell.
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
import com.app.ui.activity.bbs.BBsThemeDetailActivity;
import com.app.ui.adapter.MyBaseAdapter;
import com.app.utils.AppConfig;
import com.caldemex.zkpt.R;

/**
 * 正方形的图片适配器
 *
 */
public class BBsThemeGridAdapter extends MyBaseAdapter<String> {

	/**
	 * Side length in pixels of each square thumbnail.
	 */
	private int screen;
	
	public BBsThemeGridAdapter(Context context) {
		super(context);
		// Subtracts four space_10 margins and three space_8 gaps from the screen width, then
		// splits the rest into four. Example: a 1080-pixel screen with 30- and 24-pixel dimens
		// leaves 888, so each side is 222.
		int width = AppConfig.getScreenWidth() - mContext.getResources().getDimensionPixelOffset(R.dimen.space_10) * 4 - mContext.getResources().getDimensionPixelOffset(R.dimen.space_8) * 3;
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
				// Every cell sends the same inherited id and title, so whichever picture is tapped
				// opens the same topic.
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				startMyActivity(intent, BBsThemeDetailActivity.class);
			}
		});
		
		return convertView;
	}

	private class HolderView{
		ImageView img;
		LinearLayout linearLayout;
	}
}
