/*
 * Fills each row of a consultation list with the sender's nickname and avatar, the message
 * content, its formatted time and an unread marker. Views are found once when a row is inflated
 * and cached in a HolderView tag, so recycled rows skip the lookups.
 */
package com.app.ui.adapter.consult;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.UserShowModel;
import com.app.bean.consult.ConsultListBean;
import com.app.http.HttpUrls;
import com.app.ui.adapter.MyBaseAdapter;
import com.app.utils.AppConfig;
import com.app.utils.roundimage.RoundedImageView;
import com.caldemex.zkpt.R;

public class ConsultListAdapter extends MyBaseAdapter<ConsultListBean> {

	public ConsultListAdapter(Context c) {
		super(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.consult_list_item_layout, null);
			holderView = new HolderView();
			holderView.title = convertView
					.findViewById(R.id.consult_title);
			holderView.name = convertView
					.findViewById(R.id.consult_name);
			holderView.time = convertView
					.findViewById(R.id.consult_time);
			holderView.img_tag = convertView
					.findViewById(R.id.consult_img_flag);
			holderView.img_head = convertView
					.findViewById(R.id.consult_img);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// The sender model is fetched once and reused for both the nickname and the avatar.
		UserShowModel model = mData.get(position).getFrom();
		holderView.name.setText(model.getNick());

		// Both branches set visibility because a recycled row still carries the marker state of
		// the item it showed before.
		if (mData.get(position).isIsRead()) {
			holderView.img_tag.setVisibility(View.GONE);
		} else {
			holderView.img_tag.setVisibility(View.VISIBLE);
		}

		// The avatar address is the base URL joined with the sender's face path.
		ThisAppApplication.displayUserDefalue(
				HttpUrls.PRIMARY_URL + model.getFace(), holderView.img_head);

		holderView.title.setText(mData.get(position).getContent());
		holderView.time.setText(AppConfig.getFormatTime(mData.get(position)
				.getIntime(), ""));

		return convertView;
	}

	private class HolderView {
		RoundedImageView img_head;
		TextView name;
		TextView title;
		ImageView img_tag;
		TextView time;
	}

}
