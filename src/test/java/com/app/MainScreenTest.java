/*
 * Checks the main screen under Robolectric: its four tabs, back navigation, logging out,
 * MainActivity's finish with the "start" extra, and how MyBaseActivity.error reports each kind of
 * server error. assertTab is the common check for tabs: exactly one fragment shown in
 * main_content, the counts line in the toolbar, and the label colours of the four bottom buttons.
 * Each test starts from login() or launch() and reads toasts, dialogs and started intents through
 * Robolectric's shadows.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.app.ui.activity.ZkptMainActivity;
import com.app.ui.activity.user.ZkptUserLoginActivity;
import com.app.ui.fragment.main.MainFourFragment;
import com.app.ui.fragment.main.MainOneFragment;
import com.app.ui.fragment.main.MainThreeFragment;
import com.app.ui.fragment.main.MainTwoFragment;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.caldemex.zkpt.MainActivity;
import com.caldemex.zkpt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Jobs 6, 7, 19, 20: main screen tabs, log out, the plain MainActivity, server errors. */
public class MainScreenTest extends AppTestBase {

	private static String counts(Activity a) {
		TextView v = (TextView) a.findViewById(R.id.main_toolbar_smail_txt_id);
		// null means the counts line is hidden, which is what tab 1 expects.
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	/** Checks the tab the user sees: its fragment in main_content, its counts line and the bar colours. */
	private static void assertTab(ZkptMainActivity main, int tab, Class<?> fragment, String countsLine) {
		// Pending work must run before the hidden flags are read, or a tab switch may not have
		// been applied yet.
		idle(0);
		Fragment shown = null;
		// At most one fragment may be visible: a second one fails the assertNull. If none is
		// visible, shown stays null and the next line throws.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				assertNull("two fragments shown", shown);
				shown = f;
			}
		}
		assertEquals(fragment, shown.getClass());
		assertEquals(R.id.main_content, shown.getId());
		assertEquals(countsLine, counts(main));
		int[] txt = { R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4 };
		for (int i = 0; i < 4; i++) {
			// The selected tab's label uses app_color and the other three use the unselected
			// colour.
			int colour = main.getResources().getColor(i == tab ? R.color.app_color : R.color.main_buttom_unselect_color);
			assertEquals(colour, ((TextView) main.findViewById(txt[i])).getCurrentTextColor());
		}
	}

	@Test
	public void mainScreenShowsInfoSwitchesTabsAndGoesBack() {
		ZkptMainActivity main = login();
		assertEquals("示范职业技术学院", text(main.getWindow().getDecorView(), R.id.app_title_txt_id));
		assertTab(main, 0, MainOneFragment.class, "关注 128  帖子 22");
		main.findViewById(R.id.rbTwo).performClick();
		assertTab(main, 1, MainTwoFragment.class, null);
		main.findViewById(R.id.rbThree).performClick();
		assertTab(main, 2, MainThreeFragment.class, "报名 3");
		main.findViewById(R.id.rbFour).performClick();
		assertTab(main, 3, MainFourFragment.class, "消息 4");
		// Back on a tab other than the first returns to tab 0 instead of closing the screen.
		main.onBackPressed();
		assertTab(main, 0, MainOneFragment.class, "关注 128  帖子 22");
		// A new intent with "pos" 2 switches the running screen to tab 2.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent().putExtra("pos", 2));
		assertTab(main, 2, MainThreeFragment.class, "报名 3");
		main.findViewById(R.id.rbOne).performClick();
		assertTab(main, 0, MainOneFragment.class, "关注 128  帖子 22");
		assertFalse(main.isFinishing());
		// Back on tab 0 finishes the main screen.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void logOutClearsLoginAndOpensLoginScreen() {
		ZkptMainActivity main = login();
		main.findViewById(R.id.app_title_right_root).performClick();
		// The confirm action is the dialog's negative button.
		Button confirm = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("确认", confirm.getText().toString());
		confirm.performClick();
		idle(0);
		// Logging out clears the login flag and sets token and user id to empty strings. It then
		// opens the login screen and finishes the main screen.
		assertFalse(SharedPreferencesUtil.getInstance().getIsLogin());
		assertEquals("", SharedPreferencesUtil.getInstance().getToken());
		assertEquals("", SharedPreferencesUtil.getInstance().getUserId());
		ZkptUserLoginActivity login = next(main, ZkptUserLoginActivity.class);
		assertFalse(login.isFinishing());
		assertTrue(main.isFinishing());
	}

	/** Job 19, and MyBaseActivity.finish: a screen opened with "start" opens the main screen only when none runs. */
	@Test
	public void mainActivityAndStartExtraOnFinish() {
		Intent start = new Intent().putExtra("start", true);
		MainActivity a = launch(MainActivity.class, start);
		// MainActivity starts with button21 checked.
		assertTrue(((RadioButton) a.findViewById(R.id.button21)).isChecked());
		// With "start" set and no main screen running, finish opens ZkptMainActivity.
		a.finish();
		next(a, ZkptMainActivity.class);
		MainActivity b = launch(MainActivity.class, start);
		// A main screen already runs after next(), so this finish starts nothing.
		b.finish();
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	/** Job 20: MyBaseActivity.error's branches; the progress dialog closes in every case. */
	@Test
	public void errorToastsByStatusAndClosesDialog() {
		MainActivity a = launch(MainActivity.class, new Intent());
		// Each case holds a status, a response body and the toast expected. 403 and 505 toast the
		// body itself, 500 shows a fixed text whatever the body, 401, 402 and 404 show no toast,
		// and null stands for an error with no network response.
		Object[][] cases = { { 403, "用户名或密码错误", "用户名或密码错误" }, { 505, "服务器维护中", "服务器维护中" },
				{ 500, "boom", "接口发生错误~" }, { 401, "x", null }, { 402, "x", null }, { 404, "x", null },
				{ null, null, null } };
		for (Object[] c : cases) {
			// Resetting toasts keeps a case that expects none from seeing the previous case's
			// toast.
			ShadowToast.reset();
			a.shouCustomProgressDialog();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// A null status builds a VolleyError with no response at all; other cases wrap the
			// body as UTF-8 with no headers.
			a.error(c[0] == null ? new VolleyError() : new VolleyError(new NetworkResponse((Integer) c[0],
					((String) c[1]).getBytes(StandardCharsets.UTF_8), Collections.emptyMap(), false)));
			assertEquals("code " + c[0], c[2], ShadowToast.getTextOfLatestToast());
			// Whatever the branch, error() closes the dialog opened just before it.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
