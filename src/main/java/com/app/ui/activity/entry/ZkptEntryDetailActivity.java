/*
 * Loads one sign-up record and fills a detail screen from it. init calls isVisableView(3) and then
 * requestData, a GET to PRIMARY_URL + "/SchoolSign/" + the int "id" extra, which is 0 when absent.
 * The reply goes to success or failed. They set the view state to 0 with the fields filled, to 1
 * when the body is null, or to 2 on error.
 */
package com.app.ui.activity.entry;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.ThisAppApplication;
import com.app.bean.entry.ZkptEntryListBean;
import com.app.http.HttpRequestTool;
import com.app.http.HttpUrls;
import com.app.ui.activity.MyBaseActivity;
import com.app.utils.AppConfig;
import com.google.gson.reflect.TypeToken;
import com.caldemex.zkpt.R;

public class ZkptEntryDetailActivity extends
		MyBaseActivity<ZkptEntryListBean> {
	
	@Override
	protected int getActivitylayout() {
		return R.layout.zkpt_bm_detail_layout;
	}
	@Override
	protected String getTitleText() {
		return "报名详细";
	}
	@Override
	protected void init() {
		isVisableView(3);
		requestData();
	}
	@Override
	protected void requestData() {
		// The tool and its type token are created on the first request and reused for any later
		// one.
		if (mHttpRequestTool == null) {
			mHttpRequestTool = new HttpRequestTool<ZkptEntryListBean>();
			mTypeToken = new TypeToken<ZkptEntryListBean>(){};
			mHttpRequestTool.setHttpCallBackUi(this);
		}
		mHttpRequestTool.cloneRequest(Request.Method.GET,HttpUrls.PRIMARY_URL+"/SchoolSign/"+getIntent().getIntExtra("id", 0),
				mTypeToken, "DETAIL");
		super.requestData();
	}
	@Override
	public void success(ZkptEntryListBean data) {
		if(data!=null){
			isVisableView(0);
			ImageView img=findView(R.id.consult_img);

			TextView titile=findView(R.id.bm_title_id);
			TextView sm=findView(R.id.bm_sm_id);
			TextView xm=findView(R.id.bm_detail_xm);
			TextView rdsj=findView(R.id.bm_detail_time);
			TextView zy=findView(R.id.bm_detail_zy);
			TextView nj=findView(R.id.bm_detail_nj);
			TextView lxr=findView(R.id.bm_detail_lxr);
			TextView lxfs=findView(R.id.bm_detail_lxfs);
			TextView zz=findView(R.id.bm_detail_jtzh);

			// The face value is prefixed with PRIMARY_URL before it is loaded into the image view.
			ThisAppApplication.display(HttpUrls.PRIMARY_URL+data.getFace(), img);
			titile.setText(data.getNice());
			xm.setText(data.getName());
			sm.setText(AppConfig.timeAgo(data.getIntime(), "yyyy-MM-dd HH:mm:ss"));
			rdsj.setText(AppConfig.getFormatTime(data.getComeTime(), "yyyy-MM-dd"));
			zy.setText(data.getSpecialty());
			nj.setText(data.getGrade());
			lxr.setText(data.getContact());
			lxfs.setText(data.getTel());
			zz.setText(data.getAddress());


		}else{
			isVisableView(1);
		}
		// The base class still receives the data after the view state and fields have been set.
		super.success(data);
	}
	@Override
	public void failed(VolleyError error) {
		isVisableView(2);
		// The error state is set before the base class handles the error.
		super.failed(error);
	}

	
}
