/*
 * Drives LoginActivity as a user would, by filling the phone and password fields and clicking
 * login against the server's seeded doctors. An approved login starts ReserveActivity with id and
 * CheckStatus extras and saves userid in the "users" preferences. A later start reads that saved
 * userid and logs in with no input. Other server codes lead to SucceedActivity or a rejection
 * dialog. Bad input is refused locally with a toast and sends no request.
 */
package com.branobex.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branobex.TestSupport;
import com.branobex.activity.ReserveActivity;
import com.branobex.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in through the real screen, VolleyHttpClient and the stand-in server (seed.json's doctors). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity activity;

	@Before
	public void setUp() {
		// The server is reset before the activity is built, so every request in the test sees the
		// seeded data.
		TestSupport.freshServer();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void login(String phone, String password) {
		((EditText) activity.findViewById(R.id.number)).setText(phone);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login).performClick();
	}

	private Intent nextStarted() throws Exception {
		// peekNextStartedActivity does not remove the intent, so the wait loses nothing.
		// getNextStartedActivity then takes it off the queue, so a later call sees only newer
		// starts.
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void approvedDoctorLogsInAndIsRemembered() throws Exception {
		login("13800000001", "123456");
		Intent home = nextStarted();
		assertEquals(ReserveActivity.class.getName(), home.getComponent().getClassName());
		// 1001 is the seeded id for phone 13800000001, and CheckStatus 2 marks the approved
		// doctor.
		assertEquals("1001", home.getStringExtra("id"));
		assertEquals(2, home.getIntExtra("CheckStatus", -1));
		assertEquals("1001", RuntimeEnvironment.getApplication()
				.getSharedPreferences("users", Context.MODE_PRIVATE).getString("userid", null));

		// The next start logs in by itself.
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The second LoginActivity starts ReserveActivity during setup with no click, so the
		// intent is already queued.
		assertEquals("1001", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void otherAnswersOpenTheirScreens() throws Exception {
		// The same activity instance serves all four logins; nextStarted consumes each intent, so
		// each assertion sees only the start caused by the login just before it.
		login("13800000002", "123456"); // under review: 131
		Intent review = nextStarted();
		assertEquals(ReserveActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(0, review.getIntExtra("CheckStatus", -1));

		login("13800000004", "123456"); // no profile yet: 140
		Intent profile = nextStarted();
		assertEquals(SucceedActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(140, profile.getIntExtra("code", -1));

		login("13800000003", "123456"); // rejected: 132
		// ProgressDialog extends AlertDialog, so the latest alert dialog is the progress dialog
		// until the rejection dialog replaces it.
		TestSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog rejected = ShadowAlertDialog.getLatestAlertDialog();
		// The rejection dialog uses a custom view whose first child holds the message text.
		TextView message = (TextView) ((ViewGroup) shadowOf(rejected).getView()).getChildAt(0);
		assertEquals("您的注册申请已被驳回，有问题请联系客服", message.getText().toString());

		login("13800000001", "wrong-pw");
		TestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password starts nothing. userid stays unset because each Robolectric test begins
		// with empty preferences.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(RuntimeEnvironment.getApplication()
				.getSharedPreferences("users", Context.MODE_PRIVATE).getString("userid", null));
	}

	@Test
	public void badInputShowsAToastAndSendsNothing() {
		// Each row holds a phone, a password and the expected toast. The 5- and 17-character
		// passwords check both ends of the 6 to 16 length rule.
		String[][] cases = {
				{"", "123456", "请输入手机号"},
				{"1380000", "123456", "手机号不能少于11位"},
				{"13800000001", "", "请输入密码"},
				{"13800000001", "12345", "密码不能少于6位或者大于16位"},
				{"13800000001", "12345678901234567", "密码不能少于6位或者大于16位"}};
		for (String[] c : cases) {
			login(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No dialog of any kind, including the progress dialog, was shown for these inputs.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
