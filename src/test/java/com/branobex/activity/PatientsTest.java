/*
 * Robolectric tests for the patient record screen (PatientActivity) and the doctor's patient list
 * (PatientListActivity), each run against freshly reset BackendServer state. The helpers start,
 * loaded, row, next and text come from BookingsTest. record() opens a record by patient id, and
 * tapImage() follows a record thumbnail into LookImageActivity. The tests check the loaded text,
 * the intents each tap starts, and what a failed search and an empty id show.
 */
package com.branobex.activity;

import static com.branobex.activity.BookingsTest.doctor;
import static com.branobex.activity.BookingsTest.loaded;
import static com.branobex.activity.BookingsTest.next;
import static com.branobex.activity.BookingsTest.row;
import static com.branobex.activity.BookingsTest.start;
import static com.branobex.activity.BookingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branobex.TestSupport;
import com.branobex.doctor.R;
import com.branobex.utils.BitmapListUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** Issue 7, patients: the patient record, my patients and the record images (doctor 1001). */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

	@Before
	public void setUp() {
		// Resets the server before each test, so that a failure forced in one test cannot carry
		// into the next.
		TestSupport.freshServer();
	}

	static PatientActivity record(String patientId) {
		// PatientActivity takes the patient to load from the "PatientId" extra.
		// emptyPatientIdShowsNoPatient passes an empty string here.
		return start(PatientActivity.class, new Intent().putExtra("PatientId", patientId));
	}

	/** Taps thumbnail i of the first record row and returns the viewer's intent. */
	static Intent tapImage(PatientActivity a, int i) throws Exception {
		// Waits through loaded() for the record list before it reads the image strip of row 0.
		ListView records = loaded(a, R.id.reserve_listView_describe);
		ViewGroup images = (ViewGroup) row(records, 0).findViewById(R.id.describe_linear_imgPath);
		images.getChildAt(i).performClick();
		Intent viewer = next(a);
		// The viewer must be LookImageActivity with the action "patient". Callers then read its
		// extras, such as "selection".
		assertEquals(LookImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("patient", viewer.getAction());
		return viewer;
	}

	@Test
	public void patientRecordShowsThePatientAndRecords() throws Exception {
		PatientActivity a = record("3001");
		final TextView name = (TextView) a.findViewById(R.id.name_info);
		// The record loads asynchronously, so the test polls until the name field shows the seeded
		// patient and only then checks the other fields.
		TestSupport.waitFor(() -> "王芳".equals(name.getText().toString()));
		assertEquals("女", ((TextView) a.findViewById(R.id.sex_info)).getText().toString());
		assertEquals("本人", ((TextView) a.findViewById(R.id.relation_info)).getText().toString());
		// Once a patient has loaded, the textView and text_content placeholders stay hidden. The
		// empty-id test checks the opposite case.
		assertEquals(View.GONE, a.findViewById(R.id.textView).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.text_content).getVisibility());
		ListView records = (ListView) a.findViewById(R.id.reserve_listView_describe);
		// Row 0 of each list holds the patient's first record and first history entry.
		assertEquals("胸闷气短两周，活动后加重。", text(row(records, 0), R.id.describe_textView_info));
		ListView history = (ListView) a.findViewById(R.id.history_listView_describe);
		assertEquals("血压偏高，头晕。", text(row(history, 0), R.id.describe_textView_info));
		// The record stays out of the system log.
		assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("王芳")));
	}

	@Test
	public void myPatientsSearchAndOpenTheDetailOrTheRecord() throws Exception {
		// doctor() supplies the doctor intent. The list then holds that doctor's four seeded
		// patients.
		PatientListActivity a = start(PatientListActivity.class, doctor());
		ListView list = loaded(a, R.id.list_patient);
		assertEquals(4, list.getAdapter().getCount());

		// Rows open different screens. Row 0 opens PatientInfo, keyed by an order id. Row 3 opens
		// the patient record, keyed by a patient id.
		row(list, 0).performClick();
		Intent detail = next(a);
		assertEquals(PatientInfo.class.getName(), detail.getComponent().getClassName());
		assertEquals("5001", detail.getStringExtra("OrderId"));
		row(list, 3).performClick();
		Intent record = next(a);
		assertEquals(PatientActivity.class.getName(), record.getComponent().getClassName());
		assertEquals("3002", record.getStringExtra("PatientId"));

		((TextView) a.findViewById(R.id.editText_soso)).setText("陈刚");
		// The search goes to the server and the adapter changes later, so the test polls for a
		// count of 2 instead of asserting at once.
		a.findViewById(R.id.button_soso).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("陈刚", text(row(list, 0), R.id.patient_name));
	}

	@Test
	public void myPatientsFailedLoadEndsTheProgressAndSaysSo() throws Exception {
		// Making the search endpoint fail drives the error path. A network toast must appear, and
		// the progress dialog must be dismissed rather than left showing.
		BackendServer.fail("/warmdoctor/mobile/doctor/searchPatientByStr5App");
		PatientListActivity a = start(PatientListActivity.class, doctor());
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void recordImageOpensTheViewerAtThatImage() throws Exception {
		// Record 4003 holds a document, then an image: the image is the viewer's first and only one.
		Intent viewer = tapImage(record("3002"), 0);
		// BitmapListUtil.tempSelectBitmap is a static list read by the viewer. Its size and URL
		// show exactly which images the viewer will page through.
		assertEquals(0, viewer.getIntExtra("selection", -1));
		assertEquals(1, BitmapListUtil.tempSelectBitmap.size());
		assertEquals("http://127.0.0.1:8080/files/record/4003-2.jpg", BitmapListUtil.tempSelectBitmap.get(0).getImageUrl());
	}

	@Test
	public void emptyPatientIdShowsNoPatient() throws Exception {
		PatientActivity a = record("");
		// The placeholder shows at once for an empty id, before any load has finished.
		assertEquals(View.VISIBLE, a.findViewById(R.id.text_content).getVisibility());
		// Waiting for the progress dialog to close means the name is read only after the load
		// attempt ends. The name stays empty.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", ((TextView) a.findViewById(R.id.name_info)).getText().toString());
	}
}
