/*
 * Gives the tests two helpers. One returns the backend to a known state before each test. The
 * other polls a condition while draining the Robolectric main looper, where Volley posts its
 * answers, so that callbacks run during the wait.
 */
package com.branobex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import standin.BackendServer;

/** Shared by the tests: the stand-in backend, and waiting for answers that Volley delivers on the main looper. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in backend (once per JVM) and puts it back to its seed state. */
	public static void freshServer() {
		BackendServer.start();
		BackendServer.reset();
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Uses a wall-clock deadline because the network work runs on real threads, and the paused
		// looper has to be idled repeatedly until the answer has been posted.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + condition);
			}
			shadowOf(Looper.getMainLooper()).idle();
			// Gives Volley's background threads real time to finish between idles; idling the
			// looper does not advance them.
			Thread.sleep(10);
		}
	}
}
