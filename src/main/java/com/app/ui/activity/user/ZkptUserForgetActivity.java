/*
 * Resets a forgotten password in two steps that share one request tool and one success callback.
 * Sending the code issues a GET to HttpUrls.User with the encoded phone as userName, tagged
 * "CODE". Submitting issues a PUT of mobile, code and new password to User + "/Reset". success
 * tells the two apart by mRequestType: a code reply starts a 60-second countdown on a background
 * thread that messages mHandler once per second, and any other reply closes the screen.
 */
package com.app.ui.activity.user;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.app.bean.user.ZkptUserForgetBean;
import com.app.bean.user.ZkptUserResponeBean;
import com.app.http.HttpRequestTool;
import com.app.http.HttpUrls;
import com.app.ui.activity.MyBaseActivity;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.caldemex.zkpt.R;

public class ZkptUserForgetActivity extends
		MyBaseActivity<ZkptUserResponeBean> {
	private Button mSendCode;
	/**
	 * Seconds left before the code button is enabled again; it is set back to 60 when it reaches
	 * 0.
	 */
	private int mRepeatSendCode = 60;
	private EditText mTel;
	private EditText mCode;
	private EditText mPwd1;
	private EditText mPwd2;
	/**
	 * Keeps the countdown thread looping; a code reply sets it and it is cleared when the count
	 * hits 0.
	 */
	private boolean mFlagRepeatSendCode;
	private boolean isRepeart;
	@Override
	protected int getActivitylayout() {
		return R.layout.zkpt_user_forget_main_layout;
	}
	@Override
	protected String getTitleText() {
		return "忘记密码";
	}
	@Override
	protected void init() {
		mSendCode=findView(R.id.forget_send_id);
		mTel=findView(R.id.forget_tel_id);
		mCode=findView(R.id.forget_code_id);
		mPwd1=findView(R.id.forget_pwd1_id);
		mPwd2=findView(R.id.forget_pwd2_id);
	}
	protected void getData(ZkptUserForgetBean bean){
		if(mHttpRequestTool==null){
			mHttpRequestTool = new HttpRequestTool<ZkptUserResponeBean>();
			mHttpRequestTool.setHttpCallBackUi(this);
			mTypeToken = new TypeToken<ZkptUserResponeBean>() {};
		}
		mHttpRequestTool.setBodyData(bean);
		mHttpRequestTool.cloneRequest(Request.Method.PUT,HttpUrls.User+"/Reset",mTypeToken,"FORGET");
		super.requestData();
	}
	private void sendCmdCode(String phone){
		if(mHttpRequestTool==null){
			mHttpRequestTool = new HttpRequestTool<ZkptUserResponeBean>();
			mHttpRequestTool.setHttpCallBackUi(this);
			mTypeToken = new TypeToken<ZkptUserResponeBean>() {};
		}
		// Uri.encode escapes the phone so characters such as + or spaces cannot break the query
		// string.
		mHttpRequestTool.cloneRequest(Request.Method.GET,HttpUrls.User+"?userName="+Uri.encode(phone),
				mTypeToken, "CODE");
		super.requestData();
	}
	@Override
	public void success(ZkptUserResponeBean data) {
		/**
		 * 	验证码发送成功
		 * 	密码修改成功
		 */
		if(mRequestType.equals("CODE")){
			DebugUntil.createInstance().toastStr("验证码发送成功，请注意查收~");
			mSendCode.setEnabled(false);
			mSendCode.setText("重发 60s");
			mFlagRepeatSendCode = true;
			initThread();
		}else{
			DebugUntil.createInstance().toastStr("密码更改成功,赶紧去登录吧！");
			finish();
		}

		super.success(data);
	}
	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.forget_send_id:
			/**
			 * 发送请求获取验证码
			 */
			String tel=mTel.getText().toString();
			if(StringUtil.isEmptyString(tel)){
				DebugUntil.createInstance().toastStr("手机号不能为空！");
				return;
			}
			sendCmdCode(tel);
			break;
		// The reset is sent only when all four fields are filled and both passwords match;
		// otherwise a message is shown and the method returns before super.click runs.
		case R.id.forget_click_id:
			String telstr=mTel.getText().toString();
			String yzm=mCode.getText().toString();
			String p1=mPwd1.getText().toString();
			String p2=mPwd2.getText().toString();
			if(StringUtil.isEmptyString(telstr)
					||StringUtil.isEmptyString(yzm)
					||StringUtil.isEmptyString(p1)
					||StringUtil.isEmptyString(p2)){
				DebugUntil.createInstance().toastStr("内容不能为空！");
				return;
			}
			if(!p1.equals(p2)){
				DebugUntil.createInstance().toastStr("两次密码不相符！");
				return;
			}
			ZkptUserForgetBean bean=new ZkptUserForgetBean();
			bean.setCode(yzm);
			bean.setMobile(telstr);
			bean.setPassword(p1);
			getData(bean);
			/**
			 * 发送请求进行修改密码
			 */
			
			break;

		default:
			break;
		}
		super.click(v);
	}
	private void initThread() {
	      Thread mThread = new Thread() {
	         @Override
	         public void run() {
	            // Each pass sleeps one second, lowers the count and posts message 0; after 60
	            // passes the count reaches 0 and the loop ends.
	            while(mFlagRepeatSendCode)
	            {
	               try 
	               {
	                  Thread.sleep(1000);
	                  mRepeatSendCode --;
	                  mHandler.sendEmptyMessage(0);
	                  if(mRepeatSendCode==0)
	                  {
	                     mFlagRepeatSendCode = false;
	                  }
	               } 
	               catch(InterruptedException e)
	               {
	                  e.printStackTrace();
	               }
	            }
	            super.run();
	         }
	      };
	      
	      mThread.start();
	   }
	   
	   /**
	    * Created with the activity, on the main thread, so its messages can change the button
	    * there.
	    */
	   Handler mHandler = new Handler()
	   {
	      @Override
	      public void handleMessage(Message msg) 
	      {
	    	  if(isRepeart){
	    		  mFlagRepeatSendCode = true;
	    		  isRepeart=false;
	    	  }else{
	    		  // With a count of 59 the button shows the countdown with 59. At 0 the countdown
	    		  // stops, the count returns to 60, and the button is enabled with its original
	    		  // label.
	    		  if(mRepeatSendCode != 0)
		            {
		               mSendCode.setText("重发" + mRepeatSendCode + "秒");
		            }
		            else
		            {
		               mFlagRepeatSendCode = false;
		               mRepeatSendCode = 60;
		               mSendCode.setText("获取验证码");
		               mSendCode.setEnabled(true);
		            }
		            super.handleMessage(msg);
	    	  }
	      
	      }
	   };
}
