/*
 * Starts the app through the launcher intent for the com.branobex.doctor package. It checks that
 * WelcomeActivity shows its logo under MyApplication. After five seconds of main-looper time, it
 * checks that the splash has started LoginActivity and is finishing.
 */
package com.branobex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.branobex.TestSupport;
import com.branobex.activity.login.LoginActivity;
import com.branobex.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void launcherShowsTheSplashThenOpensLogin() throws Exception {
		TestSupport.freshServer();
		// The launch intent comes from the package manager, so the activity receives the same
		// intent the home screen would send.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.branobex.doctor");
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertTrue(splash.findViewById(com.branobex.doctor.R.id.wel_img_logo).isShown());

		// The Robolectric main looper's clock only moves when told, so idleFor runs every task
		// posted with a delay of up to 5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
