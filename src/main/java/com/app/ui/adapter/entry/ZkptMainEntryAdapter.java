/*
 * Binds each entry row to a picture, an unread dot, a name, a specialty line and a time text from
 * AppConfig.timeAgo, given the item's time and the pattern yyyy-MM-dd HH:mm:ss. A HolderView
 * stored as the row's tag caches the five child views, so recycled rows are rebound without new
 * lookups.
 */
package com.app.ui.adapter.entry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.entry.ZkptEntryListBean;
import com.app.http.HttpUrls;
import com.app.ui.adapter.MyBaseAdapter;
import com.app.utils.AppConfig;
import com.caldemex.zkpt.R;

public class ZkptMainEntryAdapter extends MyBaseAdapter<ZkptEntryListBean> {

	public ZkptMainEntryAdapter(Context c) {
		super(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.zkpt_bm_item_layout,
					null);
			holderView = new HolderView();
			holderView.img = convertView
					.findViewById(R.id.consult_img);
			holderView.unread = convertView
					.findViewById(R.id.consult_img_flag);
			holderView.title = convertView
					.findViewById(R.id.bm_title_id);
			holderView.sm = convertView.findViewById(R.id.bm_sm_id);
			holderView.time = convertView
					.findViewById(R.id.bm_item_time_id);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// The dot is shown only for unread items and hidden otherwise. It is set in both cases so
		// a recycled row does not keep the previous item's state.
		if (!mData.get(position).isRead()) {
			holderView.unread.setVisibility(View.VISIBLE);
		} else {
			holderView.unread.setVisibility(View.GONE);
		}

		// The image address is the base URL joined with the item's face path.
		ThisAppApplication.display(HttpUrls.PRIMARY_URL
				+ mData.get(position).getFace(), holderView.img);
		holderView.title.setText(mData.get(position).getNice());
		holderView.sm.setText(mData.get(position).getSpecialty());
		holderView.time.setText(AppConfig.timeAgo(
				mData.get(position).getIntime(), "yyyy-MM-dd HH:mm:ss"));

		return convertView;
	}

	private class HolderView {
		ImageView img;
		ImageView unread;
		TextView title;
		TextView sm;
		TextView time;
	}

}
