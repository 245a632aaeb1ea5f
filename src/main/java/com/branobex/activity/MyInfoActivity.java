/*
 * Shows the doctor's own profile: a header with photo, name, title, hospital and department, above
 * a three-page ViewPager of fragments. Each fragment receives the user id as an argument. Title
 * views in linearlayout_title switch pages by their index tag. Indicator images in
 * linearlayout_show highlight the current page. After the views are set up, one request fills the
 * header and stores the doctor id in the static docId field. Umeng page tracking is paired in
 * onResume and onPause.
 */
package com.branobex.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.doctor.R;
import com.branobex.entity.DoctorInfo;
import com.branobex.fragment.Fragment1;
import com.branobex.fragment.Fragment2;
import com.branobex.fragment.Fragment3;
import com.branobex.utils.Base2FragmentActivity;
import com.branobex.vo.DoctorInfoContentVo;
import com.branobex.volle.VolleyHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInfoActivity extends Base2FragmentActivity implements
		View.OnClickListener {
	private static final String TAG = MyInfoActivity.class.getSimpleName();
	private LinearLayout title_linear_back;
	private ViewPager myinfo_viewPager_pager;
	/**
	 * The order of this list sets the page order. Page 0 is Fragment2, page 1 is Fragment1 and
	 * page 2 is Fragment3.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private LinearLayout layout_title;
	private LinearLayout layout_image;
	private TextView[] titles;
	private ImageView[] imgs;
	private ImageView head_portrait;
	private TextView doctor_name_info, job_title, hospital, type;
	private String id;
	/**
	 * Public static, so any class can read it after the profile reply arrives. It stays null until
	 * a successful reply.
	 */
	public static String docId;
	private DoctorInfoContentVo contentVo;
	TextView textView;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		id = getIntent().getStringExtra("id");
		// initView must run before initArray, because initArray reads the child counts of layouts
		// found in initView.
		initView();
		initArray();
		Fragment fragment1 = new Fragment1();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		fragment1.setArguments(bundle);

		Fragment fragment2 = new Fragment2();
		Bundle bundle2 = new Bundle();
		bundle2.putString("id", id);
		fragment2.setArguments(bundle2);

		Fragment fragment3 = new Fragment3();
		Bundle bundle3 = new Bundle();
		bundle3.putString("id", id);
		fragment3.setArguments(bundle3);

		fragments.add(fragment2);
		fragments.add(fragment1);
		fragments.add(fragment3);

		// A limit of 3 with three pages keeps every fragment alive, so no page is rebuilt when the
		// user swipes between them.
		myinfo_viewPager_pager.setOffscreenPageLimit(3);
		MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		// The fragment list must be set before setAdapter, because getCount and getItem read it
		// directly and would fail on null.
		pagerAdapter.setFragments(fragments);
		myinfo_viewPager_pager.setAdapter(pagerAdapter);

		myinfo_viewPager_pager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

						// All indicators are reset to the unselected image, then the one at the
						// new position is highlighted. This assumes linearlayout_show has at least
						// as many children as there are pages.
						for (int i = 0; i < layout_image.getChildCount(); i++) {
							imgs[i] = (ImageView) layout_image.getChildAt(i);
							imgs[i].setImageResource(R.drawable.bkg_unclick);
						}
						imgs[position].setImageResource(R.drawable.bkg_click);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}

				});
		head_portrait = (ImageView) findViewById(R.id.head_portrait);
		doctor_name_info = (TextView) findViewById(R.id.doctor_name_info);
		job_title = (TextView) findViewById(R.id.job_title);
		hospital = (TextView) findViewById(R.id.hospital);
		type = (TextView) findViewById(R.id.type);
		// The global ImageLoader is initialised with a default configuration each time this screen
		// is created, before any displayImage call.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();
		ImageLoader.getInstance().init(config);
		// 设置显示图片的显示属性
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
				.delayBeforeLoading(1000).cacheInMemory(false) // 下载后是否保存到内存
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
				.cacheInMemory(true).cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.handler(new Handler()).build();
		imageLoader = ImageLoader.getInstance();
		mGetMicroResume();
	}

	protected void initView() {
		myinfo_viewPager_pager = (ViewPager) findViewById(R.id.myinfo_viewPager_pager);
		layout_title = (LinearLayout) findViewById(R.id.linearlayout_title);
		layout_image = (LinearLayout) findViewById(R.id.linearlayout_show);
		title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
		title_linear_back.setOnClickListener(this);
	}

	public void initArray() {
		// Each title stores its index as a tag, and the shared click listener turns that tag into
		// the page to show. Title i therefore opens page i.
		titles = new TextView[layout_title.getChildCount()];
		for (int i = 0; i < layout_title.getChildCount(); i++) {
			titles[i] = (TextView) layout_title.getChildAt(i);
			titles[i].setTag(i);
			titles[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myinfo_viewPager_pager.setCurrentItem((Integer) v.getTag());
				}
			});
		}
		imgs = new ImageView[layout_image.getChildCount()];
		for (int i = 0; i < layout_image.getChildCount(); i++) {
			imgs[i] = (ImageView) layout_image.getChildAt(i);
			imgs[i].setImageResource(R.drawable.bkg_unclick);
		}
		// Highlights the first indicator to match the pager's starting page 0. This fails if
		// linearlayout_show has no children.
		imgs[0].setImageResource(R.drawable.bkg_click);
	}

	/**
	 * Serves fragments straight from a list that is supplied after construction through
	 * setFragments.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public void setFragments(List<Fragment> fragments) {
			this.fragments = fragments;
		}

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_linear_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 根据用户ID查询服务信息接口
	 */
	private void mGetMicroResume() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id);
		// Posts the user id and, on a successful status, fills the header views, loads the head
		// portrait with the rounded options and saves the doctor id. A failed status changes
		// nothing. A network error is only logged.
		VolleyHttpClient
				.getInstance(getApplicationContext())
				.post(
				
	"http://203.0.113.10:8080/warmdoctor/mobile/doctorInfo/findDoctorContent",
				params, null, new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						contentVo = JSONObject.parseObject(res,
								DoctorInfoContentVo.class);
						if (contentVo.isStatus()) {
							contentVo.getDoctorResume();
							DoctorInfo doctorInfo = contentVo.getDoctorInfo();
							doctor_name_info.setText(doctorInfo.getRealname());

							job_title.setText(contentVo.getJobtitleName());
							hospital.setText(contentVo.getHospitalName());
							type.setText(contentVo.getDepartName());
							imageLoader.displayImage(
									doctorInfo.getHeadPortrait(), head_portrait,
									options);
							// Set only after the views are filled, so other readers see a docId
							// only once a reply has arrived.
							docId = doctorInfo.getId();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "-->" + error.getMessage());
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page-end and page-start calls use the same "MainScreen" name, so each visible period
		// is reported as one page view.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	}
}
