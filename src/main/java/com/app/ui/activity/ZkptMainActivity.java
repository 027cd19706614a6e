/*
 * Runs the main screen as four bottom tabs, each a lazily created fragment placed in one container
 * and switched by showing the chosen one and hiding the previous one. Tab taps, back presses and
 * new intents all pass through changeRadioGroup, which swaps the fragment, recolours the bottom
 * bar and refreshes the toolbar counter line. On start it shows tab 0 and requests business info;
 * the response is kept as the school-name view's tag, so setTitleData can redraw the counters for
 * whichever tab is current without another request.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.bean.user.ZkptInfoBean;
import com.app.http.HttpRequestTool;
import com.app.http.HttpUrls;
import com.app.ui.activity.user.ZkptUserLoginActivity;
import com.app.ui.fragment.MyBaseFragment;
import com.app.ui.fragment.main.MainFourFragment;
import com.app.ui.fragment.main.MainOneFragment;
import com.app.ui.fragment.main.MainThreeFragment;
import com.app.ui.fragment.main.MainTwoFragment;
import com.app.utils.ExitApplication;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.caldemex.zkpt.R;

public class ZkptMainActivity extends MyBaseActivity<ZkptInfoBean> {
	/**
	 * Index of the tab now shown, or -1 before the first switch; init always shows tab 0 first, so
	 * later switches find a valid previous tab to hide.
	 */
	private int mBeforeClickPosition = -1;
	private MyBaseFragment<?>[] mListFragment;

	/*********************** View widget ************************/
	private int[] mFragmentViewID = new int[] {
			R.layout.zkpt_main_fragment_one_layout,
			R.layout.zkpt_main_fragment_two_layout,
			R.layout.zkpt_main_fragment_three_layout,
			R.layout.zkpt_main_fragment_four_layout };

	private int[] arrayImg = new int[] { R.id.img1, R.id.img2, R.id.img3,
			R.id.img4 };
	private int[] arrayImgRes1 = new int[] { R.drawable.main_buttom_one_s,
			R.drawable.main_buttom_two_s, R.drawable.main_buttom_three_s,
			R.drawable.main_buttom_four_s };
	private int[] arrayImgRes2 = new int[] { R.drawable.main_buttom_one,
			R.drawable.main_buttom_two, R.drawable.main_buttom_three,
			R.drawable.main_buttom_four };
	private int[] arrayTxt = new int[] { R.id.txt1, R.id.txt2, R.id.txt3,
			R.id.txt4 };

	private TextView mSchoolName, mInfoNum;

	@Override
	protected int getActivitylayout() {
		return R.layout.zkpy_main_layout;
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	/**
	 * Returns -1 if called before init has shown a tab.
	 */
	public int getCurrentPosition() {
		return mBeforeClickPosition;
	}

	@Override
	protected void init() {
		mSchoolName = findView(R.id.app_title_txt_id);
		mInfoNum = findView(R.id.main_toolbar_smail_txt_id);
		changButtom(0);
		requestData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Copies the requested tab into this activity's own intent so the "pos" extra matches what
		// is displayed, then switches; for example pos 2 becomes R.id.rbThree and then
		// changButtom(2).
		int pos = intent.getIntExtra("pos", 0);
		getIntent().putExtra("pos", pos);
		setIntent(getIntent());
		pushClick(pos);
	}

	private void pushClick(int pos) {
		if (pos == 0) {
			pos = R.id.rbOne;
		}
		if (pos == 1) {
			pos = R.id.rbTwo;
		}
		if (pos == 2) {
			pos = R.id.rbThree;
		}
		if (pos == 3) {
			pos = R.id.rbFour;
		}
		changeRadioGroup(pos);
	}

	/**
	 * Does not call super, so nothing is written to the bundle and the fragment and view state is
	 * not carried across recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Builds one transaction that adds the fragment on first use or shows the existing one, and
	 * hides the previous tab's fragment. Asking for the tab already shown returns at once, so no
	 * empty transaction is committed.
	 */
	private void changButtom(int i) {
		if (i == mBeforeClickPosition)
			return;
		else {
			if (mListFragment == null)
				mListFragment = new MyBaseFragment<?>[4];

			FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
					.beginTransaction();

			switch (i) {
			case 0:
				if (mListFragment[i] == null) {
					mListFragment[i] = new MainOneFragment(mFragmentViewID[i]);
					mFragmentTransaction.add(R.id.main_content,
							mListFragment[i]);
				} else {
					mFragmentTransaction.show(mListFragment[i]);
				}
				// Only tab 0 can be reached with no previous tab (the first call from init), hence
				// the guard only here.
				if (mBeforeClickPosition >= 0)
					mFragmentTransaction.hide(mListFragment[mBeforeClickPosition]);
				break;

			case 1:
				if (mListFragment[i] == null) {
					mListFragment[i] = new MainTwoFragment(mFragmentViewID[i]);
					mFragmentTransaction.add(R.id.main_content,
							mListFragment[i]);
				} else {
					mFragmentTransaction.show(mListFragment[i]);
				}
				mFragmentTransaction.hide(mListFragment[mBeforeClickPosition]);
				break;

			case 2:
				if (mListFragment[i] == null) {
					mListFragment[i] = new MainThreeFragment(mFragmentViewID[i]);
					mFragmentTransaction.add(R.id.main_content,
							mListFragment[i]);
				} else {
					mFragmentTransaction.show(mListFragment[i]);
				}
				mFragmentTransaction.hide(mListFragment[mBeforeClickPosition]);
				break;
			case 3:
				if (mListFragment[i] == null) {
					mListFragment[i] = new MainFourFragment(mFragmentViewID[i]);
					mFragmentTransaction.add(R.id.main_content,
							mListFragment[i]);
				} else {
					mFragmentTransaction.show(mListFragment[i]);
				}
				mFragmentTransaction.hide(mListFragment[mBeforeClickPosition]);
				break;
			
			default:
				break;
			}
			// Leaves the previous tab index under "history" and the new one under "pos" in the
			// activity's intent.
			getIntent().putExtra("history", mBeforeClickPosition);
			mBeforeClickPosition = i;
			getIntent().putExtra("pos", mBeforeClickPosition);
			mFragmentTransaction.commit();
		}
	}

	private void changeRadioGroup(int checkid) {
		// Stays 0 for ids that match no case, so the bar and title fall back to the first tab's
		// look.
		int position = 0;
		switch (checkid) {
		// The logout button returns early so the bottom bar and title stay as they were.
		case R.id.app_title_right_root:// 注销
			alertLogout();
			return;
		case R.id.rbOne:
			changButtom(0);
			position = 0;
			break;
		case R.id.rbTwo:
			changButtom(1);
			position = 1;
			break;

		case R.id.rbThree:
			changButtom(2);
			position = 2;
			break;

		case R.id.rbFour:
			changButtom(3);
			position = 3;
		default:
			break;
		}
		// Each of the four icon and label pairs gets the selected drawable and app colour if it is
		// the current tab, otherwise the unselected pair.
		for (int i = 0; i < arrayImg.length; i++) {
			ImageView img = findViewById(arrayImg[i]);
			TextView txt = findViewById(arrayTxt[i]);
			if (i == position) {
				img.setBackgroundResource(arrayImgRes1[i]);
				txt.setTextColor(getResources().getColor(R.color.app_color));
			} else {
				img.setBackgroundResource(arrayImgRes2[i]);
				txt.setTextColor(getResources().getColor(
						R.color.main_buttom_unselect_color));
			}

		}
		setTitleData(position);
	}
	
	private void alertLogout(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(ZkptMainActivity.this);
		dialog.setMessage("确认注销当前账号吗？");
		// The negative button carries the logout: it clears the stored login, opens the login
		// screen and finishes this activity.
		dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SharedPreferencesUtil.getInstance().loginOut();
				startMyActivity(ZkptUserLoginActivity.class);
				finish();
			}
		});
		
		dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// From the first tab, back exits the app; from any other tab it returns to the first tab
		// instead.
		if (mBeforeClickPosition == 0) {
			ExitApplication.exit(this);
		} else {
			changeRadioGroup(R.id.rbOne);
		}
	}

	@Override
	public void click(View v) {
		// Every clicked view id is routed to the tab switch first, and unmatched ids fall through
		// harmlessly, before the base click handling.
		changeRadioGroup(v.getId());
		super.click(v);
	}

	@Override
	protected void requestData() {
		// The request tool and type token are built once and reused; each call queues a new GET
		// for business info tagged "INFO".
		if (mHttpRequestTool == null) {
			mHttpRequestTool = new HttpRequestTool<ZkptInfoBean>();
			mTypeToken = new TypeToken<ZkptInfoBean>() {
			};
			mHttpRequestTool.setHttpCallBackUi(this);
		}
		mHttpRequestTool.cloneRequest(Request.Method.GET, HttpUrls.PRIMARY_URL
				+ "/Business/Info", mTypeToken, "INFO");
		super.requestData();
	}

	@Override
	public void success(ZkptInfoBean data) {
		if(data != null){
			// Storing the bean as a tag lets setTitleData redraw it on later tab switches.
			mSchoolName.setTag(data);
			setTitleData(mBeforeClickPosition);
		}
		super.success(data);
	}
	
	/**
	 * Does nothing until the info response has arrived. Tab 0 shows attention and post counts, tab
	 * 1 hides the counter line, tab 2 shows sign-ups and tab 3 shows messages.
	 */
	private void setTitleData(int type){
		if(mSchoolName.getTag() != null){
			mInfoNum.setVisibility(View.VISIBLE);
			ZkptInfoBean tag = (ZkptInfoBean) mSchoolName.getTag();
			mSchoolName.setText(tag.getSchoolName());
			if(type == 0){
				mInfoNum.setText("关注 "+tag.getAttentionCount()+"  帖子 "+tag.getSubjectCount());
			}else if(type == 1){
				mInfoNum.setVisibility(View.GONE);
			}else if(type == 2){
				mInfoNum.setText("报名 "+tag.getSignCount());
			}else if(type == 3){
				mInfoNum.setText("消息 "+tag.getMessageCount());
			}
		}
	}

}
