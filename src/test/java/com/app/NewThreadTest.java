/*
 * Checks posting a new forum thread from the main screen, under NATIVE graphics so bitmaps are
 * encoded and decoded with real pixels. The first test covers the required fields, a successful
 * post, and the forum list reloading when the main screen resumes. The second follows pictures
 * from the picker result through removal by the preview screen and failed uploads, to a compressed
 * JPEG that the server stores byte for byte. The third calls the multipart HttpUtils upload
 * directly and checks its callback order, its progress figures, the paths it returns and its
 * failure once the Authorization header is gone.
 */
package com.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.toolbox.updown.HttpUtils;
import com.android.volley.toolbox.updown.exception.HttpException;
import com.android.volley.toolbox.updown.http.RequestParams;
import com.android.volley.toolbox.updown.http.ResponseInfo;
import com.android.volley.toolbox.updown.http.callback.RequestCallBack;
import com.android.volley.toolbox.updown.http.client.HttpRequest;
import com.app.http.HttpUrls;
import com.app.ui.activity.ZkptMainActivity;
import com.app.ui.activity.bbs.BBsThemeAddActivity;
import com.caldemex.zkpt.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Job 13: a new thread from the forum tab, with and without pictures, and the multipart upload under it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewThreadTest extends AppTestBase {

	private static byte[] download(String path) throws Exception {
		// Fetches a server path in full, so stored uploads can be compared byte for byte with what
		// was sent.
		try (InputStream in = new URL(BASE + path).openStream()) {
			return in.readAllBytes();
		}
	}

	private BBsThemeAddActivity openAdd(ZkptMainActivity main) {
		// attention_fb on the main screen opens the add-thread screen.
		main.findViewById(R.id.attention_fb).performClick();
		return next(main, BBsThemeAddActivity.class);
	}

	/** Taps the grid's last cell, the add cell, and has the picker return these paths. */
	private static void pick(BBsThemeAddActivity add, ArrayList<String> paths) {
		GridView grid = add.findViewById(R.id.theme_add_noScrollgridview);
		// The add cell is always the grid's last cell, so with two pictures it sits at position 2.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, 0);
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		// Request code 200 is the picker. Its parameter object is taken from the outgoing intent,
		// its image list replaced, and sent back with RESULT_OK as the picker would.
		assertEquals(200, pick.requestCode);
		CameraSdkParameterInfo info = (CameraSdkParameterInfo) pick.intent.getSerializableExtra("extra_camerasdk_parameter");
		info.setImage_list(paths);
		Intent result = new Intent();
		result.putExtra("extra_camerasdk_parameter", info);
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, result);
	}

	private static void submit(Activity add, String title, String content) {
		// Both fields are typed before the tap, so an empty string clears a field left over from
		// an earlier submit.
		type(add, R.id.theme_add_title, title);
		type(add, R.id.theme_add_content, content);
		add.findViewById(R.id.theme_add_sumbit).performClick();
	}

	@Test
	public void newThreadIsPostedAndForumReloadsWithItOnResume() throws Exception {
		ZkptMainActivity main = login();
		ListView all = ForumTest.forumList(main, 0);
		BBsThemeAddActivity add = openAdd(main);
		submit(add, "", "内容");
		// The title is checked before the content, and each empty field gives its own toast
		// without sending anything.
		assertEquals("主题不能为空哦！", ShadowToast.getTextOfLatestToast());
		submit(add, "开学时间", "");
		assertEquals("内容不能为空哦！", ShadowToast.getTextOfLatestToast());
		submit(add, "开学时间", "9月1日报到。");
		waitForToast("发布成功！");
		// A successful post finishes the add screen, and the server's thread count goes from 22 to
		// 23.
		assertTrue(add.isFinishing());
		assertEquals(23, api("GET", "/Business/Info", token(), null).getAsJsonObject().get("SubjectCount").getAsInt());

		// Pausing and resuming the main screen makes it reload the forum, which puts the new
		// thread in row 1.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		waitFor(() -> "开学时间".equals(text(ForumTest.item(all, 1), R.id.theme_title)));
	}

	@Test
	public void picturesArePickedDroppedCompressedAndUploaded() throws Exception {
		BBsThemeAddActivity add = openAdd(login());
		ArrayList<String> picked = new ArrayList<String>();
		for (String name : new String[] { "a.png", "b.png" }) {
			File f = new File(add.getCacheDir(), name);
			// Two 40 by 30 red PNGs are written to the cache dir as the pictures to pick.
			Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.RED);
			try (FileOutputStream out = new FileOutputStream(f)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			picked.add(f.getAbsolutePath());
		}
		GridView grid = add.findViewById(R.id.theme_add_noScrollgridview);
		// With no pictures, the add cell is the grid's only cell, at position 0, and its image
		// loads asynchronously.
		ImageView addCell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.theme_grid_img);
		BitmapFactory.Options rgb565 = new BitmapFactory.Options();
		rgb565.inPreferredConfig = Bitmap.Config.RGB_565;
		// The icon is decoded as RGB_565 and compared at its centre pixel, so the wait ends only
		// once the cell shows that icon.
		Bitmap icon = BitmapFactory.decodeResource(add.getResources(), R.drawable.ic_add_image_button, rgb565);
		waitFor(() -> addCell.getDrawable() instanceof BitmapDrawable && centre(((BitmapDrawable) addCell.getDrawable()).getBitmap()) == centre(icon));

		File notImage = new File(add.getCacheDir(), "c.png");
		Files.write(notImage.toPath(), "not a picture".getBytes());
		// A missing file and a file that is not an image each make the submit fail with the
		// upload-failed toast and close the dialog. Resetting toasts keeps the next wait from
		// matching the old toast.
		for (File bad : new File[] { new File(add.getCacheDir(), "gone.png"), notImage }) {
			pick(add, new ArrayList<String>(List.of(bad.getAbsolutePath())));
			submit(add, "实训照片", "见图");
			waitForToast("上传图片失败！");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			ShadowToast.reset();
		}

		pick(add, picked);
		// Two pictures plus the add cell make 3 cells.
		assertEquals(3, grid.getAdapter().getCount());

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		IntentForResult preview = shadowOf(add).getNextStartedActivityForResult();
		// Request code 300 is the preview. Returning position 0 drops the first picture, leaving
		// one picture and the add cell.
		assertEquals(300, preview.requestCode);
		shadowOf(add).receiveResult(preview.intent, Activity.RESULT_OK, new Intent().putExtra("position", 0));
		assertEquals(2, grid.getAdapter().getCount());

		submit(add, "实训照片", "见图");
		waitFor(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The remaining picture is compressed to a single file under the external cache's "upload"
		// dir. It starts with 0xFF 0xD8, the JPEG start-of-image marker.
		File[] jpegs = new File(add.getExternalCacheDir(), "upload").listFiles();
		assertEquals(1, jpegs.length);
		byte[] jpeg = Files.readAllBytes(jpegs[0].toPath());
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		// Thread 23's only picture, under the "Picute" key, downloads as exactly the bytes of that
		// JPEG.
		JsonArray pictures = api("GET", "/BBS/Subject/23", token(), null).getAsJsonObject().getAsJsonArray("Pictures");
		assertEquals(1, pictures.size());
		assertArrayEquals(jpeg, download(pictures.get(0).getAsJsonObject().get("Picute").getAsString()));
	}

	private static int centre(Bitmap b) {
		// For the 40 by 30 pictures this reads pixel (20, 15).
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void uploadSendsBothFilesWithProgressAndReportsServerRefusal() throws Exception {
		List<File> files = new ArrayList<File>();
		// The seed 1 makes the 10000 and 5000 random bytes the same on every run.
		Random random = new Random(1);
		for (int size : new int[] { 10000, 5000 }) {
			byte[] bytes = new byte[size];
			random.nextBytes(bytes);
			File f = File.createTempFile("upload", ".jpg");
			Files.write(f.toPath(), bytes);
			files.add(f);
		}
		List<String> events = new ArrayList<String>();
		RequestParams params = new RequestParams();
		params.addBodyParameter("file1", files.get(0));
		params.addBodyParameter("file2", files.get(1));
		params.addHeader("Authorization", "Token " + token());
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				events.add("start");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				events.add(total + ":" + current);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				events.add(info.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				events.add("failed " + msg);
			}
		};
		new HttpUtils().send(HttpRequest.HttpMethod.POST, HttpUrls.App_File, params, callBack);
		// onSuccess adds the server's JSON array of paths, so the wait ends on the first event
		// that starts with "[".
		waitFor(() -> events.size() > 1 && events.get(events.size() - 1).startsWith("["));
		assertEquals("start", events.get(0));
		long last = 0;
		// Every event between the start and the result is "total:current". The total is 15000, the
		// sum of the two file sizes, and current never goes down and ends at 15000.
		for (String e : events.subList(1, events.size() - 1)) {
			long current = Long.parseLong(e.split(":")[1]);
			assertTrue(e.startsWith("15000:") && current >= last);
			last = current;
		}
		assertEquals(15000, last);
		JsonArray paths = JsonParser.parseString(events.get(events.size() - 1)).getAsJsonArray();
		assertEquals(2, paths.size());
		// Each returned path downloads as the bytes of the matching file, in the order the files
		// were added.
		for (int i = 0; i < 2; i++) {
			assertArrayEquals(Files.readAllBytes(files.get(i).toPath()), download(paths.get(i).getAsString()));
		}

		events.clear();
		// Clearing the headers removes Authorization, so the same upload is refused and onFailure
		// gets the server's message.
		params.getHeaders().clear();
		new HttpUtils().send(HttpRequest.HttpMethod.POST, HttpUrls.App_File, params, callBack);
		waitFor(() -> events.size() > 1 && events.get(events.size() - 1).startsWith("failed"));
		assertEquals("failed 请先登录", events.get(events.size() - 1));
	}
}
