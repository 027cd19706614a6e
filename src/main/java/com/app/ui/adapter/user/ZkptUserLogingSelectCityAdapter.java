/*
 * Shows each selectable item as a single text row holding the item's name. The row layout is
 * inflated only when no recycled view is offered, and its TextView is kept in a HolderView tag.
 */
package com.app.ui.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bean.user.ZkptUserDemonBean;
import com.app.ui.adapter.MyBaseAdapter;
import com.caldemex.zkpt.R;

public class ZkptUserLogingSelectCityAdapter extends
		MyBaseAdapter<ZkptUserDemonBean> {

	public ZkptUserLogingSelectCityAdapter(Context c) {
		super(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.zkpt_login_select_item_layout, null);
			holderView = new HolderView();
			holderView.txt = convertView
					.findViewById(R.id.login_select_item_txt_id);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// Text is reset on every call since a recycled row still shows the previous item's name.
		holderView.txt.setText(mData.get(position).getName());
		return convertView;
	}

	private class HolderView {
		TextView txt;
	}
}
