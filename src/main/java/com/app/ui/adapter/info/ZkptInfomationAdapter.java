/*
 * Binds notification rows, drawing the subject in one color when unread and another when read. The
 * icon is picked from the link type together with the read flag. The content and a time text from
 * AppConfig.timeAgo fill the remaining fields. Child views are cached in a HolderView tag when a
 * row is inflated.
 */
package com.app.ui.adapter.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bean.info.InforLinkBean;
import com.app.bean.info.ZkptInformationListBean;
import com.app.ui.adapter.MyBaseAdapter;
import com.app.utils.AppConfig;
import com.caldemex.zkpt.R;

public class ZkptInfomationAdapter extends MyBaseAdapter<ZkptInformationListBean> {

	public ZkptInfomationAdapter(Context c) {
		super(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.zkpt_notification_item_layout,
					null);
			holderView = new HolderView();
			holderView.img = convertView
					.findViewById(R.id.consult_img);
			holderView.title = convertView
					.findViewById(R.id.bm_title_id);
			holderView.sm = convertView.findViewById(R.id.bm_sm_id);
			holderView.time = convertView
					.findViewById(R.id.bm_item_time_id);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		InforLinkBean linkBean = mData.get(position).getLink();
		
		// Defaults to 0 when the item has no link, which falls to the last branch below and leaves
		// the row without an icon.
		int type=0;
		if (linkBean != null) {
			type = linkBean.getType();
		}

		boolean isread = mData.get(position).isIsRead();
		if (!isread) {// 未读
			// Color is set for both states because a recycled row keeps whatever color it was
			// given last.
			holderView.title.setTextColor(mContext.getResources().getColor(R.color.text_one));
		} else {// 已读
			holderView.title.setTextColor(mContext.getResources().getColor(R.color.text_second));
		}

		// 按链接类型和已读状态选择图标
		if (type == 1) {
			if (isread) {
				holderView.img.setBackgroundResource(R.drawable.info_2_read);
			} else {
				holderView.img.setBackgroundResource(R.drawable.info_2_unread);
			}
		} else if (type == 2) {
			if (isread) {
				holderView.img.setBackgroundResource(R.drawable.info_1_read);
			} else {
				holderView.img.setBackgroundResource(R.drawable.info_1_unread);
			}
		} else if (type == 3) {
			if (isread) {
				holderView.img.setBackgroundResource(R.drawable.info_3_read);
			} else {
				holderView.img.setBackgroundResource(R.drawable.info_3_unread);
			}
		} else {
			// Resource 0 clears the background, so a row reused from an item with an icon shows no
			// icon for a link type outside 1 to 3.
			holderView.img.setBackgroundResource(0);
		}

		holderView.title.setText(mData.get(position).getSubject());
		holderView.time.setText(AppConfig.timeAgo(
				mData.get(position).getIntime(),"yyyy-MM-dd HH:mm:ss"));

		holderView.sm.setText(mData.get(position).getContent());

		return convertView;
	}

	private class HolderView {
		ImageView img;
		TextView title;
		TextView sm;
		TextView time;
	}

}
