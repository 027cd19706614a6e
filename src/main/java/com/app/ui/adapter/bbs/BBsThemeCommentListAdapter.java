/*
 * Feeds a single list that shows a topic's pictures first and its comments after them, reporting
 * two row types and a count equal to pictures plus comments. getItemViewType treats the first
 * mPicBig.size() positions as picture rows, and getView subtracts that same count to find the
 * comment index for every later row. Picture rows stretch each loaded bitmap to the screen width
 * and open the image browser with the whole picture list. Comment rows show author, floor number,
 * date, reply count and up to two styled reply previews, and open the comment detail screen.
 * Because positions are split by the picture count, adding pictures through addImageDataBig shifts
 * every comment row down by that many positions.
 */
package com.app.ui.adapter.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.bbs.BBsThemeCommentBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.bbs.BBsThemeCommentDetailActivity;
import com.app.ui.activity.bbs.BBsThemeImageScanActivity;
import com.app.ui.adapter.MyBaseAdapter;
import com.app.utils.AppConfig;
import com.app.utils.roundimage.RoundedImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.caldemex.zkpt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论adapter
 * 
 */
public class BBsThemeCommentListAdapter extends MyBaseAdapter<BBsThemeCommentBean> {
	/**
	 * View type for comment rows. getViewTypeCount returns 2, so ListView keeps a separate recycle
	 * pool per type and a comment row never reuses a picture row's view.
	 */
	private static final int TYPE_ONE = 0;// 留言
	private static final int TYPE_TWO = 1;// 图片
	/**
	 * Picture paths relative to HttpUrls.PRIMARY_URL. Their count decides where comment rows begin
	 * and is added to getCount.
	 */
	private List<String> mPicBig = new ArrayList<String>();//图片

	public BBsThemeCommentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == TYPE_ONE) {
			HolderView holderView;
			// A recycled view of this type already carries a HolderView tag, so the findViewById
			// lookups run only on first inflation.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.bbs_theme_comment_list_item_layout, null);
				holderView = new HolderView();
				holderView.name = convertView.findViewById(R.id.theme_comment_name);
				holderView.time = convertView.findViewById(R.id.theme_comment_time);
				holderView.detail = convertView.findViewById(R.id.theme_comment_text);
				holderView.ReplyCount = convertView.findViewById(R.id.theme_comment_count);
				holderView.img_head = convertView.findViewById(R.id.theme_comment_img);

				holderView.fg = convertView.findViewById(R.id.bbs_theme_comment_item_fg_id_one);
				holderView.comment_one = convertView.findViewById(R.id.bbs_theme_comment_item_txt_id_one);
				holderView.comment_two = convertView.findViewById(R.id.bbs_theme_comment_item_txt_id_two);
				holderView.layout = convertView.findViewById(R.id.reply_linear);
				holderView.tv_flag = convertView.findViewById(R.id.theme_comment_gfang);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			
			// Example: with 3 pictures, list position 3 maps to comment 0 and position 5 maps to
			// comment 2.
			final int pos = position - mPicBig.size();//图片排在前面，评论位置需减去图片数
			ThisAppApplication.displayUserDefalue(HttpUrls.PRIMARY_URL + mData.get(pos).getUser().getFace(), holderView.img_head);
			// The official flag is set in both branches because a recycled row keeps the
			// visibility left by the comment it last showed.
			if (mData.get(pos).isIsOfficial()) {
				holderView.tv_flag.setVisibility(View.VISIBLE);
			} else {
				holderView.tv_flag.setVisibility(View.GONE);
			}
			
			holderView.name.setText(mData.get(pos).getUser().getNick());
			// The floor number is the 1-based comment index, so comment 0 shows as floor 1. It is
			// followed by the posting date.
			holderView.time.setText("第" + (pos + 1) + "楼" + "  " + AppConfig.getFormatTime(mData.get(pos).getIntime(), "yyyy-MM-dd"));
			holderView.detail.setText(mData.get(pos).getContent());
			holderView.ReplyCount.setText(String.valueOf(mData.get(pos).getReplyCount()));

			// The divider is turned back on here because a recycled row may have had it hidden by
			// the no-reply branch below.
			holderView.fg.setVisibility(View.VISIBLE);

			if (mData.get(pos).getReplies() != null && mData.get(pos).getReplies().size() > 0) {
				// Only the first two replies are previewed, and any further replies are not
				// listed. A single reply hides the second preview line.
				if (mData.get(pos).getReplies().size() == 1) {
					holderView.comment_one.setVisibility(View.VISIBLE);
					holderView.comment_two.setVisibility(View.GONE);
					
					String temp = mData.get(pos).getReplies().get(0).getUser().getNick() + ": ";
					String time = "  " + AppConfig.timeAgo(mData.get(pos).getReplies().get(0).getIntime(), null);
					String content = temp + mData.get(pos).getReplies().get(0).getContent();
					// Ranges are [start, end) offsets into content + time. Example: nick Tom gives
					// temp "Tom: " (5 chars) and content "Tom: hi" (7 chars), so the name span is
					// 0 to 5 and the time span runs from 7 to 7 plus the time string's length.
					int len1[] = { 0, temp.length() };
					int len2[] = { content.length(), content.length() + time.length() };
					holderView.comment_one.setText(styleNameAndTime(content + time, len1, len2, R.color.bbs_name_color, R.color.bbs_time_color, 26, 22));
					
				} else {
					holderView.comment_one.setVisibility(View.VISIBLE);
					holderView.comment_two.setVisibility(View.VISIBLE);
					
					String temp = mData.get(pos).getReplies().get(0).getUser().getNick() + ": ";
					String time = "  " + AppConfig.timeAgo(mData.get(pos).getReplies().get(0).getIntime(), null);
					String content = temp + mData.get(pos).getReplies().get(0).getContent();
					int len1[] = { 0, temp.length() };
					int len2[] = { content.length(), content.length() + time.length() };
					holderView.comment_one.setText(styleNameAndTime(content + time, len1, len2, R.color.bbs_name_color, R.color.bbs_time_color, 26, 22));
					
					// The second preview repeats the same name, content and time layout for reply
					// 1.
					String temp2 = mData.get(pos).getReplies().get(1).getUser().getNick() + ": ";
					String time2 = "  " + AppConfig.timeAgo(mData.get(pos).getReplies().get(1).getIntime(), null);
					String content2 = temp2 + mData.get(pos).getReplies().get(1).getContent();
					int len3[] = { 0, temp2.length() };
					int len4[] = { content2.length(), content2.length() + time2.length() };
					holderView.comment_two.setText(styleNameAndTime(content2 + time2, len3, len4, R.color.bbs_name_color, R.color.bbs_time_color, 26, 22));
				}
			} else {
				holderView.comment_one.setVisibility(View.GONE);
				holderView.comment_two.setVisibility(View.GONE);
				holderView.fg.setVisibility(View.GONE);
			}
			
			// A new listener is set on every bind so that it captures this row's pos, not the one
			// the recycled view last showed.
			holderView.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("bean", mData.get(pos));
					intent.putExtra("id", mData.get(pos).getID());
					intent.putExtra("subjectid", subjectid);
					// pos + 1 passes the same floor number that is shown in the row.
					intent.putExtra("pos", pos + 1);
					startMyActivity(intent, BBsThemeCommentDetailActivity.class);
				}
			});
		}else {
			HolderViewImageView holderViewImageView;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.bbs_theme_detail_list_img_layout, null);
				holderViewImageView =  new HolderViewImageView();
				holderViewImageView.img = convertView.findViewById(R.id.bbs_theme_detail_list_item_icon_id);
				convertView.setTag(holderViewImageView);
			}else {
				holderViewImageView = (HolderViewImageView) convertView.getTag();
			}
			// Picture rows occupy positions 0 to mPicBig.size() - 1, so position indexes mPicBig
			// directly with no offset.
			ThisAppApplication.display(HttpUrls.PRIMARY_URL + mPicBig.get(position), holderViewImageView.img,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The height is scaled by the ratio that stretches the bitmap to the screen
					// width. Example: a 540x300 bitmap on a 1080-pixel screen gives ratio 2 and
					// height 600.
					int width = loadedImage.getWidth();
					int height = loadedImage.getHeight();
					float screenWidth = AppConfig.getScreenWidth();
					float ratio = screenWidth / width;
					float fHeight =  height * ratio;
					// The cast requires the image's parent in the inflated layout to be a
					// LinearLayout.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
					params.width = LinearLayout.LayoutParams.MATCH_PARENT;
					params.height = (int) fHeight;
					params.topMargin  = mContext.getResources().getDimensionPixelSize(R.dimen.space_12);
					params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.space_12);
					params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.space_12);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			holderViewImageView.img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Sends the tapped index together with the full picture list, so the browser
					// can open on this picture.
					intent.putExtra("pos", position);
					intent.putExtra("list", (Serializable) mPicBig);
					startMyActivity(intent, BBsThemeImageScanActivity.class);
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * 文字长宽设置不同
	 * @param str 最终文本
	 * @param nameRange 用户名位置
	 * @param timeRange 时间位置
	 * @param nameColor 用户名颜色
	 * @param timeColor 时间颜色
	 * @param nameSize 用户名大小
	 * @param timeSize 时间大小
	 */
	private SpannableStringBuilder styleNameAndTime(String str, int[] nameRange, int[] timeRange, int nameColor, int timeColor, int nameSize, int timeSize) {
		// The name part is fixed at 13sp converted to pixels, while the time part uses timeSize
		// directly as pixels. Both ranges must lie inside str, or setSpan throws.
		SpannableStringBuilder spanStr = new SpannableStringBuilder(str);
		// A null range skips that part, leaving its text unstyled.
		if (nameRange != null) {
			float textSize = AppConfig.sp2px(mContext.getResources(),13);
			spanStr.setSpan(new AbsoluteSizeSpan((int) textSize), nameRange[0], nameRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// nameColor and timeColor are color resource ids resolved through getColor, not ARGB
			// values.
			spanStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(nameColor)), nameRange[0], nameRange[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (timeRange != null) {
			spanStr.setSpan(new AbsoluteSizeSpan(timeSize), timeRange[0], timeRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(timeColor)), timeRange[0], timeRange[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return spanStr;
	}
	
	@Override
	public int getItemViewType(int position) {
		// With no pictures, size - 1 is -1, so every position is a comment row.
		return position <= mPicBig.size() - 1 ? TYPE_TWO : TYPE_ONE;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// The total row count is the comments held by the base adapter plus the pictures.
		return super.getCount() + mPicBig.size();
	}
	
	/**
	 * Appends rather than replaces, so passing the same list twice duplicates the picture rows. A
	 * null argument is ignored.
	 */
	public void addImageDataBig(List<String> mPicBig1) {
		if (mPicBig1 != null) {
			mPicBig.addAll(mPicBig1);
		}
	}

	/**
	 * Caches the child views of a comment row and is stored as the row's tag.
	 */
	private class HolderView {
		TextView name, time, detail, ReplyCount;
		RoundedImageView img_head;// 用户头像
		ImageView fg;// 分割线

		TextView comment_one, comment_two;
		LinearLayout layout;
		TextView tv_flag;
	}
	
	private class HolderViewImageView {
		ImageView img;
	}

}
