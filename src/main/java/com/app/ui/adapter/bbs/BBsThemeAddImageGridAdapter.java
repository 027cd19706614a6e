/*
 * Grid adapter for images attached to a new post, kept in the inherited mList, whose last entry is
 * an add-button marker. Adding inserts each picture before that marker, the size cap drops the
 * marker once the grid is full, and deleting puts it back.
 */
package com.app.ui.adapter.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.ThisAppApplication;
import com.app.bean.bbs.BBsThemeAddPic;
import com.app.utils.AppConfig;
import com.caldemex.zkpt.R;

import java.util.ArrayList;

public class BBsThemeAddImageGridAdapter extends
		BBsThemeAddImageListAdapter<BBsThemeAddPic> {
	private int maxSize = 8;
	private int screen;

	public BBsThemeAddImageGridAdapter(Context context, int max) {
		super(context);
		mContext = context;
		this.maxSize = max;
		// Screen width minus three space_5 gaps and two space_15 margins, split into four square
		// cells: with width 1080 and dimens 10 and 30, that gives (1080-30-60)/4 = 247 px.
		int temp = AppConfig.getScreenWidth()
				- (mContext.getResources().getDimensionPixelOffset(R.dimen.space_5) * 3)
				- (mContext.getResources().getDimensionPixelOffset(R.dimen.space_15) * 2);
		screen = temp / 4;
	}

	public ArrayList<String> getSourceList() {
		ArrayList<String> list = new ArrayList<String>();
		for (BBsThemeAddPic info : mList) {
			// The marker entry is skipped so that only real image paths are returned.
			if (!info.isAddButton())
				list.add(info.getSource_image());
		}
		return list;
	}

	public void addItem(BBsThemeAddPic info) {
		// Insertion index size-1 places the picture ahead of the marker, so the list must already
		// hold at least that entry.
		mList.add(mList.size() - 1, info);
		// With max 8, seven pictures plus the marker fill the list; an eighth picture makes nine
		// entries, and index 8, the marker, is removed.
		if (mList.size() > maxSize) {
			mList.remove(maxSize);
		}
		notifyDataSetChanged();
	}

	public void deleteItem(int position) {
		// Removing a picture frees a slot, so the marker is re-added at the end if the cap had
		// dropped it.
		mList.remove(mList.get(position));
		boolean hasAddButton = false;
		for (BBsThemeAddPic info : mList) {
			if (info.isAddButton()) {
				hasAddButton = true;
			}
		}
		if (!hasAddButton) {
			BBsThemeAddPic info = new BBsThemeAddPic();
			info.setAddButton(true);
			info.setSource_image("");
			mList.add(info);
		}
		notifyDataSetChanged();
	}

	public void deleteAllItem() {
		mList.clear();
		BBsThemeAddPic info = new BBsThemeAddPic();
		info.setAddButton(true);
		info.setSource_image("");
		mList.add(info);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public ImageView image;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bbs_theme_grid_item_layout, null);
			holder = new ViewHolder();
			holder.image = convertView
					.findViewById(R.id.theme_grid_img);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screen, screen);
			holder.image.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (!mList.get(position).isAddButton()) {
			ThisAppApplication.display("file://" + mList.get(position).getSource_image(), holder.image);
		} else {
			ThisAppApplication.displayReource("drawable://" + R.drawable.ic_add_image_button, holder.image);
		}
		return convertView;
	}
}
