/*
 * Runs the login screen. If a login flag is already stored, it jumps straight to the main screen;
 * otherwise it restores any remembered phone, password and platform and fetches the selectable
 * platforms from /Business/Domain. Picking a platform from the drop-down sets
 * HttpUrls.PRIMARY_URL, the base that the domain fetch and the login request are both built on, so
 * selection and requests share that one global value. Submitting checks the three fields and sends
 * a GET login; success() then stores the ID, token and login flag before opening the main screen.
 * The remember checkbox decides whether the field contents are written to preferences or cleared.
 */
package com.app.ui.activity.user;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.bean.user.ZkptLoginBean;
import com.app.bean.user.ZkptUserDemonBean;
import com.app.http.HttpCallBackUi;
import com.app.http.HttpRequestTool;
import com.app.http.HttpUrls;
import com.app.ui.activity.MyBaseActivity;
import com.app.ui.activity.ZkptMainActivity;
import com.app.ui.adapter.user.ZkptUserLogingSelectCityAdapter;
import com.app.ui.view.likenetease.LikeNeteasePull2RefreshListView;
import com.app.utils.AppConfig;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.caldemex.zkpt.R;

import java.util.List;

/**
 * @description 登录
 */
public class ZkptUserLoginActivity extends
		MyBaseActivity<ZkptLoginBean> implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Shows the chosen platform name; its tag holds that platform's domain, which is what gets
	 * persisted and used as the request base.
	 */
	private TextView mSelect;
	private EditText mTel, mPwd;
	private CheckBox mCheck;
	private PopupWindow mPopupWindow;
	/**
	 * Platform list from the last successful domain fetch; it is null until then, which makes the
	 * drop-down refetch when opened.
	 */
	private List<ZkptUserDemonBean> mSelectData;
	private ZkptUserLogingSelectCityAdapter dialogListAdapter;
	private LikeNeteasePull2RefreshListView listViews;

	@Override
	protected int getActivitylayout() {
		return R.layout.zkpt_login_main_layout;
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	protected void init() {
		// A stored login flag skips the form entirely; finish() takes this screen off the back
		// stack.
		if(SharedPreferencesUtil.getInstance().getIsLogin()){
			startMyActivity(ZkptMainActivity.class);
			finish();
		}else{
			mSelect = findView(R.id.login_select_pt_id);
			mTel = findView(R.id.login_tel_id);
			mPwd = findView(R.id.login_pwd_id);
			mCheck = findView(R.id.login_check_id);
			mCheck.setOnCheckedChangeListener(this);
			setImageLinearLayoutViewHeight(640f, 455f, AppConfig.getScreenWidth(),
					findViewById(R.id.login_top_img_id));
			
			// The saved values must be put into the fields before setChecked(true) below, because
			// a state change there fires onCheckedChanged, which writes the current field contents
			// back into preferences.
			if (SharedPreferencesUtil.getInstance().getSaveLoginUser()) {
				mSelect.setText(SharedPreferencesUtil.getInstance().getCityName());
				mTel.setText(SharedPreferencesUtil.getInstance().getUserName());
				mPwd.setText(SharedPreferencesUtil.getInstance().getPasswd());
				String demon = SharedPreferencesUtil.getInstance().getAppDemon();
				if (!StringUtil.isEmptyString(demon)) {
					mSelect.setTag(demon);
					// Restoring the saved domain before getDomain() means the platform list is
					// requested from the remembered base URL.
					HttpUrls.PRIMARY_URL = demon;
				}
				mCheck.setChecked(true);
			}
			getDomain();
		}
	}

	// 填充选择结构
	private void initPopupWindow(View v) {
		// The popup, list and adapter are built on the first open and reused afterwards; the popup
		// takes the width of the tapped anchor view.
		if (mPopupWindow == null) {
			View contentView = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.zkpt_login_select_popu_layout, null);
			listViews = contentView
					.findViewById(R.id.app_listview);
			listViews.setCanRefresh(false);
			listViews.setCanLoadMore(false);
			dialogListAdapter = new ZkptUserLogingSelectCityAdapter(
					ZkptUserLoginActivity.this);
			listViews.setAdapter(dialogListAdapter);
			mPopupWindow = new PopupWindow(contentView, v.getWidth(),
					FrameLayout.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setContentView(contentView);
			// A background drawable together with setOutsideTouchable lets a touch outside the
			// popup dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setOutsideTouchable(true);
			listViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The clicked position is reduced by one before indexing the adapter, so list
					// position 1 maps to item 0.
					mSelect.setText(dialogListAdapter
							.getItem(arg2 - 1).getName());
					mSelect.setTag(dialogListAdapter
							.getItem(arg2 - 1).getDomain());
					// Changing the global base URL here sends the next login request to the chosen
					// platform.
					HttpUrls.PRIMARY_URL = dialogListAdapter
							.getItem(arg2 - 1).getDomain();
					mPopupWindow.dismiss();
				}
			});
		}
		// The adapter is refilled from mSelectData on every open; addData ignores null, so before
		// any fetch the list is empty.
		dialogListAdapter.clearAll();
		dialogListAdapter.addData(mSelectData);
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAsDropDown(v);
		} else {
			mPopupWindow.dismiss();
		}
		// With no list yet, opening the drop-down triggers a fetch whose callback fills the popup
		// if it is still showing.
		if (mSelectData == null)
			getDomain();
	}

	protected void requestData(String name, String pwd) {
		// The tool and type token are created on the first login attempt and reused; the result
		// reaches this activity through success().
		if (mHttpRequestTool == null) {
			mHttpRequestTool = new HttpRequestTool<ZkptLoginBean>();
			mTypeToken = new TypeToken<ZkptLoginBean>() {
			};
			mHttpRequestTool.setHttpCallBackUi(ZkptUserLoginActivity.this);
		}
		// Name and password are URL-encoded into the query, so a space becomes %20 and an & cannot
		// split a parameter.
		mHttpRequestTool.cloneRequest(Request.Method.GET,
				HttpUrls.PRIMARY_URL + "/Business/Login?userName=" + Uri.encode(name)
						+ "&password=" + Uri.encode(pwd), mTypeToken, "LOGIN");
		super.requestData();
	}

	private void getDomain() {
		// A separate tool with its own callback keeps the domain list away from the activity's
		// login success() handler.
		HttpRequestTool<List<ZkptUserDemonBean>> http = new HttpRequestTool<List<ZkptUserDemonBean>>();
		TypeToken<List<ZkptUserDemonBean>> token = new TypeToken<List<ZkptUserDemonBean>>() {
		};
		http.setHttpCallBackUi(new HttpCallBackUi<List<ZkptUserDemonBean>>() {
			@Override
			public void success(List<ZkptUserDemonBean> data) {
				mSelectData = data;
				// Only a visible popup is refreshed; a closed one reloads from mSelectData the
				// next time it opens.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					dialogListAdapter.clearAll();
					dialogListAdapter.addData(mSelectData);
				}
			}

			@Override
			public void requestType(String Type) {}

			@Override
			public void failed(VolleyError error) {
				ZkptUserLoginActivity.this.error(error);
			}
		});
		http.cloneRequest(Request.Method.GET, HttpUrls.PRIMARY_URL
				+ "/Business/Domain", token, "DEMON");
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.login_select_root_id:
			initPopupWindow(v);
			break;
		case R.id.login_forget_click_id:
			startMyActivity(ZkptUserForgetActivity.class);
			break;
		case R.id.login_button_click_id:
			
			String name = mTel.getText().toString();
			String pwd = mPwd.getText().toString();
			String city = mSelect.getText().toString();
			// The checks run in the order platform, phone, password; the first empty field shows a
			// toast and returns, which also skips super.click(v).
			if (StringUtil.isEmptyString(city)) {
				DebugUntil.createInstance().toastStr("请选择招考平台");
				return;
			}else if (StringUtil.isEmptyString(name)) {
				DebugUntil.createInstance().toastStr("请输入手机号");
				return;
			} else if (StringUtil.isEmptyString(pwd)) {
				DebugUntil.createInstance().toastStr("请输入密码");
				return;
			} else {
				requestData(name, pwd);
			}
			break;
		}
		super.click(v);
	}

	@Override
	public void success(ZkptLoginBean data) {
		if(data != null) {
			SharedPreferencesUtil.getInstance().setUserId(data.getID());
			AppConfig.setJpushAliasAndTags() ;
			SharedPreferencesUtil.getInstance().setToken(data.getToken());
			// The login flag makes the next init() go directly to the main screen.
			SharedPreferencesUtil.getInstance().setIsLogin(true);
			setUserLoginInfo();
			DebugUntil.createInstance().toastStr("登录成功！");
			startMyActivity(ZkptMainActivity.class);
			finish();
		}
			
		// The base class is called even when data is null; in that case nothing is stored and the
		// screen stays open.
		super.success(data);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag is persisted first because setUserLoginInfo reads it back to choose between
		// saving and clearing.
		SharedPreferencesUtil.getInstance().setSaveLoginUser(isChecked);
		setUserLoginInfo();
	}

	private void setUserLoginInfo() {
		if (SharedPreferencesUtil.getInstance().getSaveLoginUser()) {
			SharedPreferencesUtil.getInstance().setPasswd(mPwd.getText().toString());
			SharedPreferencesUtil.getInstance().setUserName(mTel.getText().toString());
			SharedPreferencesUtil.getInstance().setCityName(mSelect.getText().toString());
			// The domain comes from the tag; if no platform has been picked, the tag is null and
			// that null is passed on.
			SharedPreferencesUtil.getInstance().setAppDemon((String) mSelect.getTag());
		} else {
			SharedPreferencesUtil.getInstance().setPasswd("");
			SharedPreferencesUtil.getInstance().setUserName("");
			SharedPreferencesUtil.getInstance().setCityName("");
			SharedPreferencesUtil.getInstance().setAppDemon("");
		}
	}

}
