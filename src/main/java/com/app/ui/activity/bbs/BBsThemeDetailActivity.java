/*
 * Shows a forum thread with its comment list. A separate one-off request first loads the thread
 * detail, builds the header from it and sets the title. Only then is the comment adapter attached
 * and the comment list requested through the shared mHttpRequestTool. onResume also calls
 * requestData, and the isFirst flag keeps super.requestData from running again after the first
 * comment page has arrived. Replying to the original poster sends the text with the thread "id" as
 * subject, then clears the box and reloads.
 */
package com.app.ui.activity.bbs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.app.ThisAppApplication;
import com.app.bean.bbs.BBsThemeCommentBean;
import com.app.bean.bbs.BBsThemeCommentReq;
import com.app.bean.bbs.BBsThemeDetailBean;
import com.app.http.HttpCallBackUi;
import com.app.http.HttpRequestTool;
import com.app.http.HttpUrls;
import com.app.ui.activity.MyRefreshActivity;
import com.app.ui.adapter.bbs.BBsThemeCommentListAdapter;
import com.app.ui.view.likenetease.LikeNeteasePull2RefreshListView;
import com.app.utils.AppConfig;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.app.utils.roundimage.RoundedImageView;
import com.google.gson.reflect.TypeToken;
import com.caldemex.zkpt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情
 */
public class BBsThemeDetailActivity extends MyRefreshActivity<BBsThemeCommentBean>{
	
	/**
	 * Null until the detail response arrives; getTitleText returns it, and setMyTitle updates the
	 * bar afterwards.
	 */
	private String title ;
	private EditText editText;
	/**
	 * Set true on the first comment success and never reset, so later requestData calls skip
	 * super.requestData.
	 */
	private boolean isFirst;
	
	@Override
	protected int getActivitylayout() {
		return R.layout.bbs_theme_detail_layout;
	}

	@Override
	protected String getTitleText() {
		return title;
	}

	@Override
	protected void init() {	
	    editText = findViewById(R.id.reply_edit);
	    mAdapter = new BBsThemeCommentListAdapter(this);
	    ((BBsThemeCommentListAdapter)mAdapter).setSubjectId(getIntent().getIntExtra("id", 0));
		mLikeListView = findViewById(R.id.app_listview);
		mLikeListView.setOnRefreshListener(this);
		mLikeListView.setOnLoadListener(this);
		mLikeListView.setAutoLoadMore(false);
		mLikeListView.setCanLoadMore(false);
		mLikeListView.setCanRefresh(true);
		isToast = false;
		// The detail request runs first, because the header and the adapter are attached only in
		// its success callback.
		getDataDetail();
	}
	
	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.reply_sumbit://回复楼主
			String conent = editText.getText().toString();
			if(StringUtil.isEmptyString(conent)){
			  	DebugUntil.createInstance().toastStr("请输入评论哦！");
			  	break;
			}
			BBsThemeCommentReq bean = new BBsThemeCommentReq();
			bean.setContent(conent);
			// Only the subject id is set, with no reply id, so the comment goes to the thread
			// itself.
			bean.setSubjectID(getIntent().getIntExtra("id", 0));
			themeComment(bean);
			shouCustomProgressDialog();
		default:
			super.click(v);
			break;
		}
	}
	
	@Override
	protected void themePlSuccess() {//回复楼主后需要刷新数据
		editText.setText("");
		requestData();
		super.themePlSuccess();
	}
	
	private void initHeadView(BBsThemeDetailBean data){
		View v = LayoutInflater.from(this).inflate(R.layout.bbs_theme_detail_head_layout,null);
		RoundedImageView img = v.findViewById(R.id.theme_detail_head_img);
		TextView name = v.findViewById(R.id.theme_detail_head_name);
		TextView time = v.findViewById(R.id.theme_detail_time);
		TextView title = v.findViewById(R.id.theme_detail_title);
		TextView detail = v.findViewById(R.id.theme_detail_text);
		ThisAppApplication.displayUserDefalue(HttpUrls.PRIMARY_URL+data.getUser().getFace(), img);
		name.setText(data.getUser().getNick());
		time.setText(AppConfig.getFormatTime(data.getIntime(), "yyyy-MM-dd"));
		title.setText(data.getTitle());
		detail.setText(data.getContent());
		
		// The full-size URLs from getPicute are collected in list order and handed to the adapter
		// for the header images.
		if(data.getPictures() != null && data.getPictures().size() > 0){//图片
			List<String> listSmallPic = new ArrayList<String>();
			List<String> listbigPic = new ArrayList<String>();
			int size = data.getPictures().size();
			for (int i = 0; i < size; i++) {
				listSmallPic.add(data.getPictures().get(i).getThumbnail());//小图
				listbigPic.add(data.getPictures().get(i).getPicute());//大图
			}
			((BBsThemeCommentListAdapter)mAdapter).addImageDataBig(listbigPic);//主题图片适配加载
		}
		// The header is added after its views are filled, and before setAdapter is called in the
		// detail callback.
		mLikeListView.addHeaderView(v);
	}
	
	private void getDataDetail(){
		// A local tool keeps the detail response away from the activity's success(List), which
		// handles only comment pages.
		HttpRequestTool<BBsThemeDetailBean> mHttpRequestTool = new HttpRequestTool<BBsThemeDetailBean>();
		mHttpRequestTool.setHttpCallBackUi(new HttpCallBackUi<BBsThemeDetailBean>() {
			@Override
			public void requestType(String Type) {}
			@Override
			public void success(BBsThemeDetailBean data) {
				if(data != null){
					initHeadView(data);//初始化帖子详情
					title = data.getTitle();//帖子名
					setMyTitle(title);
					// The adapter is attached only here, after the header exists, and the comment
					// request follows.
					mLikeListView.setAdapter(mAdapter);//设置评论adapter
					requestData();
				}
			}
			@Override
			public void failed(VolleyError error) {
				// Detail failures go to the activity's shared error handling.
				BBsThemeDetailActivity.this.error(error);
			}
		});
		TypeToken<BBsThemeDetailBean> mTypeToken = new TypeToken<BBsThemeDetailBean>(){};
		// The id is appended without a separator, so id 42 gives ThemeDetail + "42".
		mHttpRequestTool.cloneRequest(Method.GET, HttpUrls.ThemeDetail+getIntent().getIntExtra("id", 0), mTypeToken, "themedetail");
		// Calling super.requestData and not this.requestData avoids rebuilding the comment request
		// at this point.
		super.requestData();
	}
	
	@Override
	protected void requestData() {
		if(mHttpRequestTool == null){
			mHttpRequestTool = new HttpRequestTool<List<BBsThemeCommentBean>>();
			mHttpRequestTool.setHttpCallBackUi(this);
			mTypeToken = new TypeToken<List<BBsThemeCommentBean>>(){};
		}
		// The URL is ThemeReplyList, then the thread id, then the page part that the base
		// getCurrentPage(1) returns.
		mHttpRequestTool.cloneRequest(Method.GET, HttpUrls.ThemeReplyList+getIntent().getIntExtra("id", 0)+getCurrentPage(1), mTypeToken, "ThemeReply");
		if(!isFirst){//防止加载两次;
			super.requestData();
		}
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, including the first one right after init, so the comment request
		// is prepared before the detail callback calls requestData again.
		requestData();
		super.onResume();
	}

	@Override
	public void success(List<BBsThemeCommentBean> data) {
		// The flag is set before the null check, so even an empty response counts as the first
		// load.
		isFirst = true;
		if(data != null){
			mAdapter.addData(data);	
		}
		super.success(data);
	}
	
}
