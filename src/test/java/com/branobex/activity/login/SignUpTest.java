/*
 * Runs the sign-up screens (RegisterActivity, ClauseActivity, SeekPWDActivity, SucceedActivity and
 * PersonageActivity) against BackendServer, checking both success paths and failures. The helpers
 * type text one character at a time, read the code the screen received from its private msmcode
 * field, and wait for toasts, enabled buttons or started activities. BackendServer.fail makes a
 * single request path fail, so the error handling can be checked. Album is a content provider that
 * hands picked photos back as real PNG files. setUp resets the server and clears
 * AppUtil.basicParams before each test.
 */
package com.branobex.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branobex.TestSupport;
import com.branobex.activity.ClauseActivity;
import com.branobex.activity.ReserveActivity;
import com.branobex.doctor.R;
import com.branobex.utils.AppUtil;
import com.branobex.utils.FileUtils;
import com.qiniu.android.storage.UploadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.BackendServer;

/** Issue 4: register, terms, password reset, profile submission and the contact dialog. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Before
	public void setUp() {
		TestSupport.freshServer();
		AppUtil.basicParams = null;
	}

	@Test
	public void registerWithCodeAndTermsOpensSucceed() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		final View getCode = reg.findViewById(R.id.get_verification_code);
		type(reg, R.id.regiest_phone, "13900000009");
		// The screen checks the typed number with the server before enabling the code button, so
		// the test waits for the button to be enabled instead of clicking at once.
		TestSupport.waitFor(enabled(getCode));
		getCode.performClick();
		String sms = sms(reg);
		// Once a code has been requested, the button shows a countdown label instead of its normal
		// text.
		assertTrue(((TextView) getCode).getText().toString().startsWith("请等待("));
		type(reg, R.id.verification_code, sms);
		type(reg, R.id.password, "abc12345");

		reg.findViewById(R.id.agree).performClick();
		// The agree click starts ClauseActivity for a result. Robolectric does not run that round
		// trip itself, so the test builds ClauseActivity from the same intent and passes its
		// result back with receiveResult.
		Intent terms = shadowOf(reg).getNextStartedActivity();
		ClauseActivity clause = Robolectric.buildActivity(ClauseActivity.class, terms).setup().get();
		clause.findViewById(R.id.check).performClick();
		shadowOf(reg).receiveResult(terms, shadowOf(clause).getResultCode(), shadowOf(clause).getResultIntent());
		assertTrue(((CheckBox) reg.findViewById(R.id.check_box)).isChecked());

		reg.findViewById(R.id.register_button_register).performClick();
		// Registration answers asynchronously, so the test waits for the started intent. The
		// register screen then finishes itself.
		Intent next = waitForStart(reg);
		assertEquals(SucceedActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getStringExtra("id"));
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registerRefusesRegisteredPhoneUncheckedTermsAndWrongCode() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.regiest_phone, "13800000001");
		TestSupport.waitFor(toast("该手机号已注册"));
		// A registered number leaves both the code button and the register button disabled.
		assertFalse(reg.findViewById(R.id.get_verification_code).isEnabled());
		assertFalse(reg.findViewById(R.id.register_button_register).isEnabled());

		EditText phone = (EditText) reg.findViewById(R.id.regiest_phone);
		// delete(10, 11) removes the eleventh character. Appending "8" then turns 13800000001 into
		// 13800000008, a number the server does not know, which triggers the phone check again.
		phone.getText().delete(10, 11);
		type(reg, R.id.regiest_phone, "8");
		TestSupport.waitFor(enabled(reg.findViewById(R.id.register_button_register)));
		reg.findViewById(R.id.get_verification_code).performClick();
		String sms = sms(reg);
		type(reg, R.id.verification_code, sms);
		type(reg, R.id.password, "abc12345");
		reg.findViewById(R.id.register_button_register).performClick();
		// The terms box is still unchecked, so the screen refuses locally before any request.
		assertEquals("请同意服务条款", ShadowToast.getTextOfLatestToast());

		((CheckBox) reg.findViewById(R.id.check_box)).setChecked(true);
		((EditText) reg.findViewById(R.id.verification_code)).setText(sms.equals("000000") ? "111111" : "000000");
		// The code was just replaced with one that must differ from the sent code: 111111 if the
		// SMS was 000000, otherwise 000000.
		reg.findViewById(R.id.register_button_register).performClick();
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void termsShowTheClauseAndReturnTheBox() {
		// The isChecked extra starts the box ticked. One click unticks it, and the screen returns
		// false in its result with RESULT_OK and finishes.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ClauseActivity.class).putExtra("isChecked", true);
		ClauseActivity clause = Robolectric.buildActivity(ClauseActivity.class, in).setup().get();
		String text = ((TextView) clause.findViewById(R.id.clause_textView_content)).getText().toString();
		assertTrue(text, text.startsWith("Terms of Service"));
		CheckBox box = (CheckBox) clause.findViewById(R.id.check);
		assertTrue(box.isChecked());
		box.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clause).getResultCode());
		assertFalse(shadowOf(clause).getResultIntent().getBooleanExtra("isChecked", true));
		assertTrue(clause.isFinishing());
	}

	@Test
	public void passwordResetThenLoginWithTheNewPassword() throws Exception {
		SeekPWDActivity seek = Robolectric.buildActivity(SeekPWDActivity.class).setup().get();
		View getCode = seek.findViewById(R.id.seekpwd_button_getrandom);
		type(seek, R.id.call_phone, "13800000001");
		TestSupport.waitFor(enabled(getCode));
		getCode.performClick();
		type(seek, R.id.verification_code, sms(seek));
		type(seek, R.id.reset_password, "newpass1");
		seek.findViewById(R.id.longButton).performClick();
		// The reset screen goes to LoginActivity on success. The helper login then builds a fresh
		// login screen to prove the new password works.
		assertEquals(LoginActivity.class.getName(), waitForStart(seek).getComponent().getClassName());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		assertEquals(ReserveActivity.class.getName(), login("13800000001", "newpass1").getComponent().getClassName());
	}

	@Test
	public void failedRegisterOrResetClosesTheDialogAndSaysSo() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.regiest_phone, "13900000009");
		TestSupport.waitFor(enabled(reg.findViewById(R.id.get_verification_code)));
		reg.findViewById(R.id.get_verification_code).performClick();
		type(reg, R.id.verification_code, sms(reg));
		type(reg, R.id.password, "abc12345");
		((CheckBox) reg.findViewById(R.id.check_box)).setChecked(true);
		// From here on the server fails the register path, so the screen's error branch runs. The
		// latest dialog is the progress dialog, which must be closed again.
		BackendServer.fail("/service/mobile/user/userRegister4App");
		reg.findViewById(R.id.register_button_register).performClick();
		TestSupport.waitFor(toast("网络异常，请稍后重试"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		SeekPWDActivity seek = Robolectric.buildActivity(SeekPWDActivity.class).setup().get();
		type(seek, R.id.call_phone, "13800000001");
		TestSupport.waitFor(enabled(seek.findViewById(R.id.seekpwd_button_getrandom)));
		seek.findViewById(R.id.seekpwd_button_getrandom).performClick();
		type(seek, R.id.verification_code, sms(seek));
		type(seek, R.id.reset_password, "newpass1");
		// The reset path is failed the same way, after the code step has already succeeded.
		BackendServer.fail("/service/mobile/user/updateUserPassword");
		seek.findViewById(R.id.longButton).performClick();
		TestSupport.waitFor(toast("网络异常，请稍后重试"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void passwordResetRefusesUnregisteredPhone() throws Exception {
		SeekPWDActivity seek = Robolectric.buildActivity(SeekPWDActivity.class).setup().get();
		type(seek, R.id.call_phone, "13900000000");
		// For an unregistered number, the reset screen refuses with a toast and keeps the code
		// button disabled.
		TestSupport.waitFor(toast("该手机号没有注册，不能修改密码"));
		assertFalse(seek.findViewById(R.id.seekpwd_button_getrandom).isEnabled());
	}

	@Test
	public void profileWithWheelsAndPhotosIsSubmittedForReview() throws Exception {
		// Id 1004 with code 140 is the doctor without a profile, the same case LoginActivityTest
		// sends to SucceedActivity.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SucceedActivity.class)
				.putExtra("id", "1004").putExtra("code", 140);
		SucceedActivity succeed = Robolectric.buildActivity(SucceedActivity.class, in).setup().get();
		succeed.findViewById(R.id.succeed_button_personage).performClick();
		final PersonageActivity form = Robolectric.buildActivity(PersonageActivity.class,
				shadowOf(succeed).getNextStartedActivity()).setup().get();
		// The prompt text is filled in after the screen starts, so the form is used only once it
		// shows.
		TestSupport.waitFor(() -> ((TextView) form.findViewById(R.id.personage_textView_prompt)).length() > 0);

		form.findViewById(R.id.personage_button_change).performClick();
		pickInWheel("广州");
		assertEquals("广州", ((TextView) form.findViewById(R.id.personage_textView_city)).getText().toString());
		form.findViewById(R.id.personage_button_change_job).performClick();
		// Picking this job entry opens a prompt. After its OK, the job field is empty and is
		// filled by typing.
		pickInWheel("其他");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getWindow().findViewById(R.id.dialog_button_prompt_ok).performClick();
		assertEquals("", ((TextView) form.findViewById(R.id.personage_editText_job)).getText().toString());
		type(form, R.id.personage_editText_job, "主任医师");
		type(form, R.id.name, "周敏");
		type(form, R.id.personage_hospital_ame, "杭州市第一医院");
		type(form, R.id.personage_department_name, "眼科");

		Robolectric.setupContentProvider(Album.class, "test.album");
		LinearLayout photos = (LinearLayout) form.findViewById(R.id.personage_linear_photo);
		for (int i = 0; i < 2; i++) {
			// Child 0 is the add entry. Its click starts a chooser whose EXTRA_INTENT is an
			// ACTION_PICK intent. Each picked image adds a child, so two picks give three
			// children.
			photos.getChildAt(0).performClick();
			Intent pick = shadowOf(form).getNextStartedActivity();
			assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
			shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://test.album/" + i)));
		}
		assertEquals(3, photos.getChildCount());
		// A long click on a photo asks whether to remove it, and the positive button confirms.
		// idle runs the posted removal, leaving one photo plus the add entry.
		photos.getChildAt(1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, photos.getChildCount());

		// Files left in the upload folder by earlier runs are deleted, so the count below sees
		// only this submission.
		File store = new File(UploadManager.ROOT, "10000000000/AddCasesActivity/photo");
		File[] earlier = store.listFiles();
		for (int i = 0; earlier != null && i < earlier.length; i++) {
			earlier[i].delete();
		}
		form.findViewById(R.id.personage_button_ok).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStart(form).getComponent().getClassName());
		assertEquals("资料提交成功，请重新登录", ShadowToast.getTextOfLatestToast());
		// Exactly one uploaded file carries the id 1004, matching the single remaining photo.
		File[] uploaded = store.listFiles(f -> f.getName().contains("1004"));
		assertEquals(1, uploaded.length);

		Intent home = login("13800000004", "123456");
		assertEquals(ReserveActivity.class.getName(), home.getComponent().getClassName());
		// After submission, logging in returns CheckStatus 0, the same as the under-review doctor
		// in LoginActivityTest.
		assertEquals(0, home.getIntExtra("CheckStatus", -1));
	}

	@Test
	public void profileThatFailsIsNotReportedAsSubmitted() throws Exception {
		// 1002 has submitted already: the server answers 133 (repeated submit).
		PersonageActivity form = Robolectric.buildActivity(PersonageActivity.class,
				new Intent().putExtra("id", "1002")).setup().get();
		// R.id.class.getField(name).getInt(null) reads each view id by its field name, so the list
		// can name fields as strings.
		for (String field : new String[] {"name", "personage_hospital_ame", "personage_department_name", "personage_editText_job"})
			type(form, R.id.class.getField(field).getInt(null), "x");
		Robolectric.setupContentProvider(Album.class, "test.album");
		LinearLayout photos = (LinearLayout) form.findViewById(R.id.personage_linear_photo);
		// For "cloud", Album returns a null _data path and no photo is added; "0" adds one. That
		// leaves one photo plus the add entry, two children.
		for (String picked : new String[] {"cloud", "0"}) {
			photos.getChildAt(0).performClick();
			shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://test.album/" + picked)));
		}
		assertEquals(2, photos.getChildCount());

		File temp = new File(android.os.Environment.getExternalStorageDirectory(), "warmdoc/image");
		File store = new File(UploadManager.ROOT, "10000000000/AddCasesActivity/photo");
		String[] failures = {"上传失败，请稍后重试", "上传失败，请稍后重试", "资料提交失败，请稍后重试", "网络异常，请稍后重试"};
		try {
			for (int i = 0; i < failures.length; i++) {
				// In rounds 0 and 1, a plain file is put where a folder is needed, first the
				// temporary image folder and then the upload folder, so saving or uploading the
				// photo fails. Round 2 reaches the server, which refuses 1002's repeated submit.
				// Round 3 fails the submit path itself.
				File blocked = i == 0 ? temp : i == 1 ? store : null; // the photo can't be saved, then not uploaded
				if (blocked != null) {
					blocked.getParentFile().mkdirs();
					// Whatever exists at the path is removed first, so createNewFile can put an
					// ordinary file in its place.
					FileUtils.recursionDeleteFile(blocked);
					blocked.createNewFile();
				}
				if (i == 3)
					BackendServer.fail("/warmdoctor/mobile/user/perfectUserDoctorInfo2");
				// The first two expected toasts are the same text, so clearing them makes each
				// wait match only a toast from its own round.
				ShadowToast.reset();
				form.findViewById(R.id.personage_button_ok).performClick();
				TestSupport.waitFor(toast(failures[i]));
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
				assertNull(shadowOf(form).getNextStartedActivity());
				if (blocked != null)
					blocked.delete();
			}
		} finally {
			// This removes the upload folder or its blocking file if a round failed before its own
			// cleanup. delete does nothing to a folder that still has files in it.
			store.delete();
		}
	}

	@Test
	public void profileAsksForEachEmptyField() throws Exception {
		PersonageActivity form = Robolectric.buildActivity(PersonageActivity.class,
				new Intent().putExtra("id", "1004")).setup().get();
		// Each step fills the field named in the previous message, then expects the toast for the
		// next empty field. The first step fills nothing and expects the name prompt.
		String[][] steps = {{null, "请输入真实姓名"}, {"name", "请输入医院名称"},
				{"personage_hospital_ame", "请输入科室名称"}, {"personage_department_name", "请输入职称"}};
		for (String[] step : steps) {
			if (step[0] != null)
				type(form, R.id.class.getField(step[0]).getInt(null), "x");
			form.findViewById(R.id.personage_button_ok).performClick();
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void contactDialogOpensWeChatOrDiallerOnlyWhereInstalled() throws Exception {
		Class<?>[] screens = {LoginActivity.class, RegisterActivity.class, SeekPWDActivity.class,
				SucceedActivity.class, PersonageActivity.class, ClauseActivity.class};
		// Round 0 runs with nothing installed. Round 1 runs after registering a WeChat launcher
		// activity and a dialer that accepts tel: data.
		for (int installed = 0; installed < 2; installed++) {
			if (installed == 1) {
				install(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), Intent.ACTION_MAIN);
				install(new ComponentName("com.android.dialer", "com.android.dialer.Dial"), Intent.ACTION_DIAL);
			}
			for (Class<?> screen : screens) {
				@SuppressWarnings("unchecked")
				Activity a = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
				// The toast is cleared, so round 1 can assert that no toast was shown at all.
				ShadowToast.reset();
				contact(a, R.id.textView_wx);
				Intent wx = shadowOf(a).getNextStartedActivity();
				contact(a, R.id.info_phone);
				Intent dial = shadowOf(a).getNextStartedActivity();
				// With nothing installed, the WeChat item shows the toast and starts nothing, and
				// the phone item also starts nothing.
				if (installed == 0) {
					assertEquals(screen.getName(), "您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());
					assertNull(screen.getName(), wx);
					assertNull(screen.getName(), dial);
				} else {
					assertNull(screen.getName(), ShadowToast.getTextOfLatestToast());
					assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
					assertEquals(Intent.ACTION_DIAL, dial.getAction());
					// The dial intent carries the customer-service number as a tel: URI.
					assertEquals("tel:400-000-0000", dial.getDataString());
				}
			}
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Types like a keyboard, one character at a time. */
	private static void type(Activity a, int id, String text) {
		// Appending one character at a time lets the screen's listeners see every length along the
		// way, as they would with a keyboard. For example, the phone check only happens once the
		// eleventh digit is in.
		EditText e = (EditText) a.findViewById(id);
		for (char c : text.toCharArray())
			e.append(String.valueOf(c));
	}

	/** The code the server texted: the one the screen received for comparison. */
	private static String sms(Activity a) throws Exception {
		// msmcode is private on each screen, so it is read by reflection. It stays null until the
		// code arrives, and the send toast must be the latest toast by then.
		final Field f = a.getClass().getDeclaredField("msmcode");
		f.setAccessible(true);
		TestSupport.waitFor(() -> f.get(a) != null);
		assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
		return (String) f.get(a);
	}

	private static Callable<Boolean> enabled(View v) {
		return () -> v.isEnabled();
	}

	private static Callable<Boolean> toast(String text) {
		return () -> text.equals(ShadowToast.getTextOfLatestToast());
	}

	private static Intent waitForStart(Activity a) throws Exception {
		// A one-element array lets the lambda keep the intent it took. getNextStartedActivity
		// removes the intent, so calling it again after the wait would not return it.
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Logs in through the login screen; returns the screen it opens. */
	private static Intent login(String phone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.number, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		return waitForStart(login);
	}

	/** Taps the item with this text in the open wheel dialog, then its OK button. */
	private static void pickInWheel(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup wheel = (ViewGroup) d.getWindow().findViewById(R.id.dialog_personage_wheel_content);
		// Every item whose text matches is clicked, then OK confirms the wheel.
		for (int i = 0; i < wheel.getChildCount(); i++) {
			if (text.equals(((TextView) wheel.getChildAt(i)).getText().toString()))
				wheel.getChildAt(i).performClick();
		}
		d.getWindow().findViewById(R.id.dialog_personage_wheel_button_ok).performClick();
	}

	private static void contact(Activity a, int item) {
		// Each screen has the customer-service button; the item is then clicked in the dialog it
		// opens.
		a.findViewById(R.id.contactCustomerService).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(item).performClick();
	}

	private static void install(ComponentName c, String action) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// A launcher lookup for ACTION_MAIN needs CATEGORY_LAUNCHER. An implicit ACTION_DIAL
		// intent needs CATEGORY_DEFAULT and the tel scheme to resolve to the dialer.
		pm.addActivityIfNotPresent(c);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.ACTION_MAIN.equals(action) ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
		if (Intent.ACTION_DIAL.equals(action))
			filter.addDataScheme("tel");
		pm.addIntentFilterForActivity(c, filter);
	}

	/** The album: each picked image is a small PNG file, found through its _data column. */
	public static class Album extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			try {
				// Every query writes a new 300 by 200 PNG named after the URI's last segment into
				// the cache folder, then returns one _data row. The path is null when that segment
				// is "cloud".
				File png = new File(getContext().getCacheDir(), "album" + uri.getLastPathSegment() + ".png");
				FileOutputStream out = new FileOutputStream(png);
				android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888)
						.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				MatrixCursor c = new MatrixCursor(new String[] {"_data"});
				c.addRow(new Object[] {"cloud".equals(uri.getLastPathSegment()) ? null : png.getPath()});
				return c;
			} catch (Exception e) {
				// query cannot declare checked exceptions, so IO failures are rethrown unchecked
				// and fail the test.
				throw new RuntimeException(e);
			}
		}

		@Override
		public boolean onCreate() {
			// Returning true lets Robolectric treat the provider as loaded when
			// setupContentProvider creates it.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
