/*
 * Robolectric tests drive the doctor's own page: its header, its tab pager, the resume editor, the
 * video player, and the photo grid with its album picker and image viewer. setUp resets the server
 * through TestSupport, clears the shared statics and registers MediaHost as the media store, so
 * each test starts from a known state. openPage builds the page and waits for the static docId
 * before clicking a tab. Child activities are built from the intents the page recorded, and their
 * results are handed back through receiveResult. The page, album and viewer all read and change
 * the same static list, BitmapListUtil.tempSelectBitmap, which is what the tests check after each
 * round trip.
 */
package com.branobex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.branobex.TestSupport;
import com.branobex.doctor.R;
import com.branobex.entity.ImageItem;
import com.branobex.utils.BitmapListUtil;
import com.branobex.view.BaseImageView;
import com.branobex.view.PicGallery;
import com.branobex.volle.VolleyHttpClient;
import com.qiniu.android.storage.UploadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 8: the doctor's own page (header, tabs, resume, videos, photos) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

	/** The host's media store: image rows kept in memory. */
	public static class MediaHost extends ContentProvider {
		/**
		 * Static so that the tests can read what the app wrote (photoViewDeleteAndSave checks its
		 * size). The row at index i has id i + 1, because insert and update both rely on that
		 * mapping.
		 */
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			// A new provider instance starts empty, so the registration in setUp wipes rows left
			// over from earlier tests.
			rows.clear();
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns are exactly the projection, and selection, args and order are
			// ignored. Every query therefore returns all rows in insertion order, and a null
			// projection would throw.
			MatrixCursor c = new MatrixCursor(projection);
			for (ContentValues v : rows) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++)
					row[i] = v.get(projection[i]);
				c.addRow(row);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(new ContentValues(values));
			// The id is the new row count, so the first insert gets id 1 and the second gets id 2.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Id 1 maps to index 0. An id with no row throws IndexOutOfBoundsException instead of
			// returning 0.
			rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is ever removed, so ids stay valid for the whole test.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports the same type, whatever row it names.
			return "image/jpeg";
		}
	}

	private ActivityController<MyInfoActivity> pageCtl;
	private MyInfoActivity page;

	@Before
	public void setUp() {
		TestSupport.freshServer();
		// openPage waits for docId to become "2001". Clearing it first makes that wait see this
		// test's load and not a value left by an earlier test.
		MyInfoActivity.docId = null;
		// Tests count on this list starting empty; for example, albumStopsAtEighteen adds exactly
		// 18 items and expects the cap to be hit.
		BitmapListUtil.tempSelectBitmap.clear();
		// Routes the app's queries and inserts on MediaStore.AUTHORITY to MediaHost, and its
		// onCreate empties rows.
		Robolectric.setupContentProvider(MediaHost.class, MediaStore.AUTHORITY);
	}

	/** Opens the page of doctor 1001 (doctorInfo 2001) and waits for its header and tabs. */
	private MyInfoActivity openPage(final int tab) throws Exception {
		// setup() runs create, start and resume; the "id" extra selects doctor 1001.
		pageCtl = Robolectric.buildActivity(MyInfoActivity.class, new Intent().putExtra("id", "1001")).setup();
		page = pageCtl.get();
		TestSupport.waitFor(() -> "2001".equals(MyInfoActivity.docId));
		((ViewGroup) page.findViewById(R.id.linearlayout_title)).getChildAt(tab).performClick();
		settle();
		return page;
	}

	private static void settle() {
		// Runs the main-looper tasks that fall due within 100 ms of simulated time, such as posted
		// layouts and delayed callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The on-screen item at position pos of a list or grid, once laid out. */
	private static View item(final AdapterView<?> list, final int pos) throws Exception {
		TestSupport.waitFor(() -> {
			settle();
			// Children are indexed from the first visible position, so pos 2 with first visible 0
			// is child 2. Each poll settles the looper so that layout can catch up.
			return list.getChildCount() > pos - list.getFirstVisiblePosition();
		});
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	private static void toastIs(final String text) throws Exception {
		// The toast appears asynchronously, so this polls for it instead of checking once.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The host's part: a picture file on the device and its row in the media store. */
	private static void putImage(String name, String bucketId, String bucket) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Writes real PNG bytes so that the DATA path stored below points at a readable image
			// file.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues v = new ContentValues();
		// The bucket id groups pictures into albums; the display name is the title the album list
		// shows.
		v.put(MediaStore.Images.Media.DATA, f.getPath());
		v.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
		// Goes through the content resolver, so the row lands in MediaHost.rows exactly as the
		// host's own pictures would.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/** Taps the album grid's toggle at pos. */
	private static void toggle(AlbumActivity album, int pos) throws Exception {
		item((AdapterView<?>) album.findViewById(R.id.album_gridView_album), pos)
				.findViewById(R.id.imgItem_toggleButton).performClick();
	}

	/** Opens the photo tab and waits for its grid: the add tile and the two seed photos. */
	private AdapterView<?> photoTab() throws Exception {
		openPage(2);
		final AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.my_gridView_describe);
		// A count of 3 is the add tile plus the two photos the server already holds.
		TestSupport.waitFor(() -> grid.getCount() == 3);
		return grid;
	}

	/** Opens the photo tab, taps its add tile, picks the album's first picture and returns to the page. */
	private AdapterView<?> addOnePhoto() throws Exception {
		AdapterView<?> grid = photoTab();
		// Position 0 is the add tile, which starts AlbumActivity for a result.
		grid.performItemClick(item(grid, 0), 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, started.intent).setup().get();
		toggle(album, 0);
		album.findViewById(R.id.title_button_menu).performClick();
		// The done button both returns the selection and finishes the album.
		assertTrue(album.isFinishing());
		// Hands the album's result to the page, which then starts the upload.
		shadowOf(page).receiveResult(started.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		return grid;
	}

	/** Opens the viewer on tempSelectBitmap as the callers do. */
	private static LookImageActivity viewer(String action, int selection) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LookImageActivity.class)
				.setAction(action).putExtra("selection", selection);
		LookImageActivity v = Robolectric.buildActivity(LookImageActivity.class, i).setup().get();
		settle();
		return v;
	}

	/** The url's body as the app fetches it: on VolleyHttpClient's queue, with its host rewrite. */
	private static byte[] load(String url) throws Exception {
		// A one-element array, because the anonymous request must write into an effectively final
		// variable.
		final byte[][] got = {null};
		// Uses the app's own singleton queue, so the url is fetched with the same host rewrite
		// that the app applies to its images.
		VolleyHttpClient.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
				.add(new Request<byte[]>(Request.Method.GET, url, null) {
					@Override
					protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
						// A null cache entry means the response is never cached.
						return Response.success(response.data, null);
					}

					@Override
					protected void deliverResponse(byte[] response) {
						got[0] = response;
					}
				});
		TestSupport.waitFor(() -> got[0] != null);
		return got[0];
	}

	/** Whether a request to path is on the app's queue with its answer not yet handled. */
	private static boolean pending(final String path) {
		final boolean[] found = {false};
		// The filter always returns false, so nothing is cancelled. It only visits each request
		// that Volley still holds, meaning one that is queued or in flight and not yet finished.
		VolleyHttpClient.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(r -> {
			found[0] |= r.getUrl().contains(path);
			return false;
		});
		return found[0];
	}

	/** Runs the main looper a task at a time until a request to path is sent, so its answer still waits. */
	private static void runUntilSent(String path) throws Exception {
		// A 15-second wall-clock limit; the assertTrue inside the loop fails the test once it
		// passes.
		long end = System.currentTimeMillis() + 15000;
		while (!pending(path)) {
			assertTrue(System.currentTimeMillis() < end);
			// When the looper is idle, sleeping lets the network threads make progress. Otherwise
			// exactly one task runs, so the loop stops once the request is seen and before its
			// answer is delivered.
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(10);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private static void doubleTap(View v) {
		// All four events share the down time t and are 0, 60, 120 and 180 ms later at point
		// (100,100), which is close enough to register as one double tap.
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++)
			v.onTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], 100, 100, 0));
	}

	private static void confirmDialog() {
		// Presses the OK view inside the custom layout of the most recent dialog.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.promptS_textView_ok).performClick();
	}

	@Test
	public void headerAndTabs() throws Exception {
		openPage(2);
		assertEquals("李明", text(page, R.id.doctor_name_info));
		assertEquals("主任医师", text(page, R.id.job_title));
		assertEquals("北京协和医院", text(page, R.id.hospital));
		assertEquals("心内科", text(page, R.id.type));
		// Opening tab 2 must also leave the pager on item 2.
		assertEquals(2, ((ViewPager) page.findViewById(R.id.myinfo_viewPager_pager)).getCurrentItem());
		ViewGroup show = (ViewGroup) page.findViewById(R.id.linearlayout_show);
		// The indicator under the selected tab uses the clicked drawable, and the others keep the
		// unclicked one.
		assertEquals(R.drawable.bkg_click, shadowOf(((ImageView) show.getChildAt(2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.bkg_unclick, shadowOf(((ImageView) show.getChildAt(0)).getDrawable()).getCreatedFromResId());
		page.findViewById(R.id.title_linear_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void resumeEditReloadsTheTab() throws Exception {
		openPage(1);
		TestSupport.waitFor(() -> text(page, R.id.doc_tv_resume).equals("从事心血管内科临床工作二十年。"));
		assertEquals("冠心病、高血压的诊治", text(page, R.id.doc_tv_good));
		page.findViewById(R.id.info_tv_edit).performClick();
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		// The editor is told which doctorInfo id to save under.
		assertEquals("2001", started.intent.getStringExtra("docId"));

		EditDocResumeActivity edit = Robolectric.buildActivity(EditDocResumeActivity.class, started.intent).setup().get();
		assertEquals("从事心血管内科临床工作二十年。", text(edit, R.id.resume_et_resume));
		((EditText) edit.findViewById(R.id.resume_et_resume)).setText("二十年心内科经验。");
		((EditText) edit.findViewById(R.id.resume_et_good)).setText("高血压");
		edit.findViewById(R.id.resume_bt_save).performClick();
		// Saving goes to the server, so the editor finishes only after the answer arrives.
		TestSupport.waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		toastIs("修改成功");

		// Passing RESULT_OK back makes the page load the resume tab again and show the new text.
		shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		TestSupport.waitFor(() -> text(page, R.id.doc_tv_resume).equals("二十年心内科经验。"));
		assertEquals("高血压", text(page, R.id.doc_tv_good));
		// After an edit the button shows the pending-review label and is disabled.
		assertEquals("审核中", text(page, R.id.info_tv_edit));
		assertFalse(page.findViewById(R.id.info_tv_edit).isEnabled());
	}

	@Test
	public void videosOpenThePlayer() throws Exception {
		openPage(0);
		View row = item((AdapterView<?>) page.findViewById(R.id.doc_lv_video), 0);
		assertEquals("高血压的日常管理", ((TextView) row.findViewById(R.id.doc_tv_title)).getText().toString());
		assertEquals("播放2.5万+", ((TextView) row.findViewById(R.id.doc_tv_count)).getText().toString());
		row.findViewById(R.id.doc_iv_play).performClick();
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());

		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
		assertEquals("高血压的日常管理", text(player, R.id.play_tv_title));
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.play_vv_video)).getChildAt(0);
		assertEquals("http://127.0.0.1:8080/files/doctor/2001/video1.mp4", shadowOf(video).getVideoPath());
		// Nothing is actually played, so the prepared callback is fired by hand; the player is
		// expected to start the video from it.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertTrue(video.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.play_linear_title).getVisibility());
		player.findViewById(R.id.play_ib_back).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void photosAddFromTheAlbumAndUpload() throws Exception {
		putImage("a.png", "1", "Camera");
		putImage("b.png", "2", "Screenshots");
		AdapterView<?> grid = photoTab();
		grid.performItemClick(item(grid, 0), 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(AlbumActivity.class.getName(), started.intent.getComponent().getClassName());

		ActivityController<AlbumActivity> albumCtl = Robolectric.buildActivity(AlbumActivity.class, started.intent).setup();
		AlbumActivity album = albumCtl.get();
		final AdapterView<?> photos = (AdapterView<?>) album.findViewById(R.id.album_gridView_album);
		TestSupport.waitFor(() -> photos.getCount() == 2);
		// Starts at 2 of 18 because the two server photos already count toward the limit.
		assertEquals("完成(2/18)", text(album, R.id.title_button_menu));
		toggle(album, 0);
		assertEquals("完成(3/18)", text(album, R.id.title_button_menu));
		album.findViewById(R.id.album_textView_selectAlbum).performClick();
		assertEquals(View.VISIBLE, album.findViewById(R.id.album_linear_select).getVisibility());
		final AdapterView<?> albums = (AdapterView<?>) album.findViewById(R.id.album_list_albumList);
		// The album list has three entries (see the wait below), and the Screenshots bucket is at
		// position 2.
		View screenshots = item(albums, 2);
		assertEquals("Screenshots", ((TextView) screenshots.findViewById(R.id.item_text_album_title)).getText().toString());
		albums.performItemClick(screenshots, 2, 2);
		assertEquals("Screenshots", text(album, R.id.album_textView_selectAlbum));
		// Choosing an album filters the grid to its single picture.
		assertEquals(1, photos.getCount());
		// Back from the preview the albums are read again; the grid keeps to the chosen one.
		album.findViewById(R.id.album_textView_preview).performClick();
		// Returning from the preview runs restart, so the albums are read again, and the chosen
		// album must survive that reload.
		albumCtl.pause().stop().restart().start().resume();
		TestSupport.waitFor(() -> albums.getAdapter().getCount() == 3);
		assertEquals("Screenshots", text(album, R.id.album_textView_selectAlbum));
		assertEquals(1, photos.getCount());
		toggle(album, 0);
		assertEquals("完成(4/18)", text(album, R.id.title_button_menu));
		album.findViewById(R.id.title_button_menu).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

		shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		// A count of 5 is the add tile plus two server photos and two uploads.
		TestSupport.waitFor(() -> grid.getCount() == 5);
		List<ImageItem> shown = BitmapListUtil.tempSelectBitmap;
		assertEquals(4, shown.size());
		for (ImageItem added : shown.subList(2, 4)) {
			// Removing the image host prefix leaves the storage key, which must sit under photo/.
			String key = added.getImageUrl().replace("http://images.example/", "");
			assertTrue(key.startsWith("photo/"));
			byte[] stored = Files.readAllBytes(new File(UploadManager.ROOT, key).toPath());
			assertTrue(stored.length > 0);
			// The file stored under UploadManager.ROOT must match, byte for byte, what the app
			// would download from that url.
			assertArrayEquals(stored, load(added.getImageUrl()));
		}
		// The newest tile's second child carries the pending-review label.
		assertEquals("审核中", ((TextView) ((ViewGroup) item(grid, 4)).getChildAt(1)).getText().toString());
	}

	@Test
	public void photoViewDeleteAndSave() throws Exception {
		AdapterView<?> grid = photoTab();
		// Position 1 is the first server photo, so the viewer opens at "1/2" in delete mode.
		grid.performItemClick(item(grid, 1), 1, 1);
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals("add", started.intent.getAction());
		LookImageActivity viewer = Robolectric.buildActivity(LookImageActivity.class, started.intent).setup().get();
		settle();
		assertEquals("1/2", text(viewer, R.id.pic_textView_count));
		assertEquals(View.GONE, viewer.findViewById(R.id.pic_textView_save).getVisibility());
		PicGallery gallery = (PicGallery) viewer.findViewById(R.id.pic_gallery);
		// A double tap must zoom the shown image all the way to its maximum scale.
		doubleTap(gallery);
		BaseImageView shown = (BaseImageView) gallery.getSelectedView();
		assertEquals(shown.getMaxZoom(), shown.getScale(), 0f);
		viewer.findViewById(R.id.pic_imageButton_delect).performClick();
		confirmDialog();
		toastIs("删除成功");
		settle();
		assertEquals("1/1", text(viewer, R.id.pic_textView_count));
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
		shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		// A count of 2 is the add tile plus the one photo that remains, which must be the second
		// one.
		TestSupport.waitFor(() -> grid.getCount() == 2);
		assertEquals("http://127.0.0.1:8080/files/doctor/2001/photo2.jpg", BitmapListUtil.tempSelectBitmap.get(0).getImageUrl());

		// Elsewhere (a record's images) the viewer saves instead.
		ImageItem record = new ImageItem();
		record.setImageUrl("http://127.0.0.1:8080/files/record/4001-1.jpg");
		record.setBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		BitmapListUtil.tempSelectBitmap.clear();
		BitmapListUtil.tempSelectBitmap.add(record);
		// The "patient" action opens the viewer in save mode, with delete hidden.
		LookImageActivity saving = viewer("patient", 0);
		assertEquals(View.GONE, saving.findViewById(R.id.pic_imageButton_delect).getVisibility());
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// No picture was inserted in this test, so the viewer's insert gets id 1 and its writes to
		// that uri land in saved.
		shadowOf(saving.getContentResolver()).registerOutputStream(
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
		saving.findViewById(R.id.pic_textView_save).performClick();
		toastIs("图片保存成功，可在相册查看");
		assertEquals(1, MediaHost.rows.size());
		assertTrue(saved.size() > 0);
	}

	@Test
	public void resumeChecks() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EditDocResumeActivity.class)
				.putExtra("docId", "2001").putExtra("resume", "旧简历").putExtra("good", "旧擅长");
		EditDocResumeActivity edit = Robolectric.buildActivity(EditDocResumeActivity.class, i).setup().get();
		EditText resume = (EditText) edit.findViewById(R.id.resume_et_resume);
		EditText good = (EditText) edit.findViewById(R.id.resume_et_good);
		ViewGroup root = (ViewGroup) edit.findViewById(R.id.resume_relative_root);
		edit.findViewById(R.id.resume_rb_good).performClick();
		// Tapping the good button brings its field to the front, and the last child is the one
		// drawn on top.
		assertEquals(good, root.getChildAt(root.getChildCount() - 1));
		// Text that is only whitespace counts as empty and is refused with a toast.
		resume.setText(" ");
		edit.findViewById(R.id.resume_bt_save).performClick();
		assertEquals("请输入您的微简历", ShadowToast.getTextOfLatestToast());
		resume.setText("新简历");
		good.setText("");
		edit.findViewById(R.id.resume_bt_save).performClick();
		assertEquals("请输入您的擅长", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// When both texts equal the extras, saving finishes at once with RESULT_CANCELED and sends
		// nothing.
		resume.setText("旧简历");
		good.setText("旧擅长");
		edit.findViewById(R.id.resume_bt_save).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
	}

	@Test
	public void albumStopsAtEighteen() throws Exception {
		// Eighteen photos already fill the limit, so the album may accept no more.
		for (int n = 0; n < 18; n++) {
			ImageItem photo = new ImageItem();
			photo.setImageUrl("http://127.0.0.1:8080/files/doctor/2001/p" + n + ".jpg");
			BitmapListUtil.tempSelectBitmap.add(photo);
		}
		putImage("c.png", "1", "Camera");
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		ToggleButton toggle = (ToggleButton) item((AdapterView<?>) album.findViewById(R.id.album_gridView_album), 0)
				.findViewById(R.id.imgItem_toggleButton);
		toggle.performClick();
		assertEquals("最多只能选择18张图片", ShadowToast.getTextOfLatestToast());
		// Over the limit the toggle is reverted and the list is left unchanged.
		assertFalse(toggle.isChecked());
		assertEquals(18, BitmapListUtil.tempSelectBitmap.size());
		assertEquals("完成(18/18)", text(album, R.id.title_button_menu));
	}

	@Test
	public void deletingTheLastPhotoClosesTheViewer() throws Exception {
		AdapterView<?> grid = photoTab();
		// Position 2 is the second server photo.
		grid.performItemClick(item(grid, 2), 2, 2);
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		LookImageActivity viewer = Robolectric.buildActivity(LookImageActivity.class, started.intent).setup().get();
		settle();
		viewer.findViewById(R.id.pic_imageButton_delect).performClick();
		confirmDialog();
		toastIs("删除成功");
		settle();
		// After the first delete one photo is left, so the viewer stays open and shows "1/1".
		assertEquals("1/1", text(viewer, R.id.pic_textView_count));
		assertFalse(viewer.isFinishing());
		viewer.findViewById(R.id.pic_imageButton_delect).performClick();
		confirmDialog();
		// Deleting the last photo empties the list and closes the viewer.
		TestSupport.waitFor(viewer::isFinishing);
		assertTrue(BitmapListUtil.tempSelectBitmap.isEmpty());
		shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		// Only the add tile is left.
		TestSupport.waitFor(() -> grid.getCount() == 1);
	}

	@Test
	public void leavingTheViewerDuringADelete() throws Exception {
		AdapterView<?> grid = photoTab();
		grid.performItemClick(item(grid, 1), 1, 1);
		ActivityController<LookImageActivity> viewer = Robolectric.buildActivity(LookImageActivity.class,
				shadowOf(page).getNextStartedActivityForResult().intent).setup();
		settle();
		viewer.get().findViewById(R.id.pic_imageButton_delect).performClick();
		confirmDialog();
		// The viewer is destroyed while its delete request may still be waiting for an answer.
		viewer.pause().stop().destroy();
		// The delete request must still leave the queue once the viewer is gone.
		TestSupport.waitFor(() -> !pending("delDoctorImg"));
	}

	@Test
	public void failedUploadAddsNothing() throws Exception {
		// The storage refuses: its photo folder can't be made.
		File photoDir = new File(UploadManager.ROOT, "photo");
		// A plain file is put where the photo folder belongs, so storage cannot create that folder
		// and the upload fails.
		deleteTree(photoDir);
		UploadManager.ROOT.mkdirs();
		assertTrue(photoDir.createNewFile());
		try {
			putImage("d.png", "1", "Camera");
			AdapterView<?> grid = addOnePhoto();
			toastIs("上传失败，请稍后重试");
			// A failed upload leaves the grid and the list as they were: the add tile and two
			// photos.
			assertEquals(3, grid.getCount());
			assertEquals(3, BitmapListUtil.tempSelectBitmap.size());
		} finally {
			// Removing the file lets later uploads make the folder again.
			photoDir.delete();
		}
	}

	@Test
	public void leavingThePageDuringTheSave() throws Exception {
		putImage("e.png", "1", "Camera");
		addOnePhoto();
		// Stops just after the save request is sent and before its answer is handled.
		runUntilSent("addDoctorImg");
		// The page is destroyed while that answer is pending; the request must still leave the
		// queue.
		pageCtl.pause().stop().destroy();
		TestSupport.waitFor(() -> !pending("addDoctorImg"));
	}

	private static void deleteTree(File f) {
		// listFiles returns null for a plain file or a missing path, so the recursion ends there.
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		// Children are deleted first, because File.delete does not remove a directory that still
		// has entries.
		f.delete();
	}
}
