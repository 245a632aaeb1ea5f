/*
 * Drives the three account screens through Robolectric against the backend data for doctor 1001
 * and checks the figures they show. Each test starts from a reset server, waits for Volley's
 * answers by idling the main looper, and then reads views. List rows are found by walking the view
 * tree for shown TextViews. Expected dates are built from today's calendar because the bookings
 * sit a fixed number of days back.
 */
package com.branobex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branobex.TestSupport;
import com.branobex.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Issue 10, account: the summary, a period's bills and the bill history of doctor 1001 (doctorInfo
 * 2001), against the stand-in server. Its finished paid bookings: 3 days ago 100 (unsettled) and 60,
 * 40 days ago 150 and 70 days ago 100 (settled); the service fee is 10%.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class AccountTest {

	@Before
	public void setUp() {
		// Resets the server so each test sees the same bookings, whatever an earlier test changed.
		TestSupport.freshServer();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create through resume and visible, so the screen has already sent its first
		// request by the time this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The shown views with that id under the root, in tree order. */
	static List<TextView> shown(View root, int id) {
		List<TextView> found = new ArrayList<TextView>();
		// isShown is false when the view or any parent is not VISIBLE, so hidden rows and headers
		// are left out. A matching view that is not a TextView fails with ClassCastException.
		if (root.getId() == id && root.isShown()) {
			found.add((TextView) root);
		}
		if (root instanceof ViewGroup) {
			// Depth-first with parents before children, so the result follows the order in which
			// the ListView lays out its rows; the h1024dp qualifier leaves room for all of them.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(shown(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	static List<String> texts(View root, int id) {
		List<String> texts = new ArrayList<String>();
		for (TextView tv : shown(root, id)) {
			texts.add(tv.getText().toString());
		}
		return texts;
	}

	/**
	 * Despite the name, this formats any pattern. Calendar.add rolls across month and year ends,
	 * so on March 2 an offset of -3 gives a February date.
	 */
	static String month(int dayOffset, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	static Intent bills() {
		// The bill screens take the bill-side id 2001 as doctorId, not the login id 1001 that the
		// summary uses as id.
		return new Intent().putExtra("doctorId", "2001");
	}

	@Test
	public void summaryShowsThePeriodsAndCountsAndOpensTheBills() throws Exception {
		Intent intent = new Intent().putExtra("id", "1001");
		// Runs only create, so no answer has arrived yet and the this-period click has nothing to
		// open; it shows the retry toast instead.
		MyAccountActivity early = Robolectric.buildActivity(MyAccountActivity.class, intent).create().get();
		early.findViewById(R.id.account_linear_this).performClick();
		assertEquals("请稍后重试", ShadowToast.getTextOfLatestToast());

		MyAccountActivity a = start(MyAccountActivity.class, intent);
		// Waits until both the order total and the pay count are filled before reading any field.
		TestSupport.waitFor(() -> text(a, R.id.account_tv_allNom).length() > 0 && text(a, R.id.account_tv_pay).length() > 0);
		// Worked from the bookings: 100 + 60 + 150 + 100 = 410 before the fee, 10% of that is
		// 41.0, and 410 - 41 = 369.0 is shown as income.
		assertEquals("¥ 369.0", text(a, R.id.account_tv_allInc));
		assertEquals("¥ 41.0", text(a, R.id.account_tv_allRev));
		assertEquals("税前: ¥ 410.0", text(a, R.id.account_tv_allFarm));
		// All four finished paid bookings count toward the total.
		assertEquals("4", text(a, R.id.account_tv_allNom));
		// The current period starts on day 01 of this month and ends within it; the end day is not
		// checked.
		assertTrue(text(a, R.id.account_tv_dateInfo).startsWith("本期:" + month(0, "yyyy-MM") + "-01至" + month(0, "yyyy-MM")));
		// The backend fixes only the denominators; the numbers before each slash are not checked.
		assertTrue(text(a, R.id.account_tv_scan).endsWith("/6"));
		assertTrue(text(a, R.id.account_tv_make).endsWith("/8"));
		assertTrue(text(a, R.id.account_tv_pay).endsWith("/7"));

		a.findViewById(R.id.account_linear_this).performClick();
		// getNextStartedActivity removes the intent it returns, so each click below is checked
		// against its own start.
		Intent period = shadowOf(a).getNextStartedActivity();
		assertEquals(MyAccountInfoActivity.class.getName(), period.getComponent().getClassName());
		assertEquals("2001", period.getStringExtra("doctorId"));
		assertEquals(month(0, "yyyy-MM") + "-01", period.getStringExtra("startDate"));
		a.findViewById(R.id.account_tv_info).performClick();
		assertEquals(MyAccountBillActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.account_linear_all).performClick();
		assertEquals(MyAccountBillActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void periodBillsAreGroupedByDay() throws Exception {
		// The range from 2000 to 2099 catches every booking. The header figures follow the amount
		// and taxAmount extras: 410.0 - 41.0 = ¥369.0.
		MyAccountInfoActivity a = start(MyAccountInfoActivity.class, bills().putExtra("startDate", "2000-01-01")
				.putExtra("endDate", "2099-12-31").putExtra("amount", 410.0).putExtra("taxAmount", 41.0));
		final View list = a.findViewById(R.id.info_lv_list);
		// Four patient names mean every row is bound and laid out.
		TestSupport.waitFor(() -> shown(list, R.id.info_tv_pName).size() == 4);
		assertEquals("¥369.0", text(a, R.id.info_tv_income));
		// Four orders, three of them settled; the 100 from three days ago is the one left
		// unsettled.
		assertEquals("4/3", text(a, R.id.info_tv_number));
		// latest first: 刘洋 (60) at 09:20 three days ago
		assertEquals("刘洋", texts(list, R.id.info_tv_pName).get(0));
		assertEquals("男", texts(list, R.id.info_tv_pSex).get(0));
		// 60 less the 10% fee gives 60 - 6 = 54.0.
		assertEquals("收益金额 ¥54.0", texts(list, R.id.info_tv_price).get(0));
		assertEquals("服务时间:09:20:00", texts(list, R.id.info_tv_time).get(0));
		// Row order is 60 settled and 100 unsettled, both from three days ago, then 150 from 40
		// days ago and 100 from 70 days ago.
		assertEquals("[已结算, 未结算, 已结算, 已结算]", texts(list, R.id.info_tv_state).toString());
		// Only the day headers for 3 and 40 days back are checked; the header for 70 days back is
		// not.
		assertTrue(texts(list, R.id.info_tv_date).contains(month(-3, "yyyy年MM月dd日")));
		assertTrue(texts(list, R.id.info_tv_date).contains(month(-40, "yyyy年MM月dd日")));
		// Once rows exist, the empty view is not shown.
		assertFalse(a.findViewById(R.id.info_relative_null).isShown());
	}

	@Test
	public void billHistoryGroupsMonthsUnderYearsAndOpensAMonth() throws Exception {
		MyAccountBillActivity a = start(MyAccountBillActivity.class, bills());
		final View list = a.findViewById(R.id.bill_lv_list);
		// At least two months are expected: 3 and 40 days back are 37 days apart, which always
		// crosses a month end, while the 70-day booking may or may not share a month with the
		// 40-day one.
		TestSupport.waitFor(() -> shown(list, R.id.bill_tv_month).size() >= 2);
		assertEquals("历史账单", text(a, R.id.title_price));
		assertEquals(month(-3, "MM") + "月账单", texts(list, R.id.bill_tv_month).get(0));
		// In the newest month, the unsettled 100 less 10% gives 90.0 and the settled 60 less 10%
		// gives 54.0.
		assertEquals("未结算 ¥90.0", texts(list, R.id.bill_tv_income_not).get(0));
		assertEquals("已结算 ¥54.0", texts(list, R.id.bill_tv_income).get(0));
		assertTrue(texts(list, R.id.bill_tv_year).contains(month(-3, "yyyy") + "年"));

		((View) shown(list, R.id.bill_tv_month).get(0).getParent()).performClick();
		Intent period = shadowOf(a).getNextStartedActivity();
		assertEquals(MyAccountInfoActivity.class.getName(), period.getComponent().getClassName());
		assertEquals(month(-3, "yyyy-MM") + "-01", period.getStringExtra("startDate"));
		// the settled sum wins over the unsettled one
		MyAccountInfoActivity info = start(MyAccountInfoActivity.class, period);
		assertEquals("¥54.0", text(info, R.id.info_tv_income));
		assertEquals("¥6.0", text(info, R.id.info_tv_revenue));
		assertEquals("税前: ¥ 60.0", text(info, R.id.info_tv_farm));
	}

	@Test
	public void aYearHeaderCollapsesAndExpandsItsMonths() throws Exception {
		MyAccountBillActivity a = start(MyAccountBillActivity.class, bills());
		final View list = a.findViewById(R.id.bill_lv_list);
		TestSupport.waitFor(() -> shown(list, R.id.bill_tv_month).size() >= 2);
		String latest = texts(list, R.id.bill_tv_month).get(0);
		// Keeps the newest year's header view so the same header can be clicked twice.
		TextView year = shown(list, R.id.bill_tv_year).get(0);

		year.performClick();
		// Idles for a second so the collapse and the list's relayout finish before any rows are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After collapsing, the newest month's row is gone while its year header is still shown.
		assertFalse(texts(list, R.id.bill_tv_month).contains(latest));
		assertTrue(texts(list, R.id.bill_tv_year).contains(year.getText().toString()));

		year.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Expanding again puts the newest month back at the top.
		assertEquals(latest, texts(list, R.id.bill_tv_month).get(0));
	}

	@Test
	public void emptyPeriodsShowTheEmptyView() throws Exception {
		// No booking falls in January 2000, so the empty view appears.
		MyAccountInfoActivity a = start(MyAccountInfoActivity.class, bills().putExtra("startDate", "2000-01-01")
				.putExtra("endDate", "2000-01-31"));
		TestSupport.waitFor(() -> a.findViewById(R.id.info_relative_null).isShown());

		// Bill id 2004 has no bills, so the history list shows its empty view.
		MyAccountBillActivity none = start(MyAccountBillActivity.class, new Intent().putExtra("doctorId", "2004"));
		TestSupport.waitFor(() -> none.findViewById(R.id.bill_relative_null).isShown());

		// Without startDate and endDate the period screen shows the retry toast at once, with no
		// wait.
		start(MyAccountInfoActivity.class, bills());
		assertEquals("请稍后重试", ShadowToast.getTextOfLatestToast());
	}
}
