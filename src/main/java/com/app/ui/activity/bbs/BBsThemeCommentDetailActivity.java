/*
 * Shows one floor of a forum thread, meaning a single comment and the replies under it. The
 * comment itself comes from the "bean" intent extra and is drawn once into a list header. The
 * replies are fetched with a GET keyed by the "id" extra and handed to the adapter. Posting a
 * reply builds a request from the edit box and the "subjectid" and "id" extras, then passes it to
 * the base themeComment. On themePlSuccess the box is cleared and the replies are loaded again.
 */
package com.app.ui.activity.bbs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.app.ThisAppApplication;
import com.app.bean.bbs.BBsThemeCommentBean;
import com.app.bean.bbs.BBsThemeCommentReplyBean;
import com.app.bean.bbs.BBsThemeCommentReq;
import com.app.http.HttpRequestTool;
import com.app.http.HttpUrls;
import com.app.ui.activity.MyBaseActivity;
import com.app.ui.adapter.bbs.BBsThemeCommentDetailAdapter;
import com.app.ui.view.likenetease.LikeNeteasePull2RefreshListView;
import com.app.utils.AppConfig;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.caldemex.zkpt.R;

/**
 * 版块帖子评论详情
 */
public class BBsThemeCommentDetailActivity extends MyBaseActivity<BBsThemeCommentReplyBean>{
	
	private LikeNeteasePull2RefreshListView mLikeListView; 
	private BBsThemeCommentDetailAdapter adapter;
	private EditText content;

	@Override
	protected int getActivitylayout() {
		return R.layout.bbs_theme_comment_detail_layout;
	}

	//{$}楼
	@Override
	protected String getTitleText() {
		// The floor number comes from the "pos" extra and defaults to 1, so pos 3 gives the title
		// "第3楼".
		return "第"+getIntent().getIntExtra("pos", 1)+"楼";
	}

	@Override
	protected void init() {
		mLikeListView = findViewById(R.id.app_listview);
		content = findViewById(R.id.bbs_theme_comment_reply_edit);
		adapter = new BBsThemeCommentDetailAdapter(this,content);
		mLikeListView.setBackgroundResource(getResources().getColor(android.R.color.transparent));
		mLikeListView.setCanRefresh(false);
		// The header is added before the adapter is set, so the comment sits above the reply rows.
		initHeadView();
		mLikeListView.setAdapter(adapter);
		
		requestData();
	}
	
	private void initHeadView(){
		View v = LayoutInflater.from(this).inflate(R.layout.bbs_theme_comment_list_item_layout, null);
		mLikeListView.addHeaderView(v);
		// The caller must pass "bean", because its fields are read below without a null check.
		BBsThemeCommentBean bean = (BBsThemeCommentBean) getIntent().getSerializableExtra("bean");
		TextView name = v.findViewById(R.id.theme_comment_name);
		TextView time = v.findViewById(R.id.theme_comment_time);
		TextView detail = v.findViewById(R.id.theme_comment_text);
		TextView comment = v.findViewById(R.id.theme_comment_count);
		ImageView img_head = v.findViewById(R.id.theme_comment_img);
		
		name.setText(bean.getUser().getNick());
		// The face value is a relative path, and it is prefixed with PRIMARY_URL to make a
		// loadable image URL.
		ThisAppApplication.displayUserDefalue(HttpUrls.PRIMARY_URL+bean.getUser().getFace(), img_head);
		detail.setText(bean.getContent());
		// Appending an empty string turns the count into text before it is passed to setText.
		comment.setText(bean.getReplyCount()+"");
		time.setText("第"+getIntent().getIntExtra("pos", 1)+"楼"+"  "+AppConfig.getFormatTime(bean.getIntime(), "yyyy-MM-dd"));
	}
	
	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.bbs_theme_comment_item_fb_id:
			String str = content.getText().toString();
			// Blank input only shows a toast, and break leaves the switch without sending
			// anything.
			if(StringUtil.isEmptyString(str)){
				DebugUntil.createInstance().toastStr("请输入评论哦！");
				break;
			}
			BBsThemeCommentReq bean = new BBsThemeCommentReq();
			bean.setContent(str);
			bean.setSubjectID(getIntent().getIntExtra("subjectid", 0));
			// The floor's "id" extra becomes the reply target as a string, so the reply attaches
			// to this comment and not to the thread.
			bean.setReplyID(getIntent().getIntExtra("id", 0)+"");
			themeComment(bean);
		default:
			super.click(v);
			break;
		}
	}
	
	@Override
	protected void themePlSuccess() {//评论帖子成功后需要刷新数据
		// The box is cleared first so the posted text is not left behind once the reloaded replies
		// arrive.
		content.setText("");
		requestData();
		super.themePlSuccess();
	}
	
	@Override
	protected void requestData() {
		// The request tool is created lazily and then reused on each reload. Registering this
		// activity as the callback routes parsed BBsThemeCommentReplyBean results into success().
		if(mHttpRequestTool == null){
			mHttpRequestTool = new HttpRequestTool<BBsThemeCommentReplyBean>();
			mHttpRequestTool.setHttpCallBackUi(this);
			mTypeToken = new TypeToken<BBsThemeCommentReplyBean>(){};
		}
		// The URL is ThemeReply, a slash, then the floor id, so id 42 gives ThemeReply + "/42".
		mHttpRequestTool.cloneRequest(Method.GET, HttpUrls.ThemeReply+"/"+getIntent().getIntExtra("id",0), mTypeToken, "ThemeReplyt");
		super.requestData();
	}
	
	@Override
	public void success(BBsThemeCommentReplyBean data) {
		if(data != null){
			// The list is replaced only when replies are present. A null or empty reply list
			// leaves the rows already shown untouched.
			if(data.getReplies() != null && data.getReplies().size()>0){
				adapter.setListData(data.getReplies());
			}
		}
		super.success(data);
	}

}
