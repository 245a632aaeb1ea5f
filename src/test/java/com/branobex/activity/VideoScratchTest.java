package com.branobex.activity;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.os.Looper;
import com.branobex.TestSupport;
import com.branobex.doctor.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VideoScratchTest {
	@Test
	public void t() throws Exception {
		TestSupport.freshServer();
		Intent intent = new Intent().putExtra("id", "1001").putExtra("CheckStatus", 2);
		ReserveActivity home = Robolectric.buildActivity(ReserveActivity.class, intent).setup().get();
		Field f = ReserveActivity.class.getDeclaredField("orderId"); f.setAccessible(true);
		System.out.println("DBG orderId=[" + f.get(home) + "] enabled=" + home.findViewById(R.id.reserve_ll_println).isEnabled()
			+ " hasClick=" + home.findViewById(R.id.reserve_ll_println).hasOnClickListeners());
		home.findViewById(R.id.reserve_ll_println).performClick();
		System.out.println("DBG toast=" + ShadowToast.getTextOfLatestToast() + " shown=" + ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("DBG toast=" + ShadowToast.getTextOfLatestToast() + " shown=" + ShadowToast.shownToastCount());
	}
}
