/*
 * These tests check the splash ad that WelcomeActivity keeps in the BaseJSONDataDao table. The
 * first start downloads the image named by the app_welcomeAD_url parameter and stores a row keyed
 * by a date range, with the URL in describe. A later start shows the image from that row, or
 * through Volley's ImageLoader when no row exists. Rows whose range has ended are deleted. An ad
 * address without a file extension does not stop the splash from moving on. setUp clears static
 * state so each test starts from the server's fresh data and an empty cache.
 */
package com.branobex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.branobex.TestSupport;
import com.branobex.db.BaseJSONDataDao;
import com.branobex.db.DoctorDB;
import com.branobex.doctor.R;
import com.branobex.entity.BasicParam;
import com.branobex.entity.TableData;
import com.branobex.server.InitAppDataTask;
import com.branobex.utils.AppUtil;
import com.branobex.utils.VolleyHepler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/** Issue 4, job 6: the splash ad, downloaded into the SQLite cache and shown from it. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAdTest {
	private BaseJSONDataDao dao;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		// The app's singletons outlive a test's application; start them anew.
		AppUtil.basicParams = null;
		// getDeclaredField throws NoSuchFieldException when a class has no mInstance field, so
		// renaming the field fails setUp instead of leaving a stale instance in place.
		for (Class<?> c : new Class<?>[] {DoctorDB.class, InitAppDataTask.class}) {
			Field f = c.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
		dao = new BaseJSONDataDao(RuntimeEnvironment.getApplication());
	}

	@Test
	public void adIsDownloadedCachedThenShownFromCacheOrOnline() throws Exception {
		start();
		// Starting the activity only sets the download going, so the test waits until the DAO
		// returns a row.
		TestSupport.waitFor(() -> !dao.queryBaseJSONData(null).isEmpty());
		TableData ad = dao.queryBaseJSONData(null).get(0);
		// The key must be two yyyy-MM-dd dates joined by an underscore, as in
		// 2000-01-01_2000-01-31. The message argument prints the actual key on failure.
		assertTrue(ad.getKey(), ad.getKey().matches("\\d{4}-\\d\\d-\\d\\d_\\d{4}-\\d\\d-\\d\\d"));
		assertEquals(adUrl(), ad.getDescribe());
		// This ties the row's key to the URL: for an address ending in /ads/K.png, the key is K.
		assertTrue(ad.getDescribe().endsWith("/" + ad.getKey() + ".png"));

		// A later start shows the cached image at once.
		assertTrue(hasImage(shownAfterInit(start())));

		// With none cached (and the config known), the image comes through Volley's ImageLoader.
		dao.deleteBaseJSONData(ad.getKey());
		// The loader batches answers 100 ms later, and the test's clock stands still.
		VolleyHepler.getInstance(RuntimeEnvironment.getApplication()).getImageLoader().setBatchedResponseDelay(0);
		// With the row deleted and basicParams still set from the earlier starts, this start has
		// to load the image online.
		ImageView online = shownAfterInit(start());
		TestSupport.waitFor(() -> hasImage(online));
		// Showing the image online does not write a new cache row.
		assertTrue(dao.queryBaseJSONData(null).isEmpty());
	}

	@Test
	public void expiredCachedAdIsDeleted() throws Exception {
		TableData old = new TableData();
		// A range that ended in January 2000 is in the past, so the start must treat this row as
		// expired.
		old.setKey("2000-01-01_2000-01-31");
		old.setContent("");
		old.setDescribe("http://127.0.0.1:8080/ads/2000-01-01_2000-01-31.png");
		dao.addBaseJSONData(old);
		WelcomeActivity w = start();
		// Two rows means the old row plus the freshly downloaded ad. The init step that follows
		// removes the expired one.
		TestSupport.waitFor(() -> dao.queryBaseJSONData(null).size() == 2);
		shownAfterInit(w);
		List<TableData> left = dao.queryBaseJSONData(null);
		assertEquals(1, left.size());
		assertEquals(adUrl(), left.get(0).getDescribe());
		assertTrue(hasImage((ImageView) w.findViewById(R.id.wel_image_bg)));
	}

	@Test
	public void adAddressWithoutExtensionLeavesTheSplashRunning() throws Exception {
		// The config's answer names an ad whose file has no extension.
		Method answer = InitAppDataTask.class.getDeclaredMethod("initAppData", String.class);
		answer.setAccessible(true);
		// initAppData is private and is called by reflection with a hand-built server answer. This
		// leaves AppUtil.basicParams holding an ad URL whose last segment has no extension and
		// whose range runs to 2099, so it is not expired.
		answer.invoke(InitAppDataTask.getInstance(RuntimeEnvironment.getApplication()), "{\"code\":10140036,\"message\":"
				+ "[{\"okey\":\"app_welcomeAD_url\",\"ovalue\":\"http://127.0.0.1:8080/ads/2000-01-01_2099-12-31\"}]}");
		WelcomeActivity w = start();
		// Five seconds covers the splash delay. isFinishing then shows the splash went on even
		// though the ad address was malformed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(w.isFinishing());
	}

	private static WelcomeActivity start() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	/** Lets the splash run its init (100 ms after onCreate); returns its background image. */
	private static ImageView shownAfterInit(WelcomeActivity w) {
		// idleFor runs only the main-looper tasks due within these 100 ms, so later delayed tasks,
		// such as leaving the splash, stay queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return (ImageView) w.findViewById(R.id.wel_image_bg);
	}

	/** setImageBitmap(null) still sets a drawable: the bitmap tells whether an image arrived. */
	private static boolean hasImage(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null;
	}

	private static String adUrl() {
		// basicParams must have been filled by an earlier start; a null list throws
		// NullPointerException here. The method returns null when no parameter has this okey.
		for (BasicParam p : AppUtil.basicParams)
			if ("app_welcomeAD_url".equals(p.getOkey()))
				return p.getOvalue();
		return null;
	}
}
