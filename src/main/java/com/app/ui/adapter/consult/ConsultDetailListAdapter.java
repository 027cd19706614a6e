/*
 * Shows a consultation conversation as chat bubbles. Each row uses either a left layout for
 * messages from others or a right layout for messages whose sender ID equals the user ID stored in
 * shared preferences. getItemViewType makes that choice, and getViewTypeCount declares the two
 * kinds so the list recycles rows only within one kind. getView relies on that to cast a recycled
 * row's tag to the holder of the matching layout. addButtomData places a fetched batch ahead of
 * the messages already shown.
 */
package com.app.ui.adapter.consult;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.consult.ConsultDetailBean;
import com.app.http.HttpUrls;
import com.app.ui.adapter.MyBaseAdapter;
import com.app.utils.AppConfig;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.caldemex.zkpt.R;

import java.util.ArrayList;
import java.util.List;

public class ConsultDetailListAdapter extends MyBaseAdapter<ConsultDetailBean> {

	/**
	 * Must equal the number of distinct values getItemViewType can return, 0 and 1 here, because
	 * the list keeps one recycle pool per type.
	 */
	private static final int ITEMCOUNT = 2;// 消息类型的数量

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;// 收到对方的消息
		int IMVT_TO_MSG = 1;// 发送出去的消息
	}

	public ConsultDetailListAdapter(Context c) {
		super(c);
	}

	@Override
	public int getItemViewType(int position) {
		// The stored user ID is read on every call, and the sender ID is the receiver of equals,
		// so each message needs a sender with a non-null ID.
		String userId = SharedPreferencesUtil.getInstance().getUserId();
		String tempId = mData.get(position).getFrom().getID();
		if (tempId.equals(userId)) {
			return IMsgViewType.IMVT_TO_MSG;
		} else {
			return IMsgViewType.IMVT_COM_MSG;
		}
	}

	@Override
	public int getViewTypeCount() {
		return ITEMCOUNT;
	}

	/**
	 * 获取更多信息
	 * 
	 * @param ls
	 */
	public void addButtomData(List<ConsultDetailBean> ls) {
		// The new batch is copied first and the current items are appended, so existing [C, D]
		// plus [A, B] become [A, B, C, D]. mData itself is cleared and refilled, so the inherited
		// list object stays the same.
		List<ConsultDetailBean> list = new ArrayList<ConsultDetailBean>();
		for (ConsultDetailBean bean : ls) {
			list.add(bean);
		}
		list.addAll(mData);
		mData.clear();
		mData.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsultDetailBean entity = mData.get(position);

		int type = getItemViewType(position);
		if (type == IMsgViewType.IMVT_COM_MSG) {// 收到对方的消息
			HolderView holderViewLeft;
			if (convertView == null) {
				convertView = mLayoutInflater
						.inflate(R.layout.consult_detail_item_left_layout, null);
				holderViewLeft = new HolderView();
				holderViewLeft.time = convertView
						.findViewById(R.id.zx_sendtime);
				holderViewLeft.content = convertView
						.findViewById(R.id.zx_chatcontent);
				holderViewLeft.img = convertView
						.findViewById(R.id.zx_img);
				// Makes links in the HTML content clickable; it is set once at inflation because
				// it stays on the view when the row is recycled.
				holderViewLeft.content.setMovementMethod(LinkMovementMethod
						.getInstance());
				convertView.setTag(holderViewLeft);
			} else {
				holderViewLeft = (HolderView) convertView.getTag();
			}

			holderViewLeft
					.time
					.setText(AppConfig.getFormatTime(
							mData.get(position).getIntime(),
							"yyyy-MM-dd HH:mm:ss"));
			holderViewLeft.content.setText(Html.fromHtml(entity.getContent()));

			// The avatar address is the base URL joined with the sender's face path.
			ThisAppApplication.displayUserDefalue(
					HttpUrls.PRIMARY_URL+ mData.get(position).getFrom().getFace(),
					holderViewLeft.img);
		} else {// 发送出去的消息
			HolderView holderViewRight;

			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.consult_detail_item_right_layout, null);
				holderViewRight = new HolderView();
				holderViewRight.time = convertView
						.findViewById(R.id.zx_sendtime);
				holderViewRight.content = convertView
						.findViewById(R.id.zx_chatcontent);
				holderViewRight.img = convertView
						.findViewById(R.id.zx_img);
				holderViewRight.content.setMovementMethod(LinkMovementMethod
						.getInstance());
				convertView.setTag(holderViewRight);
			} else {
				holderViewRight = (HolderView) convertView.getTag();
			}

			holderViewRight
					.time
					.setText(AppConfig.getFormatTime(
							mData.get(position).getIntime(),
							"yyyy-MM-dd HH:mm:ss"));
			holderViewRight
					.content.setText(Html.fromHtml(entity.getContent()));

			ThisAppApplication.displayUserDefalue(
					HttpUrls.PRIMARY_URL + mData.get(position).getFrom().getFace(),
					holderViewRight.img);

		}

		return convertView;
	}

	private class HolderView {
		public TextView time;
		public TextView content;
		public ImageView img;
	}

}
