/*
 * Composes a forum topic from a title, body text and up to eight pictures, then publishes it.
 * Pictures are chosen and removed through external camera SDK activities (request 200 picks
 * images, 300 previews one and may return a position to delete), and pic_list mirrors that choice
 * for the grid with a trailing add-button item. On submit the text is checked; with pictures, a
 * worker thread compresses them into a cache folder, a handler on the main thread starts a
 * multipart upload, and the returned picture list is sent with the text in a POST. Without
 * pictures, the text is posted at once.
 */
package com.app.ui.activity.bbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.toolbox.updown.HttpUtils;
import com.android.volley.toolbox.updown.exception.HttpException;
import com.android.volley.toolbox.updown.http.RequestParams;
import com.android.volley.toolbox.updown.http.ResponseInfo;
import com.android.volley.toolbox.updown.http.callback.RequestCallBack;
import com.android.volley.toolbox.updown.http.client.HttpRequest;
import com.app.ThisAppApplication;
import com.app.bean.bbs.BBsTemeAddRequest;
import com.app.bean.bbs.BBsThemeAddPic;
import com.app.http.HttpRequestTool;
import com.app.http.HttpUrls;
import com.app.ui.activity.MyBaseActivity;
import com.app.ui.adapter.bbs.BBsThemeAddImageGridAdapter;
import com.app.utils.AppConfig;
import com.app.utils.DebugUntil;
import com.app.utils.NativeUtil;
import com.app.utils.StringUtil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.app.utils.uploadview.ArcProgress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.caldemex.zkpt.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BBsThemeAddActivity extends MyBaseActivity<String> {
	private GridView noScrollgridview;
	private BBsThemeAddImageGridAdapter mImageGridAdapter;
	/**
	 * Grid items in order: chosen images first, then one add-button item unless eight images are
	 * chosen.
	 */
	private ArrayList<BBsThemeAddPic> pic_list = new ArrayList<BBsThemeAddPic>();
	private EditText editText_title, editText_content;
	/**
	 * Paths of compressed copies, filled by the worker thread and read by the upload only after
	 * the handler's success message.
	 */
	private List<String> mPicCompassList = new ArrayList<String>();
	private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
	private ArcProgress mArcProgress;
	/**
	 * Scratch folder for compressed copies; it is cleared before each compression run and when the
	 * activity is destroyed.
	 */
	private String mSavePath = ThisAppApplication.getInstance().getExternalCacheDir().getAbsolutePath() + "/upload/";

	@Override
	protected int getActivitylayout() {
		return R.layout.bbs_theme_add_layout;
	}

	@Override
	protected String getTitleText() {
		return "发布主题";
	}

	@Override
	protected void init() {
		editText_title = findViewById(R.id.theme_add_title);
		editText_content = findViewById(R.id.theme_add_content);
		noScrollgridview = findViewById(R.id.theme_add_noScrollgridview);
		mImageGridAdapter = new BBsThemeAddImageGridAdapter(this, mCameraSdkParameterInfo.getMax_image());
		// The grid starts with only the add button; extras from the launching intent may replace
		// it with a preselected image list.
		BBsThemeAddPic info = new BBsThemeAddPic();
		info.setAddButton(true);
		info.setSource_image("R.drawable.ic_add_image_button");
		pic_list.add(info);
		mCameraSdkParameterInfo.setMax_image(8);
		mImageGridAdapter.setList(pic_list);
		noScrollgridview.setAdapter(mImageGridAdapter);
		Bundle b = getIntent().getExtras();
		getBundle(b);

		initEvent();
	}

	/**
	 * Rebuilds the grid from the SDK's image list when the bundle carries parameters, e.g. 3 paths
	 * give 4 items (3 images plus the add button) and 8 paths give 8 items with no add button. A
	 * null image list keeps the current items.
	 */
	private void getBundle(Bundle bundle) {

		if (bundle != null && bundle.getSerializable("extra_camerasdk_parameter") != null) {
			mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");

			ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();
			if (list != null) {
				pic_list.clear();
				int size = list.size();
				for (int i = 0; i < size; i++) {
					BBsThemeAddPic img = new BBsThemeAddPic();
					img.setSource_image(list.get(i));
					pic_list.add(img);
				}
				if (size != 8) {
					BBsThemeAddPic info = new BBsThemeAddPic();
					info.setAddButton(true);
					info.setSource_image("");
					pic_list.add(info);

				}
			}
			mImageGridAdapter.setList(pic_list);
		}
	}

	private void initEvent() {
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BBsThemeAddPic info = (BBsThemeAddPic) parent.getAdapter().getItem(position);
				// The add button opens the picker with the shared parameter object; any other item
				// opens a preview of that image at its grid position.
				if (info.isAddButton()) {
					if (pic_list.size() <= 9) {
						ArrayList<String> list = new ArrayList<String>();
						for (BBsThemeAddPic pic : pic_list) {
							if (!pic.isAddButton()) {
								list.add(pic.getSource_image());
							}
						}
						openCameraSDKPhotoPick(BBsThemeAddActivity.this, list);
					} else {
						DebugUntil.createInstance().toastStr("最多只能传8张哦！");
					}
				} else {
					openCameraSDKImagePreview(BBsThemeAddActivity.this, pic_list.get(position).getSource_image(),
							position);

				}
			}
		});
	}

	public void openCameraSDKImagePreview(Activity activity, String path, int position) {
		// The preview reports back the position to delete, which matches the grid index because
		// images precede the add button.
		mCameraSdkParameterInfo.setPosition(position);
		Intent intent = new Intent();
		intent.setClassName(activity.getApplication(), "com.muzhi.camerasdk.PreviewActivity");
		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
		intent.putExtras(b);
		startActivityForResult(intent, 300);
	}

	public void openCameraSDKPhotoPick(Activity activity, ArrayList<String> list) {
		Intent intent = new Intent();
		intent.setClassName(activity.getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
		intent.putExtras(b);
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 200:
			if (data != null) {
				Bundle b = data.getExtras();
				getBundle(b);
			}
			break;
		case 300:
			if (data != null) {
				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					// Removes the image from both the grid and the SDK parameter list so the next
					// picker or preview sees the same set.
					mImageGridAdapter.deleteItem(position);
					mCameraSdkParameterInfo.getImage_list().remove(position);
				}
			}
			break;

		}
	}

	protected void requestData(BBsTemeAddRequest bean) {
		if (mHttpRequestTool == null) {
			mHttpRequestTool = new HttpRequestTool<String>();
			mTypeToken = new TypeToken<String>() {
			};
			mHttpRequestTool.setHttpCallBackUi(this);
		}
		// Posts the topic request as the body to the BBS subject endpoint, reusing one request
		// tool tagged "ThemeFb".
		mHttpRequestTool.setBodyData(bean);
		mHttpRequestTool.cloneRequest(Request.Method.POST, HttpUrls.BBS + "/BusinessSubject", mTypeToken, "ThemeFb");
		super.requestData();
	}

	@Override
	public void success(String data) {
		DebugUntil.createInstance().toastStr("发布成功！");
		// Sets the app-wide refresh flag before closing this screen.
		ThisAppApplication.isRefresh = true;
		finish();
		super.success(data);
	}

	private void uploadUtilFile() {
		// Each compressed file goes in its own part named file1, file2 and so on, with the stored
		// token in the Authorization header.
		if (mPicCompassList.size() == 0)
			return;
		RequestParams params = new RequestParams();
		for (int i = 0; i < mPicCompassList.size(); i++) {
			params.addBodyParameter("file" + (i + 1), new File(mPicCompassList.get(i)));
		}

		HttpUtils http = new HttpUtils();
		params.addHeader("Authorization", "Token " + SharedPreferencesUtil.getInstance().getToken());
		http.send(HttpRequest.HttpMethod.POST, HttpUrls.App_File, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Turns bytes sent into a percentage for the arc, e.g. 512 of 2048 gives 0.25 and
				// then 25.
				float bfb = (float) current / (float) total;
				if (bfb != 0.0f) {
					System.out.println("百分比-->>" + bfb);
					mArcProgress.setProgress((int) (bfb * 100));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("---->>>file success" + responseInfo.statusCode);
				if (responseInfo.result != null) {
					Gson gson = new Gson();
					// The response body is read as a JSON list and sent as the topic's pictures.
					requestUploadData(gson.fromJson(responseInfo.result, List.class));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				dissmisCustomProgressDialog();
				DebugUntil.createInstance().toastStr("上传图片失败！");
			}
		});
	}

	/**
	 * Runs on the main thread right after the worker starts, so mArcProgress is set before the
	 * handler can start the upload that updates it.
	 */
	private void uploadProgress() {
		shouCustomProgressDialogUpload();
		mArcProgress = progressDialog.findViewById(R.id.arc_progress);
	}

	@Override
	protected void onDestroy() {
		AppConfig.deleteDirectory(mSavePath);
		super.onDestroy();
	}

	/**
	 * With no pictures, pics is null and the request carries only the title and content.
	 */
	private void requestUploadData(List<String> pics) {
		BBsTemeAddRequest sub = new BBsTemeAddRequest();
		sub.setContent(editText_content.getText().toString());
		if (pics != null)
			sub.setPictures(pics);
		sub.setTitle(editText_title.getText().toString());
		requestData(sub);
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.theme_add_sumbit:
			String title = editText_title.getText().toString();
			String content = editText_content.getText().toString();
			if (StringUtil.isEmptyString(title)) {
				DebugUntil.createInstance().toastStr("主题不能为空哦！");
				return;
			}
			if (StringUtil.isEmptyString(content)) {
				DebugUntil.createInstance().toastStr("内容不能为空哦！");
				return;
			}
			// More than one item means at least one real picture besides the add button, so
			// compression and upload come before posting.
			if (pic_list.size() > 1) {
				compassSelectBitmap();
				uploadProgress();
			} else {
				requestUploadData(null);
			}
			break;
		}
		super.click(v);
	}

	private void compassSelectBitmap() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Clears earlier results and files so a repeated submit does not upload stale
					// copies.
					mPicCompassList.clear();
					AppConfig.deleteDirectory(mSavePath);
					int quality = 90;
					int size = pic_list.size();
					for (int i = 0; i < size; i++) {
						if (!pic_list.get(i).isAddButton()) {
							FileInputStream in = new FileInputStream(pic_list.get(i).getSource_image());
							BitmapFactory.Options opt = new BitmapFactory.Options();
							// RGB_565 decoding uses two bytes per pixel, cutting memory while many
							// images are held in turn.
							opt.inPreferredConfig = Bitmap.Config.RGB_565;
							opt.inPurgeable = true;
							opt.inInputShareable = true;
							Bitmap bit = BitmapFactory.decodeStream(in, null, opt);
							in.close();
							// A file that decodes to nothing raises an IOException, so the run
							// stops and message 1 reports the failure.
							if (bit == null) {
								throw new IOException("not an image: " + pic_list.get(i).getSource_image());
							}
							File dirFile = new File(mSavePath);
							if (!dirFile.exists()) {
								dirFile.mkdirs();
							}
							File jpegTrueFile = new File(dirFile, AppConfig.getFileName(pic_list.get(i)
									.getSource_image()));

							// The path is recorded before writing, so the upload order follows the
							// grid order, with each file compressed at quality 90.
							mPicCompassList.add(jpegTrueFile.getAbsolutePath());

							NativeUtil.compressBitmap(bit, quality, jpegTrueFile.getAbsolutePath(), true);
							bit.recycle();
						}
					}
					// Message 0 is sent only after every picture has been written.
					mHandler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	// Starts the upload once the compressed images are written (0), or reports a picture that
	// could not be read (1)
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				uploadUtilFile();
			} else {
				dissmisCustomProgressDialog();
				DebugUntil.createInstance().toastStr("上传图片失败！");
			}
			super.handleMessage(msg);
		}
	};
}
