package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ui.activity.ZkptMainActivity;
import com.app.ui.activity.user.ZkptUserLoginActivity;
import com.caldemex.zkpt.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.RestServer;

/**
 * Starts a fresh stand-in server for each test on the one port HttpUrls was pointed at, and drives
 * the app the way its host does: started activities are built from the intents the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String PHONE = "13800000001";
	protected static final String PASSWORD = "123456";
	private static final int PORT = freePort();
	protected static final String BASE = "http://127.0.0.1:" + PORT;

	static {
		System.setProperty("zkpt.primary.url", BASE);
	}

	protected RestServer server;

	@Before
	public void startServer() {
		server = RestServer.start(PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static int freePort() {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper, letting its clock move on, until the condition holds (at least 10 s). */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i > 1000) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Builds and starts the activity that the app asked for last, checking its class. */
	protected static <A extends Activity> A next(Activity from, Class<A> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <A extends Activity> A launch(Class<A> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/** Lays the list out so that its rows exist, and returns the row at this list position. */
	protected static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, 20000);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("no row " + position, row);
		return row;
	}

	/** Taps a list row as the user would. */
	protected static void tapRow(ListView list, int position) {
		View row = row(list, position);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Logs in through the launcher screen and returns the main screen it opens. */
	protected ZkptMainActivity login() {
		ZkptUserLoginActivity loginActivity = launch(ZkptUserLoginActivity.class, new Intent());
		choosePlatform(loginActivity, 1);
		type(loginActivity, R.id.login_tel_id, PHONE);
		type(loginActivity, R.id.login_pwd_id, PASSWORD);
		loginActivity.findViewById(R.id.login_button_click_id).performClick();
		waitFor(loginActivity::isFinishing);
		ZkptMainActivity main = next(loginActivity, ZkptMainActivity.class);
		waitFor(() -> text(main.getWindow().getDecorView(), R.id.app_title_txt_id).length() > 0);
		return main;
	}

	/** Opens the platform popup, waits for the server's list and picks the given list position. */
	protected static void choosePlatform(ZkptUserLoginActivity activity, int position) {
		View select = activity.findViewById(R.id.login_select_root_id);
		select.performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.app_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		tapRow(list, position);
	}

	/** Sends a request straight to the stand-in server, as another client would, and returns its JSON. */
	protected JsonElement api(String method, String path, String token, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
		c.setRequestMethod(method);
		if (token != null) {
			c.setRequestProperty("Authorization", "Token " + token);
		}
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return JsonParser.parseString(bytes.toString(StandardCharsets.UTF_8));
	}

	/** A token of the seeded staff user, got from the server directly. */
	protected String token() throws Exception {
		return api("GET", "/Business/Login?userName=" + PHONE + "&password=" + PASSWORD, null, null)
				.getAsJsonObject().get("Token").getAsString();
	}
}
