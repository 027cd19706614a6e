/*
 * Lists replies to a thread as single styled lines of nick, content and relative time, and ties
 * each row to a shared EditText used for composing. Tapping a row prefills that field with a reply
 * prefix and opens the keyboard. A delete icon appears only on replies whose user ID matches the
 * stored one; it sends a DELETE and removes the row when that succeeds. themeComment posts a new
 * reply without touching the list. The context must be a MyBaseActivity, since progress dialogs
 * are shown and dismissed through casts to it.
 */
package com.app.ui.adapter.bbs;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.bean.bbs.BBsThemeCommentReq;
import com.app.bean.bbs.BBsThemeDetailBean;
import com.app.bean.bbs.ReplyListModel;
import com.app.http.HttpCallBackUi;
import com.app.http.HttpRequestTool;
import com.app.http.HttpUrls;
import com.app.ui.activity.MyBaseActivity;
import com.app.utils.AppConfig;
import com.app.utils.DebugUntil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.caldemex.zkpt.R;

import java.util.List;

public class BBsThemeCommentDetailAdapter extends BaseAdapter {
	/**
	 * Held by reference from setListData, so removals in postDelete also change the caller's list.
	 */
	private List<ReplyListModel> mData = null;
	private String str = "";
	private EditText editText;
	private Context context;

	public BBsThemeCommentDetailAdapter(Context context, EditText editText) {
		this.editText = editText;
		this.context = context;
	}

	public void setListData(List<ReplyListModel> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for any row before data is set.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.bbs_theme_comment_item_layout, null);
			holderView = new HolderView();

			holderView.txt = convertView
					.findViewById(R.id.bbs_theme_comment_item_txt_id);
			holderView.img_delete = convertView
					.findViewById(R.id.bbs_theme_comment_item_dele_id);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Ownership is decided by comparing trimmed IDs, so surrounding spaces on either side do
		// not hide the delete icon.
		String id = SharedPreferencesUtil.getInstance().getUserId().trim();

		if (id.equals(mData.get(position).getUser().getID().trim())) {
			holderView.img_delete.setVisibility(View.VISIBLE);
		} else {
			holderView.img_delete.setVisibility(View.GONE);
		}
		String temp = mData.get(position).getUser().getNick() + ": ";
		String time = "  "
				+ AppConfig.timeAgo(mData.get(position).getIntime(), null);

		String content = temp + mData.get(position).getContent();
		// Character ranges for styling: for nick "Li", temp "Li: " gives 0..4; with content "Li:
		// hi" (length 6) and a time string of length 7, the time range is 6..13, right after the
		// content.
		int[] len1 = { 0, temp.length() };
		int[] len2 = { content.length(), content.length() + time.length() };
		holderView.txt.setText(styleNameAndTime(content + time, len1, len2,
				R.color.bbs_name_color, R.color.bbs_time_color, 26, 22));
		// Listeners are reassigned on every bind, so a recycled view acts on its current position.
		holderView.txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				editText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);

				// The prefix is kept in str, and the cursor is moved to its end so typing
				// continues after it.
				str = "回复  " + mData.get(position).getUser().getNick() + ":";
				editText.setText(str);
				editText.setSelection(editText.getText().toString().length());
			}
		});

		holderView.img_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String id = SharedPreferencesUtil.getInstance().getUserId()
						.trim();
				// Ownership is checked again at click time because the stored user ID can change
				// after the row was bound.
				if (id.equals(mData.get(position).getUser().getID().trim())) {
					((MyBaseActivity<?>) context).shouCustomProgressDialog();
					postDelete(position, mData.get(position).getID());
				}
			}
		});
		return convertView;
	}

	/**
	 * 对主题做出的评论
	 * 
	 * @param data
	 */
	public void themeComment(BBsThemeCommentReq data) {
		HttpRequestTool<String> http = new HttpRequestTool<String>();
		TypeToken<String> typeUtil = new TypeToken<String>() {
		};
		http.setHttpCallBackUi(new HttpCallBackUi<String>() {

			@Override
			public void success(String data) {
				((MyBaseActivity<?>) context).dissmisCustomProgressDialog();
				DebugUntil.createInstance().toastStr("评论成功");
			}

			@Override
			public void requestType(String Type) {
			}

			@Override
			public void failed(VolleyError error) {
				((MyBaseActivity<?>) context).dissmisCustomProgressDialog();
				DebugUntil.createInstance().toastStr(error.toString());
			}
		});
		// The request object is sent as the POST body to /BBS/Reply/Official; both outcomes
		// dismiss the activity's progress dialog.
		http.setBodyData(data);
		http.cloneRequest(Request.Method.POST, HttpUrls.PRIMARY_URL
				+ "/BBS/Reply/Official", typeUtil, "ThemeReply");
	}

	/**
	 * 删除评论
	 * 
	 * @param pos
	 * @param id
	 */
	private void postDelete(final int pos, int id) {
		HttpRequestTool<BBsThemeDetailBean> mHttpRequestTool = new HttpRequestTool<BBsThemeDetailBean>();
		mHttpRequestTool
				.setHttpCallBackUi(new HttpCallBackUi<BBsThemeDetailBean>() {
					@Override
					public void success(BBsThemeDetailBean data) {
						((MyBaseActivity<?>) context)
								.dissmisCustomProgressDialog();
						// Removes the row at the position captured when it was bound, then
						// refreshes the list.
						mData.remove(pos);
						notifyDataSetChanged();
						DebugUntil.createInstance().toastStr("删除成功！");
					}

					@Override
					public void requestType(String Type) {
					}

					@Override
					public void failed(VolleyError error) {
						((MyBaseActivity<?>) context)
								.dissmisCustomProgressDialog();
						DebugUntil.createInstance().toastStr(error.toString());
					}
				});
		TypeToken<BBsThemeDetailBean> mTypeToken = new TypeToken<BBsThemeDetailBean>() {
		};
		// The reply ID is appended to HttpUrls.ThemeReply as a path segment.
		mHttpRequestTool.cloneRequest(Request.Method.DELETE,
				HttpUrls.ThemeReply + "/" + id, mTypeToken, "ThemeReplyDel");
	}

	private class HolderView {
		TextView txt;
		ImageView img_delete;
	}

	private SpannableStringBuilder styleNameAndTime(String str, int[] nameRange, int[] timeRange,
			int nameColor, int timeColor, int nameSize, int timeSize) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);

		if (nameRange != null) {
			// The name span uses 13sp converted to pixels, while the time span uses timeSize
			// directly as pixels, which is 22 when called from getView.
			float f = AppConfig.sp2px(context.getResources(), 13);
			AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) (f));
			builder.setSpan(span, nameRange[0], nameRange[1],
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The color arguments are resource IDs, resolved here into color values.
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
					.getResources().getColor(nameColor));

			builder.setSpan(colorSpan, nameRange[0], nameRange[1],
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (timeRange != null) {
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(timeSize);
			builder.setSpan(span, timeRange[0], timeRange[1],
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
					.getResources().getColor(timeColor));
			builder.setSpan(colorSpan, timeRange[0], timeRange[1],
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		return builder;
	}
}
