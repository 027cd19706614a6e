/*
 * Robolectric test of app start-up. It checks that push messaging and image loading are
 * initialised, that the package's launch intent targets the login activity, and that the platform
 * popup fills from the server's list. It then lays out the first screen by hand and draws it into
 * a PNG under target. Native graphics mode makes that drawing produce real pixels.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ui.activity.user.ZkptUserLoginActivity;
import com.caldemex.zkpt.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

/** Job 1: the host starts the application and opens the launcher; the first screen is saved as a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

	@Test
	public void startOpensLauncherWithPlatformsFromServer() throws Exception {
		// Both flags are read from the libraries as they stand once Robolectric has created the
		// application.
		assertTrue(JPushInterface.initialised);
		assertTrue(ImageLoader.getInstance().isInited());
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.caldemex.zkpt");
		assertEquals(ZkptUserLoginActivity.class.getName(), launcher.getComponent().getClassName());
		ZkptUserLoginActivity activity = Robolectric.buildActivity(ZkptUserLoginActivity.class, launcher)
				.setup().get();

		activity.findViewById(R.id.login_select_root_id).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.app_listview);
		// The popup's list is filled from the server after the click, so the looper runs until
		// more than two rows are present.
		waitFor(() -> list.getAdapter().getCount() > 2);
		assertEquals("示范招考平台", ((TextView) row(list, 1).findViewById(R.id.login_select_item_txt_id)).getText().toString());

		View decor = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// The decor view is measured and laid out at full screen size, so the draw covers the
		// whole window rather than an unlaid-out view.
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("First screen saved at " + png.getAbsolutePath());
		// A non-empty file shows that the PNG compression wrote data.
		assertTrue(png.length() > 0);
	}
}
