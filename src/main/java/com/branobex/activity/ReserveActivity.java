/*
 * The activity is a doctor's home screen. Each time it resumes, a Timer posts UPDATE_MAKE_COUNT to
 * mHandler once a minute. The first message loads the home data with a progress dialog, and later
 * messages refresh it silently. analysisData then shows the current-appointment layout, the
 * under-review layout or the no-appointment layout with ads, depending on infoVo and CheckStatus.
 * Tapping the printer or video button asks the server for a room, checks camera and microphone
 * permissions, and then startVideo picks the video path. Response callbacks fill fields such as
 * orderId, roomNo, videoMethod and PatientId, which click handlers later read, so a tap before any
 * response sees their defaults.
 */
package com.branobex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.activity.login.LoginActivity;
import com.branobex.adapter.AdvertisingListView;
import com.branobex.adapter.PatientDescribeAdapter;
import com.branobex.doctor.R;
import com.branobex.entity.BasicParam;
import com.branobex.entity.DoctorSchedule;
import com.branobex.entity.MedicalRecord;
import com.branobex.entity.MedicalRecordInfo;
import com.branobex.entity.OrderT;
import com.branobex.entity.Patient;
import com.branobex.enums.RelationsEnum;
import com.branobex.enums.VideoMethod;
import com.branobex.helper.VideoHelper;
import com.branobex.server.TimeCount;
import com.branobex.server.UpdateManger;
import com.branobex.utils.AppUtil;
import com.branobex.utils.BaseActionBarActivity;
import com.branobex.utils.BaseActivity;
import com.branobex.utils.Constants;
import com.branobex.utils.DateUtil;
import com.branobex.utils.PermissionTest;
import com.branobex.utils.SharePreferenceUtil;
import com.branobex.utils.StaticParams;
import com.branobex.utils.ToastUtil;
import com.branobex.utils.VolleyHepler;
import com.branobex.view.ListViewForScrollView;
import com.branobex.view.TextViewDS;
import com.branobex.vo.Advertisement;
import com.branobex.vo.AdvertisementVo;
import com.branobex.vo.CheckStateVo;
import com.branobex.vo.MoreParamVo;
import com.branobex.vo.MrHistoryVo;
import com.branobex.vo.PatientsInfoVo;
import com.branobex.vo.ResultVo;
import com.branobex.volle.VolleyHttpClient;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements both click interfaces itself. One onClick switch serves every button, including the
 * buttons of dialogs built at run time, and onItemClick serves the ad list.
 */
@SuppressLint("ResourceAsColor")
public class ReserveActivity extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "ReserveActivity";

    /**
     * Message code that the timer posts and that mHandler switches on; any other code falls
     * through the switch with no effect.
     */
    private final static int UPDATE_MAKE_COUNT = 0X1;
    private final static int AUTO_UPDATE = 0X2;
    public final static String ACTION_START = "action.music.start";
    public final static String ACTION_STOP = "action.music.stop";

    private TextView textView_wx;
    private TextView text_content;
    private TextView cancel;
    private WebView agreement_webView_content;
    private Button aldog_button_agreement_no;
    private Button aldog_button_make_prompt;
    private LinearLayout aldog_linear_agreement_ok;
    private LinearLayout printer;
    private AlertDialog dialog;
    private ImageButton reserve_img_my;
    private TextView drawer_text_title;
    private TextView drawer_text_quit;
    private NetworkImageView drawer_img_head;
    private LinearLayout reserve_linera_bottom2;
    private LinearLayout reserve_ll_println;
    private LinearLayout reserve_linear_about;
    private LinearLayout reserve_linear_quit;
    private Button main_button_video;
    private View reserve_linera_bottom;
    private TextView name_info;
    private TextView order_tv_number;
    private TextView sex_info;
    private TextView age_info;
    private TextView city_info;
    private TextView callNumber;
    private TextView reserve_input;
    private TextView relation_info;
    private TextView info_qq;
    private TextView info_phone;
    private AdvertisingListView advertisingListView;
    /**
     * Static, so it lives as long as the process rather than one activity instance; in this class
     * it is only read, to log it and to decide whether push registration runs in initDataAndUtil.
     */
    public static boolean isPushAgent = false;

    private TextView mypatientLL;
    private TextView myuserLL;
    private TextView mymessageLL;
    private TextView aboutLL;
    private TextViewDS mTime;
    private TimeCount mTimerCount;
    private IWXAPI api;
    private Timer timer;
    private DrawerLayout drawerLayout;
    private PatientsInfoVo infoVo;
    /**
     * The logged-in user id from the launching intent; it is sent as userId in every home, version
     * and status request and forwarded to each child screen.
     */
    private String id;
    /**
     * True while a silent refresh from updateHomeData is in flight. Both of its callbacks reset
     * it, and the timer posts nothing while it is set, so at most one silent refresh runs at a
     * time.
     */
    private boolean isUpdate;
    /**
     * Account review state: 0 shows the review layout, 1 is answered with a rejection dialog, and
     * 2 shows the no-appointment layout. The intent default of 3 matches no branch in
     * analysisData, so with no appointment the layout is left as inflated.
     */
    private int CheckStatus;
    private PatientDescribeAdapter mPatientDescribeAdapter;
    private ListView reserve_listView_describe;
    private TextView reserve_tv;
    private ImageButton reserve_imageButton_refresh;
    private Date startTime;
    private String sDateTime;
    private String sEndTime;
    /**
     * Milliseconds from now until the appointment start; zero or negative once the start time has
     * passed.
     */
    private long startMS;
    /**
     * Starts empty, not null, because analysisData compares it with equals and the click handlers
     * test it with StringUtils.isEmpty to tell whether any appointment has been shown yet.
     */
    private String orderId = "";
    private String agreementUrl; // 协议url
    private List<Advertisement> advertisements;
    private List<Advertisement> shownAdvertisements;
    private AdvertisementVo advertisementVo;
    private ImageView reserve_img_vcr;
    private LinearLayout reserve_include_1;
    private LinearLayout reserve_include_2;
    private LinearLayout reserve_include_3;
    private ListViewForScrollView advertising_list;
    private List<MedicalRecordInfo> recordInfos;
    private Animation alphaAnimation;
    private Button main_radioButton_order;
    private Button main_radioButton_service;
    private Button main_bt_search;
    private String roomNo;
    /**
     * Integer code later mapped by VideoMethod.getVideoMethod in startVideo to choose the video
     * path.
     */
    private int videoMethod;
    private int mLoginErrorCode;
    private IUmengRegisterCallback mRegisterCallback;
    /**
     * Status bar height in pixels, set once in initDataAndUtil; it stays 0 if the platform
     * dimension cannot be found.
     */
    public static int stateHight;
    private PushAgent mPushAgent;
    /**
     * Makes only the first timer tick use getHomeData, which shows the progress dialog; every
     * later tick uses updateHomeData.
     */
    private boolean isFirstGetData = true;
    /**
     * Patient update time in epoch milliseconds from the last redraw. Together with orderId it
     * lets analysisData skip redrawing, which would restart the printer animation and the
     * countdown, when nothing has changed.
     */
    private long orderUpdateTime;
    /**
     * Number drawn on the launcher-shortcut badge by generatorContactCountIcon.
     */
    private int orderCount;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Patient of the current appointment, or empty when there is none; written to the "users"
     * preferences just before a video is started.
     */
    private String PatientId;

    // 首次加载首页数据，之后定时刷新
    private Handler mHandler = new Handler() {
        // The Handler is created with the activity on the main thread, so this runs on the UI
        // thread. That is why the Timer thread posts a message instead of touching views itself.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_MAKE_COUNT:
                    if (isFirstGetData) {
                        isFirstGetData = false;
                        getHomeData();
                    } else {
                        updateHomeData();
                    }
                    break;
            }
        }
    };

    /**
     * initDataAndUtil runs before initView, but no data request that touches views starts here:
     * the first home load waits for the timer in onResume, by which time all view fields are
     * bound.
     */
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve);
        initDataAndUtil();
        initView();
    }

    /**
     * Cancelling stops the minute polling while the screen is hidden. A cancelled Timer cannot be
     * scheduled again, which is why onResume builds a new one.
     */
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    protected void onResume() {
        super.onResume();
        // Delay 0 and a period of 60 000 ms: every resume fires a tick at once, so returning to
        // this screen refreshes it immediately and then once a minute.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Read from the Timer thread; a tick that falls during a slow refresh is dropped
                // rather than queued.
                if (!isUpdate) {
                    mHandler.sendEmptyMessage(UPDATE_MAKE_COUNT);
                }
            }
        }, 0, 60 * 1000);

        Log.i(TAG,"------isPushAgent:"+isPushAgent);
        // The agreement URL comes from the cached basic parameters. If several entries share the
        // key "app_agreement_url", the loop keeps the last one.
        if(AppUtil.basicParams != null){
            if(agreementUrl == null){
                for (BasicParam basicParam : AppUtil.basicParams) {
                    if("app_agreement_url".equals(basicParam.getOkey())){
                        agreementUrl = basicParam.getOvalue();
                    }
                }
            }
        }else {
            // The cache is empty, so all type-2 parameters are requested with an empty okey and
            // cached in AppUtil.basicParams for later resumes.
            Map<String, String> params = new HashMap<String,String>();
            params.put("v", "0.1");
            params.put("okey", "");
            params.put("type", "2");
            Response.Listener<String> listener = new Response.Listener<String>() {

                @Override
                public void onResponse(String res) {
                    MoreParamVo moreParam = JSONObject.parseObject(
                            res, MoreParamVo.class);
                    // The cache is filled only on the success code. After a failure or a network
                    // error it stays null, and the next onResume asks again.
                    if(moreParam.getCode() == Constants.CODE_BASE2VO_OK){
                        AppUtil.basicParams = moreParam.getMessage();
                        for (BasicParam basicParam : AppUtil.basicParams) {
                            if("app_agreement_url".equals(basicParam.getOkey())){
                                agreementUrl = basicParam.getOvalue();
                            }
                        }
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Log.i(TAG,"-->"+arg0.getMessage());
                }
            };
            VolleyHttpClient.getInstance(getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/opera/get.ap",
                    params, null, listener, errorListener);
        }
    }

    /**
     * The Timer was already cancelled in onPause; here the record adapter is cleared and any
     * running appointment countdown is stopped so it stops updating mTime.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mPatientDescribeAdapter != null) {
            mPatientDescribeAdapter.clear();
        }
        if (mTimerCount != null) {
            mTimerCount.cancel();
        }
    }

    private void initDataAndUtil() {
        // Collects the intent extras, registers with the chat API, reports the device, reads the
        // status bar height, turns on push and checks for an app update, all once per create.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // Default 3 is used when the launcher passes no review state; see the CheckStatus field
        // for how each value is treated.
        CheckStatus = intent.getIntExtra("CheckStatus",3);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);

        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        sendPhoneBuild();
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, so the size is read only for a
        // positive id.
        if (resourceId > 0) {

            stateHight = getResources().getDimensionPixelSize(resourceId);

        }
        // Push is enabled only for a non-empty user id and only while the static isPushAgent flag
        // is false.
        if(id != null && !"".equals(id) && !isPushAgent){
            mPushAgent = PushAgent.getInstance(this);
            mPushAgent.onAppStart();
            Log.i(TAG,"--------isEnabled:"+mPushAgent.isEnabled());
            mPushAgent.enable(com.branobex.utils.MyApplication.mRegisterCallback);
        }
        UpdateManger updateManger = new UpdateManger(this);
        updateManger.checkUpdateInfo();
    }


    private void initView() {
        text_content = (TextView) findViewById(R.id.text_content);
        reserve_tv = (TextView) findViewById(R.id.reserve_tv);
        reserve_input = (TextView) findViewById(R.id.reserve_input);
        order_tv_number = (TextView) findViewById(R.id.order_tv_number);
        name_info = (TextView) findViewById(R.id.name_info);
        // The tag 0 on name_info, set again to 1 in the CheckStatus 2 branch of analysisData,
        // marks which layout was last applied.
        name_info.setTag(0);
        sex_info = (TextView) findViewById(R.id.sex_info);
        age_info = (TextView) findViewById(R.id.age_info);
        relation_info = (TextView) findViewById(R.id.relation_info);
        city_info = (TextView) findViewById(R.id.city_info);
        reserve_img_vcr = (ImageView) findViewById(R.id.reserve_img_vcr);
        mTime = (TextViewDS) findViewById(R.id.reserve_time);
        reserve_img_my = (ImageButton) findViewById(R.id.reserve_img_my);
        reserve_img_my.setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.reserve_drawer_layout);

        main_radioButton_order = (Button) findViewById(R.id.main_radioButton_order);
        main_radioButton_order.setOnClickListener(this);
        main_radioButton_order.setTag(0);
        reserve_include_1 = (LinearLayout) findViewById(R.id.reserve_include_1);
        reserve_include_2 = (LinearLayout) findViewById(R.id.reserve_include_2);
        reserve_include_3 = (LinearLayout) findViewById(R.id.reserve_include_3);
        reserve_ll_println = (LinearLayout) findViewById(R.id.reserve_ll_println);
        reserve_ll_println.setOnClickListener(this);
        reserve_linera_bottom = findViewById(R.id.reserve_linera_bottom);
        reserve_linera_bottom2 = (LinearLayout) findViewById(R.id.reserve_linera_bottom2);
        reserve_linear_about = (LinearLayout) findViewById(R.id.reserve_linear_about);
        reserve_linear_about.setOnClickListener(this);
        reserve_linear_quit = (LinearLayout) findViewById(R.id.reserve_linear_quit);
        reserve_linear_quit.setOnClickListener(this);
        drawer_text_quit = (TextView) findViewById(R.id.drawer_text_quit);
        drawer_text_quit.setOnClickListener(this);
        printer = (LinearLayout)findViewById(R.id.reserve_printer);
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_printer);
        main_button_video = (Button) findViewById(R.id.main_button_video);
        main_button_video.setOnClickListener(this);
        main_radioButton_service = (Button) findViewById(R.id.main_radioButton_service);
        main_radioButton_service.setOnClickListener(this);
        main_radioButton_service.setTag(0);
        mypatientLL = (TextView) findViewById(R.id.drawer_text_mypatient);
        mypatientLL.setOnClickListener(this);
        myuserLL = (TextView) findViewById(R.id.drawer_text_myAccount);
        myuserLL.setOnClickListener(this);
        mymessageLL = (TextView) findViewById(R.id.drawer_text_myinfo);
        mymessageLL.setOnClickListener(this);
        aboutLL = (TextView) findViewById(R.id.drawer_text_about);
        aboutLL.setOnClickListener(this);
        advertising_list = (ListViewForScrollView) findViewById(R.id.advertising_list);
        advertising_list.setOnItemClickListener(this);
        reserve_listView_describe = (ListView) findViewById(R.id.reserve_listView_describe);
        // recordInfos backs mPatientDescribeAdapter. analysisData clears and refills this same
        // list and then calls notifyDataSetChanged, so the list must not be replaced by a new
        // instance.
        recordInfos = new ArrayList<MedicalRecordInfo>();
        mPatientDescribeAdapter = new PatientDescribeAdapter(ReserveActivity.this, recordInfos);
        reserve_listView_describe.setAdapter(mPatientDescribeAdapter);
        reserve_imageButton_refresh = (ImageButton) findViewById(R.id.reserve_imageButton_refresh);
        reserve_imageButton_refresh.setOnClickListener(this);
        drawer_img_head = (NetworkImageView)findViewById(R.id.drawer_img_head);
        drawer_img_head.setDefaultImageResId(R.drawable.icon_headportrait);
        drawer_img_head.setErrorImageResId(R.drawable.icon_headportrait);
        drawer_text_title = (TextView)findViewById(R.id.drawer_text_title);
    }

    // 上报客户端版本和手机型号
    private void sendPhoneBuild(){
        // Builds two strings and sends them with the user id. For example, versionName "1.0" gives
        // "Doctor 1.0", and phoneType reads "BRAND MODEL & Android RELEASE". The response is only
        // logged.
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVerName = "Doctor " + info.versionName;
        String phoneInfo = Build.BRAND + " " + Build.MODEL
                + " & " + "Android " + Build.VERSION.RELEASE;
        Map<String, String> params = new HashMap<String,String>();
        params.put("userId", id);
        params.put("version", appVerName);
        params.put("phoneType", phoneInfo);
        Log.i(TAG, "-------appVerName:" + appVerName + " | phoneType:"
                + phoneInfo);
        VolleyHttpClient.getInstance(getApplicationContext()).getJson(
                "http://203.0.113.10:8280/warmdoc/app/user/setVersion.ap", params, null,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String res) {
                        Log.e(TAG, "--->" + res);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Log.e(TAG, "--->" + arg0.getMessage());
                    }
                });
    }

    // 获取首页数据
    private void getHomeData(){
        // First load of the home screen: the progress dialog is shown here and dismissed in both
        // the success and the error callback, and only a successful response reaches analysisData.
        pDialog.show();
        Map<String, String> params = new HashMap<String,String>();
        params.put("userId", id);
        Log.i(TAG, "-------id:" + id);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/doctor/getUserOnePatient4App", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        pDialog.dismiss();
                        Log.i(TAG, "-------res:" + res);
                        // Replaces infoVo as a whole; analysisData and the QR-code click read
                        // whatever object is stored last.
                        infoVo = JSONObject.parseObject(res, PatientsInfoVo.class);
                        analysisData();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        pDialog.dismiss();
                        Log.e(TAG, "--->" + arg0.getMessage());
                    }
                });
    }

    // 再次刷新首页
    private void updateHomeData() {
        // The same request as getHomeData but without the progress dialog. Setting isUpdate first
        // keeps the timer from starting a second request until a callback clears it.
        isUpdate = true;
        Map<String, String> params = new HashMap<String,String>();
        params.put("userId", id);
        Log.i(TAG, "--------id:" + id);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/doctor/getUserOnePatient4App", params, null,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String res) {
                        infoVo = JSONObject.parseObject(res, PatientsInfoVo.class);
                        isUpdate = false;
                        analysisData();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        isUpdate = false;
                        Log.e(TAG, "--->" + arg0.getMessage());
                    }
                });
    }

    // 解析首页数据
    private void analysisData() {
        // Chooses among three layouts. isStatus() true means there is a current appointment.
        // Otherwise CheckStatus 0 shows the review state and 2 shows the no-appointment state with
        // ads. The doctor's name and photo in the drawer are updated in every case.
        if(infoVo.getPatient() != null){
            PatientId = infoVo.getPatient().getId();
        }else {
            PatientId = "";
        }
        StaticParams.docName = infoVo.getDocName();
        String docPhoto = infoVo.getDocPhoto();
        // The drawer title is the doctor's name followed by the suffix; a null name leaves the
        // title as it is.
        if(StaticParams.docName != null){
            drawer_text_title.setText(StaticParams.docName+"医生");
        }
        if(docPhoto != null){
            drawer_img_head.setImageUrl(docPhoto,VolleyHepler.getInstance(getApplicationContext()).getImageLoader());
        }
        //修改UI状态
        if (infoVo.isStatus()){
            // The appointment branch reads orderT, patient and the doctor schedule without null
            // checks, so it relies on the server sending all three whenever status is true.
            reserve_include_2.setVisibility(View.GONE);
            reserve_include_3.setVisibility(View.GONE);
            long number = infoVo.getSubscribesCount();
            OrderT orderT = infoVo.getOrderT();
            Patient patient = infoVo.getPatient();
            String orderId = orderT.getId();
            // Redraws only when the order id differs or the patient's update time changed.
            // Example: on a minute tick with the same order and the same update time, nothing
            // below runs and the running countdown keeps going.
            if(!this.orderId.equals(orderId)||orderUpdateTime!=patient.getUpdatedTime().getTime()){
                printer.startAnimation(alphaAnimation);
                this.orderId = orderId;
                Log.i(TAG, "-------patientupdatetime:" + patient.getUpdatedTime());
                orderUpdateTime = patient.getUpdatedTime().getTime();
                DoctorSchedule doctorSchedule = infoVo.getDoctorSchedule();
                startTime = doctorSchedule.getStartTime();
                // Both times are formatted as "HH:mm"; onClickBtnJoinMeeting later joins them into
                // the "start - end" prompt.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                sDateTime = sdf.format(startTime); //咨询开始时间
                sEndTime = sdf.format(doctorSchedule.getEndTime()); //咨询结束时间
                reserve_include_1.setVisibility(View.VISIBLE);
                reserve_ll_println.setVisibility(View.VISIBLE);
                reserve_linera_bottom.setVisibility(View.VISIBLE);
                reserve_linera_bottom2.setVisibility(View.GONE);
                reserve_ll_println.setEnabled(true);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                reserve_tv.setText("首页");
                setViewBackground(reserve_ll_println, R.drawable.printer_blue);
                setViewBackground(reserve_img_vcr, R.drawable.vcr_white);
                reserve_ll_println.setPadding(0, 0, 0, 0);
                // Worked example: a start of 10:00 seen at 09:15 gives 2 700 000 ms, which is
                // within the 7 200 000 ms two-hour window, so a countdown starts. Seen at 07:00 it
                // gives 3 hours, and the date is shown instead. Seen at 10:05 it is negative, and
                // "立即视频" is shown.
                startMS = (startTime.getTime() - System.currentTimeMillis());
                reserve_input.setText("即将进入视频");
                // Cancelling the previous appointment's countdown first keeps two TimeCount
                // instances from writing to mTime at the same time.
                if (mTimerCount != null) {// 停止上一个预约的倒计时
                    mTimerCount.cancel();
                }
                if (startMS <= 0) {
                    mTime.setText("立即视频");
                } else if(startMS>0&&startMS<=2*60*60*1000){
                    // TimeCount ticks every 1000 ms and is given mTime, so the countdown display
                    // is updated by TimeCount itself.
                    mTimerCount = new TimeCount(startMS,
                            1000, mTime);
                    mTimerCount.start();
                }else {
                    reserve_input.setText("最近视频时间");
                    mTime.setText(DateUtil.getStrDate(startTime.getTime(), "MM-dd HH:mm"));
                }
                order_tv_number.setVisibility(View.VISIBLE);
                order_tv_number.setText(number + "");
                String name = patient.getRealname();
                if (StringUtils.isEmpty(name)) {
                    name_info.setText("");
                } else {
                    name_info.setText(name);
                }
                String age = patient.getAge();
                // The age field may hold a birth date in the "yyyy年MM月dd日" format. If calculateAge
                // yields an empty string, the raw field is shown unchanged.
                String calculateAge = DateUtil.calculateAge(age,"yyyy年MM月dd日");
                age_info.setText("" + (StringUtils.isEmpty(calculateAge)?age:calculateAge));
                // isGender true is shown as 女 and false as 男.
                if (patient.isGender()) {
                    sex_info.setText("女");
                } else {
                    sex_info.setText("男");
                }
                // The relation code is mapped through RelationsEnum; an unknown code leaves the
                // previous text in place.
                RelationsEnum relationsEnum = RelationsEnum.getRelationsEnum(patient.getRelation());
                if (relationsEnum != null) {
                    relation_info.setText(relationsEnum.getRelation());
                }
                String address = patient.getAddress();
                if (StringUtils.isEmpty(address)) {
                    city_info.setText("");
                } else {
                    city_info.setText(address);
                }
                if (infoVo.getMedicalRecord() != null) {
                    MedicalRecord medicalRecord = infoVo.getMedicalRecord();
                    // The current record list always holds exactly one entry, rebuilt from
                    // MedicalRecord plus the attachments sent at the top level of the response.
                    recordInfos.clear();
                    MedicalRecordInfo medicalRecordInfo = new MedicalRecordInfo();
                    medicalRecordInfo.setId(medicalRecord.getId());
                    medicalRecordInfo.setPatientId(medicalRecord.getPatientId());
                    medicalRecordInfo.setContent(medicalRecord.getContent());
                    medicalRecordInfo.setRemoved(medicalRecord.isRemoved());
                    medicalRecordInfo.setCreatedTime(medicalRecord.getCreatedTime());
                    medicalRecordInfo.setUpdatedTime(medicalRecord.getUpdatedTime());
                    if(infoVo.getListMedicAtt() != null){
                        medicalRecordInfo.setListMedicAtt(infoVo.getListMedicAtt());
                    }
                    recordInfos.add(medicalRecordInfo);
                    mPatientDescribeAdapter.notifyDataSetChanged();
                }
                if (infoVo.getMrHistoryVo() != null) {
                    // The history arrives as a JSON string and is parsed here. A new adapter and
                    // list are built on every redraw, unlike the current record, which reuses
                    // recordInfos.
                    List<MrHistoryVo> mrHistoryVoList = JSONArray.parseArray(infoVo.getMrHistoryVo(),
                            MrHistoryVo.class);
                    ListViewForScrollView history_listView_describe = (ListViewForScrollView) findViewById(R.id.history_listView_describe);
                    List<MedicalRecordInfo> history_recordInfos = new ArrayList<MedicalRecordInfo>();
                    for (int i = 0; i < mrHistoryVoList.size(); i++) {
                        MedicalRecord medicalRecord = mrHistoryVoList.get(i).getMedicalRecord();
                        MedicalRecordInfo medicalRecordInfo = new MedicalRecordInfo();
                        medicalRecordInfo.setId(medicalRecord.getId());
                        medicalRecordInfo.setPatientId(medicalRecord.getPatientId());
                        medicalRecordInfo.setContent(medicalRecord.getContent());
                        medicalRecordInfo.setRemoved(medicalRecord.isRemoved());
                        medicalRecordInfo.setCreatedTime(medicalRecord.getCreatedTime());
                        medicalRecordInfo.setUpdatedTime(medicalRecord.getUpdatedTime());
                        if(mrHistoryVoList.get(i).getListMedicAtt() != null){
                            medicalRecordInfo.setListMedicAtt(mrHistoryVoList.get(i).getListMedicAtt());
                        }
                        history_recordInfos.add(medicalRecordInfo);
                    }
                    PatientDescribeAdapter mHistoryPatientDescribeAdapter = new PatientDescribeAdapter(
                            ReserveActivity.this, history_recordInfos);
                    history_listView_describe.setAdapter(mHistoryPatientDescribeAdapter);
                }
            }
        } else if(CheckStatus==0){
            // Review in progress: the profile button is hidden, the drawer is locked closed and
            // the printer is greyed and disabled. Only the refresh button, which calls
            // updateDoctorState, lets the user leave this state.
            reserve_img_my.setVisibility(View.GONE);
            reserve_include_1.setVisibility(View.GONE);
            reserve_include_2.setVisibility(View.GONE);
            reserve_tv.setText("资料审核");
            setViewBackground(reserve_ll_println, R.drawable.printer_grey);
            setViewBackground(reserve_img_vcr, R.drawable.vcr_grey);
            reserve_ll_println.setPadding(0, 0, 0, 0);
            reserve_input.setText("您的资料正在审核中...");
            reserve_input.setTextColor(getResources().getColor(
                    R.color.order_textview_grey));
            mTime.setVisibility(View.INVISIBLE);
            reserve_linera_bottom.setVisibility(View.GONE);
            reserve_linera_bottom2.setVisibility(View.VISIBLE);
            reserve_ll_println.setEnabled(false);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            reserve_imageButton_refresh.setVisibility(View.VISIBLE);
        } else if(CheckStatus==2){
            // Approved account with no appointment: the printer is greyed but stays enabled, the
            // drawer is unlocked, the countdown shows placeholders and the ads are loaded.
            name_info.setTag(1);
            setViewBackground(reserve_ll_println, R.drawable.printer_grey);
            setViewBackground(reserve_img_vcr, R.drawable.vcr_grey);
            reserve_ll_println.setPadding(0, 0, 0, 0);
            reserve_img_my.setVisibility(View.VISIBLE);
            reserve_include_1.setVisibility(View.GONE);
            reserve_include_3.setVisibility(View.GONE);
            reserve_include_2.setVisibility(View.VISIBLE);
            reserve_input.setText("今日暂无预约");
            reserve_tv.setText("您暂时没有预约");
            reserve_input.setTextColor(getResources().getColor(
                    R.color.order_textview_grey));
            mTime.setVisibility(View.VISIBLE);
            mTime.setText("__:__:__");
            mTime.setTextColor(getResources().getColor(
                    R.color.order_textview_grey));
            reserve_linera_bottom.setVisibility(View.VISIBLE);
            reserve_linera_bottom2.setVisibility(View.GONE);
            reserve_ll_println.setEnabled(true);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mGetAllAdvertising();
        }
    }

    public void onClick(View v) {
        // One Intent is created up front and each case fills in the class and extras; the cases
        // that only dismiss dialogs leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            // OK button of the agreement dialog built in isJoinMeeting. It saves PatientId and
            // then either reports that there is no appointment or goes on to the permission check.
            case R.id.dialog_linear_agreement_ok:
                dialog.dismiss();
                sharePreferenceUtil = new SharePreferenceUtil(ReserveActivity.this, "users");
                sharePreferenceUtil.getEditor().putString("PatientId", PatientId).commit();
                if (StringUtils.isEmpty(orderId)) {
                    reserve_ll_println.setEnabled(false);
                    ToastUtil.showLongToast(ReserveActivity.this,
                            "暂时没有预约");
                } else {
                    reserve_ll_println.setEnabled(true);
                    PermissionRemind();
                }
                break;
            case R.id.dialog_button_agreement_no:
                // Both dialogs are closed: the agreement dialog and the progress dialog left
                // showing from getVideoRoomNo.
                pDialog.dismiss();
                dialog.dismiss();
                break;
            case R.id.main_radioButton_order:
                intent.setClass(this, MyForespeakActivty.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            // The video button and the printer panel share this path. A room is requested only
            // after an appointment has set orderId.
            case R.id.main_button_video:
            case R.id.reserve_ll_println:
                if (StringUtils.isEmpty(orderId)) {
                    ToastUtil.showLongToast(ReserveActivity.this, "暂时没有预约");
                } else
                getVideoRoomNo();
                break;
            case R.id.main_radioButton_service:
                intent.setClass(this, ScheduleActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.drawer_text_mypatient:
                intent.setClass(this, PatientListActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.drawer_text_myinfo:
                intent.setClass(this, MyInfoActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.drawer_text_myAccount:
                intent.setClass(this, MyAccountActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.drawer_text_about:
            case R.id.reserve_linear_about:
                intent.setClass(this, RealizeActivity.class);
                startActivity(intent);

                break;
            case R.id.drawer_text_quit:
            // Logging out clears every key in the "users" preferences and finishes this screen, so
            // Back does not return to it.
            case R.id.reserve_linear_quit:
                intent.setClass(this, LoginActivity.class);
                sharePreferenceUtil = new SharePreferenceUtil(ReserveActivity.this, "users");
                sharePreferenceUtil.getEditor().clear().commit();
                startActivity(intent);
                finish();
                break;
            case R.id.reserve_img_my:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.reserve_ib_qrcode:
                // The QR screen is opened only after home data has loaded at least once, because
                // every extra comes from infoVo.
                if(infoVo != null){
                    intent.setClass(this, QRCodeActivity.class);
                    intent.putExtra("docName", infoVo.getDocName());
                    intent.putExtra("departments",infoVo.getDepartments());
                    intent.putExtra("hospital",infoVo.getHospital());
                    intent.putExtra("jobTitle",infoVo.getJobtitle());
                    intent.putExtra("QRCode",infoVo.getQrcode());
                    intent.putExtra("portrait",infoVo.getDocPhoto());
                    startActivity(intent);
                }
                break;
            case R.id.reserve_imageButton_refresh:
                updateDoctorState();
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes shownAdvertisements, the same list that was handed to the ad adapter,
        // so a row maps to its ad. The ad's URL and title are passed to AboutActivity.
        Advertisement advert = shownAdvertisements.get(position);
        Intent intent = new Intent();
        intent.putExtra("title", advert.getTitle());
        /**
         * 跳转到具体H5页面
         */
        intent.putExtra("url", advert.getUrl());
        intent.setClass(ReserveActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    // 刷新医生状态
    private void updateDoctorState(){
        // A repeat count of 1 plays the spin twice. The approval dialog cancels it explicitly;
        // other outcomes leave it to finish.
        final Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.anim_main_refresh);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(1);
        reserve_imageButton_refresh.startAnimation(animation);
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", id);
        param.put("v", "0.1");
        VolleyHttpClient.getInstance(getApplicationContext()).getJson(
                "http://203.0.113.10:8280/warmdoc/app/user/getDocStatus.ap", param, null,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String res) {
                        CheckStateVo resultVo = JSONObject.parseObject(res,
                                CheckStateVo.class);
                        if (resultVo.getCode() == Constants.CODE_BASE2VO_OK) {
                            // CheckStatus is overwritten on any success code, but the screen is
                            // redrawn only through the approval dialog, which calls
                            // updateHomeData.
                            CheckStatus = resultVo.getMessage().getCheckStatus();
                            if(CheckStatus == 0){
                                showPrompt("您的账户正在审核中，请耐心等待...");
                            }else if (2 == CheckStatus) {
                                // 审核通过，可以进入主界面
                                showSelectPrompt(
                                        "提示",
                                        "恭喜您，您的账户审核通过!",
                                        "进入主页",
                                        "",
                                        new BaseActivity.OnDialogCertianClickListener() {
                                            @Override
                                            public void OnDialogCertianClick(
                                                    AlertDialog dialog,
                                                    View v) {
                                                // On confirming approval, the refresh button is
                                                // hidden, the home data is reloaded so analysisData
                                                // applies the new state, and the user id and the
                                                // state are stored so they persist after this screen
                                                // is closed.
                                                animation.cancel();
                                                reserve_imageButton_refresh.setVisibility(View.GONE);
                                                updateHomeData();
                                                sharePreferenceUtil = new SharePreferenceUtil(ReserveActivity.this, "users");
                                                sharePreferenceUtil.getEditor().putString("userid", id).commit();
                                                sharePreferenceUtil.getEditor().putInt("CheckStatus", CheckStatus).commit();
                                            }
                                        }, null);
                            } else if(1 == CheckStatus){
                                // 审核不通，弹出提示
                                reserve_input.setText("您的注册申请已被驳回");
                                // Rejected: a dialog is built at run time from two centred
                                // TextViews, a message and a tappable number in red, stacked
                                // vertically.
                                TextView tv_message = new TextView(ReserveActivity.this);
                                tv_message.setText("您的账户已被驳回，有问题请联系客服");
                                tv_message.setTextSize(18);
                                tv_message.setGravity(Gravity.CENTER);
                                TextView tv_tel = new TextView(ReserveActivity.this);
                                tv_tel.setText("联系客服:400-000-0000\n");
                                tv_tel.setTextSize(19);
                                tv_tel.setTextColor(Color.RED);
                                tv_tel.setGravity(Gravity.CENTER);
                                tv_tel.setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        Uri uri = Uri.parse("tel:400-000-0000");
                                        Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                                        // Dialling starts only if some activity can handle
                                        // ACTION_DIAL; starting it with no handler would throw
                                        // ActivityNotFoundException.
                                        int size = getPackageManager().queryIntentActivities(intent,PackageManager.GET_ACTIVITIES).size();
                                        if(size>0){
                                            startActivity(intent);
                                        }
                                    }
                                });
                                LinearLayout layout_msg = new LinearLayout(ReserveActivity.this);
                                LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                                layout_msg.setOrientation(LinearLayout.VERTICAL);
                                layout_msg.addView(tv_message, pm);
                                layout_msg.addView(tv_tel, pm);
                                layout_msg.setPadding(0, 20, 0, 0);
                                layout_msg.setGravity(Gravity.CENTER);
                                AlertDialog.Builder dialog = new AlertDialog.Builder(ReserveActivity.this);
                                dialog.setTitle("提示");
                                dialog.setView(layout_msg);
                                dialog.setNegativeButton("知道了", null);
                                dialog.create();
                                dialog.show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Log.e(TAG, "-->" + arg0.getMessage());
                    }
                });
    }

    // 获取房间号
    private void getVideoRoomNo(){
        // Sends orderId to get a room. status false means the appointment time has not come; a
        // null room number cannot be opened. Otherwise roomNo and videoMethod are kept for
        // startVideo, and PermissionRemind runs.
        pDialog.show();
        Map<String, String> param = new HashMap<String, String>();
        param.put("orderId", orderId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(
                "http://203.0.113.10:8080/warmdoctor/mobile/doctor/enterRoom4App", param, null,
                new Response.Listener<String>() {

                    public void onResponse(String res) {
                        ResultVo resultVo = JSONObject.parseObject(res,
                                ResultVo.class);
                        if (resultVo.isStatus()) {
                            roomNo = resultVo.getNum();
                            videoMethod = resultVo.getVideoMethod();
                            // The progress dialog is dismissed on every outcome except the success
                            // path, where it stays up until the video step dismisses it.
                            if(roomNo==null){
                                pDialog.dismiss();
                                ToastUtil.showSortToast(ReserveActivity.this,
                                        "无法打开视频通讯,请联系客服");
                            }else{
                                pDialog.dismiss();
                                sharePreferenceUtil = new SharePreferenceUtil(ReserveActivity.this, "users");
                                sharePreferenceUtil.getEditor().putString("PatientId", PatientId).commit();
                                // orderId was already checked before the request, so this branch
                                // normally goes straight on to the permission check.
                                if (StringUtils.isEmpty(orderId)) {
                                    reserve_ll_println.setEnabled(false);
                                    ToastUtil.showLongToast(ReserveActivity.this,
                                            "暂时没有预约");
                                } else {
                                    reserve_ll_println.setEnabled(true);
                                    //权限检测
                                    PermissionRemind();
                                }
                            }
                        } else {
                            pDialog.dismiss();
                            ToastUtil.showSortToast(ReserveActivity.this,
                                    "您预约的时间还没有到,无法进入视频");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        pDialog.dismiss();
                        Log.e(TAG, "-->" + arg0.getMessage());
                    }
                });
    }

    // 首页上的广告
    private void mGetAllAdvertising() {
        // Requests all ads with no parameters and keeps only those whose display value is "两端都显示"
        // or "医生端显示".
        Map<String, String> params = new HashMap<String, String>();
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/advertisement/getAllAdvertisement", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        advertisementVo = JSONObject.parseObject(res,AdvertisementVo.class);
                        if (advertisementVo.isStatus()) {
                            shownAdvertisements = new ArrayList<Advertisement>();
                            advertisements = advertisementVo.getAdvertisements();
                            int size = advertisements.size();
                            for (int i = 0; i < size; i++) {
                                Advertisement advertisement = advertisements.get(i);
                                String content = advertisement.getDisplay();
                                if (content.equals("两端都显示")|| content.equals("医生端显示")) {
                                    shownAdvertisements.add(advertisement);
                                    // The adapter is rebuilt after each match on the shared
                                    // shownAdvertisements list, so the adapter left in place
                                    // covers every kept ad, in server order.
                                    advertisingListView = new AdvertisingListView(ReserveActivity.this, shownAdvertisements);
                                    advertising_list.setAdapter(advertisingListView);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Log.e(TAG, "-->" + arg0.getMessage());
                    }
                });
    }

    // zoom移动会议协议
    private void isJoinMeeting() {
        // The dialog is shown before its content view is set, since the window is used here only
        // after show(). Clicks outside do not close it, so only the OK or no buttons, both routed
        // to onClick, dismiss it.
        dialog = new AlertDialog.Builder(ReserveActivity.this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // 加入显示布局
        window.setContentView(R.layout.dialog_zoom_agreement);
        window.setGravity(Gravity.CENTER);
        agreement_webView_content = (WebView) window.findViewById(R.id.agreement_webView_content);
        agreement_webView_content.getSettings().setJavaScriptEnabled(true);
        agreement_webView_content.getSettings().setDefaultTextEncodingName("UTF-8");
        agreement_webView_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        agreement_webView_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The agreement URL cached from the basic parameters is used when known; otherwise the
        // copy bundled in the app's assets is loaded.
        if(agreementUrl != null){
            agreement_webView_content.loadUrl(agreementUrl);
        }else {
            agreement_webView_content.loadUrl("file:///android_asset/html/agreement.html");
        }
        aldog_linear_agreement_ok = (LinearLayout) window.findViewById(R.id.dialog_linear_agreement_ok);
        aldog_button_agreement_no = (Button) window.findViewById(R.id.dialog_button_agreement_no);
        aldog_linear_agreement_ok.setOnClickListener(this);
        aldog_button_agreement_no.setOnClickListener(this);
    }


    //检测摄像头和话筒权限
    private void PermissionRemind() {

        // Camera first, then microphone. startVideo runs only when both checks pass. If the camera
        // fails, the microphone is checked only after the user closes the camera dialog, so both
        // failures can be reported one after the other.
        boolean isAgreeCamera = new PermissionTest().isCameraPermission();
        if(!isAgreeCamera){
            // The progress dialog from getVideoRoomNo is closed before any failure prompt, so it
            // is not left showing behind the prompt.
            if (pDialog.isShowing())
                pDialog.dismiss();
            showSelectPrompt("摄像头打开失败","请确认摄像头完好\n并且已经打开温暖医生调用摄像头权限。",
                    "知道了", "", new BaseActivity.OnDialogCertianClickListener() {
                        @Override
                        public void OnDialogCertianClick(AlertDialog dialog,
                                                         View v) {
                            boolean isAgreeVoice = new PermissionTest().isVoicePermission();
                            if (!isAgreeVoice) {
                                showSelectPrompt("话筒打开失败","请确认话筒完好\n并且已经打开温暖医生调用话筒录音权限。",
                                        "知道了", "",null, null);
                            }
                        }
                    },null);

        }else {
            boolean isAgreeVoice = new PermissionTest().isVoicePermission();
            if (!isAgreeVoice) {
                if (pDialog.isShowing())
                    pDialog.dismiss();
                showSelectPrompt("话筒打开失败","请确认话筒完好\n并且已经打开温暖医生调用话筒录音权限。",
                        "知道了", "",null, null);
            }else {
                // roomNo and videoMethod are the values that the last successful getVideoRoomNo
                // response left in the fields.
                startVideo(roomNo,videoMethod);
            }
        }
    }

    // 视频开始时调用
    private void startVideo(String roomNo, int videoMethod){

        // TXVIDEO only closes the progress dialog. ZOOMVIDEO joins the room through VideoHelper.
        // Any other code does nothing.
        VideoMethod vMethod =VideoMethod.getVideoMethod(videoMethod);
        switch (vMethod) {
            case TXVIDEO :
                // 腾讯云视频
                pDialog.dismiss();
                break;
            case ZOOMVIDEO :
                // Zoom视频
                onClickBtnJoinMeeting(roomNo);
                break;

            default :
                break;
        }
    }

    // 加入Zoom会议
    private void onClickBtnJoinMeeting(String roomNo) {
        // The prompt defaults to the time range, for example "09:00 - 09:30". It is replaced by
        // the doctor's name whenever that name is non-null and non-empty.
        String prompt = sDateTime+" - "+sEndTime;
        if(!"".equals(StaticParams.docName) && StaticParams.docName!=null){
            prompt = StaticParams.docName;
        }
        // Stores the joined string "0;roomNo;userId;orderId" under "parameter" before the
        // VideoHelper is created; for room 123 this gives "0;123;" followed by the user id, ";"
        // and the order id.
        SharePreferenceUtil.putValue(getApplicationContext(), "parameter", "0;"
                + roomNo +";"+id+";"+orderId);
        new VideoHelper(ReserveActivity.this,roomNo,id,orderId, prompt ,
                new VideoHelper.OnVideoStateListener() {
                    public void onListener(int state) {
                        switch (state) {
                            // The progress dialog stays up until VideoHelper reports that the
                            // meeting started; other states are ignored.
                            case VideoHelper.STATE_MEETING_STARTED :
                                pDialog.dismiss();
                                break;
                        }
                    }
                });
    }

    /**
     * Scales the source icon onto a new square bitmap of the platform app-icon size. It draws the
     * badge frame with its left edge at width*3/5, using integer division (48 px gives 28), then
     * draws orderCount in 24 px bold white with its baseline at (width-26, 26).
     */
    private Bitmap generatorContactCountIcon(Bitmap icon) {

        // 获得图标的宽高
        int width = (int) getResources().getDimension(android.R.dimen.app_icon_size);
        int height = (int) getResources().getDimension(android.R.dimen.app_icon_size);

        // 创建一个图标大小的图片
        Bitmap contactIcon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 创建帮助对象
        Canvas canvas = new Canvas(contactIcon);
        Paint iconPaint = new Paint();
        iconPaint.setDither(true);// 防抖动
        iconPaint.setFilterBitmap(true);// 用来对Bitmap进行滤波处理，这样，当你选择Drawable时，会有抗锯齿的效果
        Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        Rect dst = new Rect(0, 0, width, height);
        // 将原始icon绘制到矩形区域
        canvas.drawBitmap(icon, src, dst, iconPaint);

        // 定义个bitmap数字图
        Bitmap mNumFrame;
        // 获得矩形图的bitmap
        mNumFrame = BitmapFactory.decodeResource(getResources(), R.drawable.reserve_info_number);
        // 右上角坐标
        float dstX = width * 3 / 5;
        float dstY = 0;

        // reset() clears the dither and filter flags set above, so they are set again along with
        // the colour.
        iconPaint.reset(); // 重置
        iconPaint.setColor(Color.RED);// 红色
        iconPaint.setDither(true);// 防抖动
        iconPaint.setFilterBitmap(true);// 用来对Bitmap进行滤波处理，这样，当你选择Drawable时，会有抗锯齿的效果

        // 将图标绘制到原始图片中
        canvas.drawBitmap(mNumFrame, dstX, dstY, iconPaint);

        int contacyCount = orderCount;

        Rect bounds = new Rect();

        iconPaint.reset(); // 重置
        iconPaint.setColor(Color.WHITE);// 白色

        String count = contacyCount + "";

        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setDither(true);// 防抖动
        iconPaint.setFilterBitmap(true);// 用来对Bitmap进行滤波处理，这样，当你选择Drawable时，会有抗锯齿的效果

        // 获得文本边界
        iconPaint.getTextBounds(count, 0, count.length(), bounds);

        float mCountTxtSize = 24;

        // The size is set only after the bounds were measured, so the measured bounds reflect the
        // default size, not 24 px.
        iconPaint.setTextSize(mCountTxtSize);
        iconPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // 将数字绘制到原始图片中

        canvas.drawText(String.valueOf(contacyCount), width - 26, 26, iconPaint);

        return contactIcon;
    }

    //	设置快捷键
    private void installShortCut() {

        // Sends a broadcast removing any existing shortcut with the app name, then one installing
        // a new shortcut whose icon carries the count badge and whose launch intent opens
        // LoginActivity.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setClass(getApplicationContext(), LoginActivity.class);

        Intent uninstall = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        uninstall.putExtra("android.intent.extra.shortcut.NAME", getResources()
                .getString(R.string.app_name));//快捷键名称
        // "duplicate" false asks the launcher not to add a second shortcut with the same name.
        uninstall.putExtra("duplicate", false);
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        uninstall.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
        sendBroadcast(uninstall);

        // bm already carries a badge; the ICON extra below passes it through
        // generatorContactCountIcon once more, drawing the badge onto it again.
        Bitmap bm = generatorContactCountIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo_doctor));

        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra("android.intent.extra.shortcut.NAME", getResources()
                .getString(R.string.app_name));
        shortcut.putExtra("duplicate", false);// 是否重复 快捷键标识
        Log.i(TAG, "---BM");
        shortcut.putExtra("android.intent.extra.shortcut.INTENT", mainIntent);// 点击快捷键启动的界面
        // The icon travels inside the broadcast Intent as a Bitmap extra.
        shortcut.putExtra("android.intent.extra.shortcut.ICON", generatorContactCountIcon(bm));

        sendBroadcast(shortcut);
    }
}
