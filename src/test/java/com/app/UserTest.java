/*
 * Drives the login and forgot-password screens under Robolectric against the server at BASE, and
 * checks the outcome through toasts, dialogs, the SharedPreferencesUtil singleton and the static
 * HttpUrls.PRIMARY_URL. The tests share that static URL and the stored login state, so resetUrl
 * puts the URL back after each test. The remember-me test launches the login screen three times
 * and depends on what the earlier launches left in preferences. The forgot-password test reads the
 * verification code from captured standard output.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import com.app.http.HttpUrls;
import com.app.ui.activity.ZkptMainActivity;
import com.app.ui.activity.user.ZkptUserForgetActivity;
import com.app.ui.activity.user.ZkptUserLoginActivity;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.caldemex.zkpt.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 2-5: choose platform, log in, remember me, forgot password. */
public class UserTest extends AppTestBase {
	/**
	 * A local address other than BASE; tests set PRIMARY_URL to it so that finding BASE there
	 * later shows that the chosen platform rewrote the URL.
	 */
	private static final String ELSEWHERE = "http://127.0.0.1:9";

	/**
	 * Runs even when an assertion fails, so a test that set ELSEWHERE cannot pass it on to the
	 * next test.
	 */
	@After
	public void resetUrl() {
		HttpUrls.PRIMARY_URL = BASE;
	}

	private static SharedPreferencesUtil prefs() {
		return SharedPreferencesUtil.getInstance();
	}

	private static void tapLogin(ZkptUserLoginActivity a) {
		a.findViewById(R.id.login_button_click_id).performClick();
	}

	@Test
	public void choosePlatformAndLogIn() {
		ZkptUserLoginActivity a = launch(ZkptUserLoginActivity.class, new Intent());
		// Set after launch, so the equality with BASE below can only hold if choosing platform 1
		// set PRIMARY_URL again.
		HttpUrls.PRIMARY_URL = ELSEWHERE;
		choosePlatform(a, 1);
		assertEquals("示范招考平台", text(a.getWindow().getDecorView(), R.id.login_select_pt_id));
		assertEquals(BASE, HttpUrls.PRIMARY_URL);
		type(a, R.id.login_tel_id, PHONE);
		type(a, R.id.login_pwd_id, PASSWORD);
		tapLogin(a);
		waitForToast("登录成功！");
		assertTrue(a.isFinishing());
		assertTrue(prefs().getIsLogin());
		assertFalse(prefs().getToken().isEmpty());
		assertEquals("1", prefs().getUserId());
		next(a, ZkptMainActivity.class);
	}

	@Test
	public void emptyFieldsSendNothingAndWrongPasswordToastsServerText() {
		ZkptUserLoginActivity a = launch(ZkptUserLoginActivity.class, new Intent());
		// Each tap is made with only the earlier fields filled, so the toasts show the check
		// order: platform, then phone, then password.
		tapLogin(a);
		assertEquals("请选择招考平台", ShadowToast.getTextOfLatestToast());
		choosePlatform(a, 1);
		tapLogin(a);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.login_tel_id, PHONE);
		tapLogin(a);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// No dialog has appeared yet, while the wrong-password tap below shows one until the
		// answer arrives, so the empty-field taps started no request.
		assertNull(ShadowDialog.getLatestDialog());

		type(a, R.id.login_pwd_id, "wrong");
		tapLogin(a);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The toast shows the server's error text, and the dialog is closed once that toast is up.
		waitForToast("用户名或密码错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		assertFalse(prefs().getIsLogin());
	}

	@Test
	public void rememberedLoginIsShownAgainAndLoggedInFlagSkipsLogin() {
		ZkptUserLoginActivity a = launch(ZkptUserLoginActivity.class, new Intent());
		choosePlatform(a, 2);
		type(a, R.id.login_tel_id, PHONE);
		// The password is typed, the box is ticked, then the password is replaced, so the value
		// checked on relaunch must be the one present at login time.
		type(a, R.id.login_pwd_id, "000000");
		((CheckBox) a.findViewById(R.id.login_check_id)).setChecked(true);
		type(a, R.id.login_pwd_id, PASSWORD);
		tapLogin(a);
		waitForToast("登录成功！");
		// Only the logged-in flag is cleared, so the next launch shows the login screen with the
		// remembered fields instead of skipping it.
		prefs().setIsLogin(false);

		HttpUrls.PRIMARY_URL = ELSEWHERE;
		ZkptUserLoginActivity b = launch(ZkptUserLoginActivity.class, new Intent());
		assertEquals("测试招考平台", text(b.getWindow().getDecorView(), R.id.login_select_pt_id));
		assertEquals(PHONE, text(b.getWindow().getDecorView(), R.id.login_tel_id));
		assertEquals(PASSWORD, text(b.getWindow().getDecorView(), R.id.login_pwd_id));
		assertTrue(((CheckBox) b.findViewById(R.id.login_check_id)).isChecked());
		assertEquals(BASE, HttpUrls.PRIMARY_URL);
		tapLogin(b);
		// This login uses only the remembered values and waits for the screen to finish rather
		// than for a toast.
		waitFor(b::isFinishing);

		ZkptUserLoginActivity c = launch(ZkptUserLoginActivity.class, new Intent());
		// The flag is still set from b's login, so this launch finishes at once and opens the main
		// screen.
		assertTrue(c.isFinishing());
		next(c, ZkptMainActivity.class);
	}

	@Test
	public void forgotPasswordSendsCodeAndResetsPassword() throws Exception {
		ZkptUserLoginActivity login = launch(ZkptUserLoginActivity.class, new Intent());
		login.findViewById(R.id.login_forget_click_id).performClick();
		ZkptUserForgetActivity a = next(login, ZkptUserForgetActivity.class);
		Button send = (Button) a.findViewById(R.id.forget_send_id);
		a.findViewById(R.id.forget_click_id).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.forget_tel_id, PHONE);
		type(a, R.id.forget_code_id, "000000");
		// Contains & and +, which have a meaning in a URL query, so the final login checks that
		// the new password reaches the server intact.
		type(a, R.id.forget_pwd1_id, "65&43+21");
		type(a, R.id.forget_pwd2_id, "654320");
		a.findViewById(R.id.forget_click_id).performClick();
		assertEquals("两次密码不相符！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// Standard output is captured only around the send tap, and the finally block restores it
		// even if the toast never comes.
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			send.performClick();
			waitForToast("验证码发送成功，请注意查收~");
		} finally {
			System.setOut(stdout);
		}
		assertFalse(send.isEnabled());
		assertEquals("重发 60s", send.getText().toString());
		Matcher m = Pattern.compile("verification code for " + PHONE + ": (\\d+)").matcher(out.toString("UTF-8"));
		assertTrue(m.find());

		type(a, R.id.forget_code_id, m.group(1));
		type(a, R.id.forget_pwd2_id, "65&43+21");
		a.findViewById(R.id.forget_click_id).performClick();
		waitForToast("密码更改成功,赶紧去登录吧！");
		assertTrue(a.isFinishing());
		type(login, R.id.login_tel_id, PHONE);
		type(login, R.id.login_pwd_id, "65&43+21");
		choosePlatform(login, 1);
		tapLogin(login);
		waitForToast("登录成功！");
	}
}
