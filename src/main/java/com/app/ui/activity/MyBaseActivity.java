/*
 * A base screen for activities that show one layout, load data over HTTP and report results
 * through the HttpCallBackUi callbacks. onCreate fixes the order: the subclass layout is set, the
 * optional empty-state and content views are looked up, the subclass init runs, the title bar is
 * filled 350 ms later, and clicks on the empty layout are wired to emptyLayoutClick. One
 * progressDialog is shared by every show and dismiss helper, and both success and error dismiss
 * it. The class also offers navigation with transition animations, error toasts keyed on HTTP
 * status, and helpers that resize views.
 */
package com.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.bean.bbs.BBsThemeCommentReq;
import com.app.http.HttpCallBackUi;
import com.app.http.HttpRequestTool;
import com.app.http.HttpUrls;
import com.app.ui.view.EmptyLayout;
import com.app.utils.ActivityStartAndFinshAnimation;
import com.app.utils.AppConfig;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.caldemex.zkpt.R;

@SuppressWarnings("unused")
public abstract class MyBaseActivity<T> extends AppCompatActivity implements HttpCallBackUi<T> {
    protected HttpRequestTool<T> mHttpRequestTool;
    /**
     * Created lazily by whichever show method runs first and reused after that, so its style and
     * layout come from that first call; after shouCustomProgressDialogUpload, for example,
     * shouCustomProgressDialog shows the upload dialog again.
     */
    protected Dialog progressDialog;
    /**
     * Holds the last tag passed to requestType by the request tool.
     */
    protected String mRequestType;
    protected TypeToken<T> mTypeToken;
	/**
	 * Null when the layout has no R.id.error_layout; every empty-state helper checks it before
	 * use.
	 */
	protected EmptyLayout mEmptyLayout;
	protected View mSuccesslayout;

    /**
     * Read by the delayed runnable in setTitle, so it may depend on state set in init.
     */
    protected abstract String getTitleText();

    @SuppressWarnings("unchecked")
    protected <V> V findView(Activity act, int id) {
        return (V) act.findViewById(id);
    }

    protected <V> V findView(int actID) {
        return (V) findViewById(actID);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the lookups below, or they return null.
        initContentView(getActivitylayout());
		mEmptyLayout = findView(R.id.error_layout);
		mSuccesslayout = findView(R.id.view_holder_id);
        // init runs after mEmptyLayout and mSuccesslayout are resolved, so subclasses can use
        // them, but before the title bar is filled.
        init();
        setTitle();
		initEmptyLayout();
    }

	private void initEmptyLayout() {
		if (mEmptyLayout != null) {
			mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					emptyLayoutClick();
				}
			});
		}
	}
	
	/**
	 * 0 shows the content view; 1, 2 and 3 hide it and set the empty layout to NODATA,
	 * NETWORK_ERROR and NETWORK_LOADING. Other values change nothing. mSuccesslayout must exist
	 * whenever mEmptyLayout does.
	 */
	protected void isVisableView(int type) {
		if(mEmptyLayout != null) {
			if(type == 0) {
				mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
				mSuccesslayout.setVisibility(View.VISIBLE);
			}else if(type == 1) {
				mEmptyLayout.setErrorType(EmptyLayout.NODATA);
				mSuccesslayout.setVisibility(View.GONE);
			}else if(type == 2) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				mSuccesslayout.setVisibility(View.GONE);
			}else if(type == 3) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				mSuccesslayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A hook for subclasses; the base does nothing when the empty or error layout is tapped.
	 */
	protected void emptyLayoutClick() {//点击空布局回调
		
	}

    protected abstract void init();

    protected abstract int getActivitylayout();

    /**
     * Subclasses can override this to wrap or replace the layout before the view lookups in
     * onCreate.
     */
    protected void initContentView(int layout) {
        setContentView(layout);

    }

    /**
     * Unlike setTitle, this does not check for null, so the layout must contain
     * R.id.app_title_txt_id.
     */
    protected void setMyTitle(String txt) {
        TextView title = findView(R.id.app_title_txt_id);
        title.setText(txt);
    }

    protected void setMyTitle(int strID) {
        TextView title = findView(R.id.app_title_txt_id);
        title.setText(strID);
    }

    /**
     * 销毁子页面
     */
    protected void dissmisCallChild() {
        finish();
    }

    /**
     * The base only shows the progress dialog; subclasses override this to send their request and
     * may call super.
     */
    protected void requestData() {
        shouCustomProgressDialog();
    }


    /**
     * 显示加载对话框
     */
    @SuppressWarnings("deprecation")
    public void shouCustomProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.progress_dialog);
            progressDialog.setContentView(R.layout.request_dialog);
            // Back can cancel this dialog, but cancelling does not stop the request.
            progressDialog.setCancelable(true);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.show();
    }

    @SuppressWarnings("deprecation")
    public void shouCustomProgressDialogUpload() {
        // The non-cancelable flags below apply only when this call creates the dialog; an existing
        // cancelable dialog is shown as it is.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.shared_dialog);
            progressDialog.setContentView(R.layout.bbs_theme_upload_dialog_layout);
            progressDialog.setCancelable(false);//防止用户取消
			progressDialog.setCanceledOnTouchOutside(false);//点击界面其他地方，不能使dialog消失
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.show();
    }

    /**
     * 显示加载对话框
     */
    @SuppressWarnings("deprecation")
    public void shouCustomProgressDialog(String txt) {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.progress_dialog);
            progressDialog.setContentView(R.layout.request_dialog);
            progressDialog.setCancelable(true);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // When the dialog is already showing, the new text is ignored. The message view stays
        // visible with its old text for later calls.
        if (!progressDialog.isShowing()) {
            if (!StringUtil.isEmptyString(txt)) {
                TextView txtView = progressDialog.findViewById(R.id.id_tv_loadingmsg);
                txtView.setVisibility(View.VISIBLE);
                txtView.setText(txt);
            }
            progressDialog.show();
        }
    }


    /**
     * 销毁加载对话框
     */
    public void dissmisCustomProgressDialog() {
        // Safe to call repeatedly or before any dialog exists, since both checks guard the
        // dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * PRIMARY_URL is read when this method is called. Success dismisses the dialog, shows a toast
     * and calls the themePlSuccess hook; failure goes through error(). The method does not show
     * the progress dialog itself.
     */
    public void themeComment(BBsThemeCommentReq comment) {
        String url = HttpUrls.PRIMARY_URL + "/BBS/Reply/Official";
        HttpRequestTool<String> themeReply = new HttpRequestTool<>();
        TypeToken<String> commentTypeUtil = new TypeToken<String>(){};
        themeReply.setHttpCallBackUi(new HttpCallBackUi<String>() {
            @Override
            public void success(String obj) {
                dissmisCustomProgressDialog();
                DebugUntil.createInstance().toastStr("评论成功");
                themePlSuccess();
            }

            @Override
            public void failed(VolleyError error) {
                MyBaseActivity.this.error(error);
            }

            @Override
            public void requestType(String type) {

            }

        });
        themeReply.setBodyData(comment);
        themeReply.cloneRequest(Request.Method.POST, url, commentTypeUtil, "ThemeReply");
    }

    /**
     * A hook called only after a comment posted by themeComment succeeds.
     */
    protected void themePlSuccess() {

    }

    /**
     * 页面跳转
     *
     * @param cls
     */
    public void startMyActivity(Intent in, Class<?> cls) {
        // setClass replaces any component already set on the intent, but its extras are kept.
        in.setClass(MyBaseActivity.this, cls);
        startActivity(in);
        ActivityStartAndFinshAnimation.ActivityStartAnimation(MyBaseActivity.this);
    }

    /**
     * 页面跳转
     *
     * @param cls
     */
    public void startMyActivityResult(Intent in, Class<?> cls) {
        in.setClass(MyBaseActivity.this, cls);
        // Request code 101 lets onActivityResult tell these launches apart from
        // startMyResuletActivity, which uses 0.
        startActivityForResult(in, 101);
        ActivityStartAndFinshAnimation.ActivityStartAnimation(MyBaseActivity.this);
    }

    public void startMyActivity(Class<?> cls) {
        Intent in = new Intent();
        in.setClass(MyBaseActivity.this, cls);
        startActivity(in);
        ActivityStartAndFinshAnimation.ActivityStartAnimation(MyBaseActivity.this);
    }

    public void startMyActivity(Intent in) {
        startActivity(in);
        ActivityStartAndFinshAnimation.ActivityStartAnimation(MyBaseActivity.this);
    }

    public void startMyResuletActivity(Intent in) {
        startActivityForResult(in, 0);
        ActivityStartAndFinshAnimation.ActivityStartAnimation(MyBaseActivity.this);
    }

    @Override
    public void finish() {
        // When the "start" extra is true and ZkptMainActivity is not running, the main screen is
        // started before this one finishes, so it takes this screen's place.
        boolean finish = getIntent().getBooleanExtra("start", false);
        if (finish && !AppConfig.isActivityRunning(this, ZkptMainActivity.class.getName())) {
            startMyActivity(ZkptMainActivity.class);
        }
        super.finish();
        // Plays the finish transition after super.finish.
        ActivityStartAndFinshAnimation.ActivityFinish(MyBaseActivity.this);

    }

    /**
     * Skips both the main-screen relaunch and the finish animation in finish().
     */
    protected void mainFinish() {
        super.finish();
    }

    /**
     * Only the title bar's back area is handled here; other view ids are ignored.
     */
    public void click(View v) {
        if (v.getId() == R.id.app_title_back_root) {
            finish();
        }
    }

    protected void setBackTitleTextView(String title) {
        // Looks up the view with the Activity overload, and the null check lets layouts without a
        // back label call this.
        TextView txt = findView(this, R.id.app_title_back);
        if (txt != null) {
            txt.setText(title);
        }
    }

    protected void hideSwoft() {
        // peekDecorView returns null before the window's decor exists, and then there is nothing
        // to hide.
        View view = getWindow().peekDecorView();//用于判断输入法状态的
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showSwoft(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    /**
     * The base only dismisses the dialog; subclasses that override this should call super to keep
     * that.
     */
    @Override
    public void success(T obj) {
        dissmisCustomProgressDialog();
    }

    @Override
    public void failed(VolleyError error) {
        error(error);
    }

    /**
     * 403 and 505 show the response body as text in the platform charset, and 500 shows a fixed
     * message. 401, 402 and all other statuses show nothing, nor does an error with no response,
     * such as a timeout. The dialog is dismissed in every case.
     */
    public void error(VolleyError error) {
        NetworkResponse respone = error.networkResponse;
        if (respone != null) {
            if (respone.statusCode == 402) {
            } else if (respone.statusCode == 505) {
                DebugUntil.createInstance().toastStr(new String(respone.data));
            } else if (respone.statusCode == 403) {
                DebugUntil.createInstance().toastStr(new String(respone.data));
            } else {
                if (respone.statusCode == 401){

                } else {
                    if (respone.statusCode == 500) {
                        DebugUntil.createInstance().toastStr("接口发生错误~");

                    }
                }
            }
        }
        dissmisCustomProgressDialog();
    }

    protected void userConfirmClick(String txt) {
    }

    protected void isNotActiviteVip() {
    }


    @Override
    public void requestType(String type) {
        this.mRequestType = type;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush's onResume is paired with onPause below, so both must stay.
        JPushInterface.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    // 动态修改linearlayout视图高度
    public void setLinearLayoutViewHeight(View v, int height, int width) {
        // The new params replace the old ones, dropping margins and weight. Height comes before
        // width in the arguments.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        v.setLayoutParams(lp);
    }

    // 动态修改relativelayout视图高度
    public void setRelaitaveLayoutViewHeight(View v, int height, int width) {
        // Changes the existing params and applies them again; the view must already have
        // RelativeLayout params, or the cast throws.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        lp.width = width;
        lp.height = height;
        v.setLayoutParams(lp);
    }

    /**
     * 按图片宽高比和目标宽度设置视图宽高
     *
     * @param Bheight 图片宽度
     * @param Bwidth  图片高度
     * @param height  视图目标宽度
     * @param v       视图
     */
    public void setImageLinearLayoutViewHeight(float Bheight, float Bwidth, float height, View v) {
        // Scales the height by the same ratio as the width; with Bheight 200, Bwidth 100 and
        // height 400, bl is 2, so the view becomes 400 wide and 200 tall. The int casts truncate,
        // and a Bheight of 0 makes bl infinite.
        float bl = height / Bheight;
        float h = Bwidth * bl;
        // Unlike setLinearLayoutViewHeight, this keeps the existing params, so the view must
        // already have LinearLayout params.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        lp.width = (int) height;
        lp.height = (int) h;
        v.setLayoutParams(lp);
    }

    protected void setTitle() {
        // The Handler is bound to the thread running onCreate, so the runnable runs on the UI
        // thread about 350 ms after creation.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The title text and right area are touched only when the back root exists;
                // callVisable runs either way.
                View v = findViewById(R.id.app_title_back_root);
                if (v != null) {
                    findViewById(R.id.app_title_back_root).setVisibility(View.VISIBLE);
                    TextView title = findViewById(R.id.app_title_txt_id);
                    if (title != null) {
                        title.setText(getTitleText());
                    }

                    if (findViewById(R.id.app_title_right_root) != null) {
                        findViewById(R.id.app_title_right_root).setVisibility(View.VISIBLE);
                    }
                }
                callVisable();
            }
        }, 350);

    }

    /**
     * A hook that runs once, after the delayed title setup in setTitle.
     */
    protected void callVisable() {

    }
}
