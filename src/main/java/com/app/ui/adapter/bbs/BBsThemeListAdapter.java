/*
 * Builds topic rows that show the author's avatar and nick, an optional tag, the title, content
 * text, post time and a nested thumbnail grid. Each row view owns one BBsThemeGridAdapter created
 * when the row is inflated. On every bind that adapter is cleared and, if the topic has pictures,
 * handed the topic's id, title and picture paths. Touches on the grid outside any thumbnail open
 * BBsThemeDetailActivity with this topic's id and title.
 */
package com.app.ui.adapter.bbs;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.UserShowModel;
import com.app.bean.bbs.BBsThemeListBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.bbs.BBsThemeDetailActivity;
import com.app.ui.adapter.MyBaseAdapter;
import com.app.utils.AppConfig;
import com.app.utils.ListViewInnerGridView;
import com.app.utils.StringUtil;
import com.app.utils.roundimage.RoundedImageView;
import com.caldemex.zkpt.R;

/**
 * 话题适配器
 *
 */
public class BBsThemeListAdapter extends MyBaseAdapter<BBsThemeListBean>{

	public BBsThemeListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.bbs_theme_list_item_layout, null);
			holderView = new HolderView();
			
			holderView.title = convertView.findViewById(R.id.theme_title);
			holderView.name = convertView.findViewById(R.id.theme_head_name);
			holderView.time = convertView.findViewById(R.id.theme_time);
			holderView.detail = convertView.findViewById(R.id.theme_detail_text);
			holderView.tv_tag = convertView.findViewById(R.id.theme_tv_tag);
			
			holderView.img_head = convertView.findViewById(R.id.theme_head_img);
			holderView.grid = convertView.findViewById(R.id.theme_grid);
			
			convertView.setTag(holderView);
			// The nested adapter belongs to the row view and is reused when the view is recycled,
			// rather than recreated on every bind.
			holderView.adapter = new BBsThemeGridAdapter(mContext);
			holderView.grid.setAdapter(holderView.adapter);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		
		// Set on every bind so the callback reads the current position, not the one the recycled
		// view was created for.
		holderView.grid.setOnTouchInvalidPositionListener(new ListViewInnerGridView.OnTouchInvalidPositionListener() {
			
			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				Intent intent = new Intent();
				intent.putExtra("id", mData.get(position).getID());
				intent.putExtra("title", mData.get(position).getTitle());
				startMyActivity(intent, BBsThemeDetailActivity.class);
				// Returns false after starting the activity, and this value is handed back to
				// ListViewInnerGridView.
				return false;
			}
		});
		UserShowModel temp = mData.get(position).getUser();
		holderView.name.setText(temp.getNick());
		ThisAppApplication.displayUserDefalue(HttpUrls.PRIMARY_URL + temp.getFace(), holderView.img_head);
		// The tag is hidden when empty and shown otherwise. Both states are set because a recycled
		// row keeps its previous visibility.
		if (StringUtil.isEmptyString(mData.get(position).getTag())) {
			holderView.tv_tag.setVisibility(View.GONE);
		}else {
			holderView.tv_tag.setVisibility(View.VISIBLE);
			holderView.tv_tag.setText(mData.get(position).getTag());
		}
		holderView.title.setText(mData.get(position).getTitle());
		holderView.detail.setText(mData.get(position).getContent());
		holderView.time.setText(AppConfig.getFormatTime(mData.get(position).getIntime(), ""));
		
		// Clearing first keeps a recycled row from showing the previous topic's thumbnails when
		// this topic has none.
		holderView.adapter.clearAll();
		if(mData.get(position).getPictures() != null && mData.get(position).getPictures().size() > 0){
			// The id and title are set before the pictures are added.
			holderView.adapter.setData(mData.get(position).getID(),mData.get(position).getTitle());
			holderView.adapter.addData(mData.get(position).getPictures());
		}
		
		return convertView;
	}
	
	private class HolderView{
		TextView name,time,title,tv_tag,detail;
		RoundedImageView img_head;
		ListViewInnerGridView grid;
		BBsThemeGridAdapter adapter;
	}

}
