/*
 * Application subclass that sets up process-wide services. During onCreate it stores itself in a
 * static field, registers the crash handler, starts the Zoom SDK and installs a push-agent
 * registration callback. On registration, that callback starts AddAliasTask, which binds the
 * stored user id as a push alias in the background and hands the result to the static
 * ReserveActivity.isPushAgent flag. The class also keeps a list of activities handed to it, offers
 * a view background helper, logs memory and lifecycle callbacks, and calls FileUtils.deleteDir
 * when the UI is hidden.
 */
package com.branobex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.View;

import com.branobex.activity.ReserveActivity;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * @Description 全局类
 */
public class MyApplication extends MultiDexApplication implements
        com.branobex.sdk.zoom.Constants, ZoomSDKInitializeListener {
    private static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Filled only by addActivity, in call order and with duplicates allowed; nothing in this class
     * removes entries, and getActivities hands out this same list, so callers can change it.
     */
    private List<Activity> activities = new ArrayList<Activity>();
    /**
     * Written by AddAliasTask on its background thread with the id read from preferences.
     */
    private String userId;
    /**
     * Set at the start of initUtil during onCreate, so getApplication returns null before that.
     */
    public static MyApplication application;
    private PushAgent mPushAgent;
    public static IUmengRegisterCallback mRegisterCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        initUtil();
    }

    private void initUtil() {
        // Assigned first so that the crash handler, the Zoom SDK and the push agent all receive
        // this instance.
        application = this;

        // This class is passed as the Zoom listener, so the result of the Zoom initialize call
        // arrives in onZoomSDKInitializeResult.
        // 注册crashHandler
        CrashHandler.getInstance().init(application);
        // ZOOM 账户初始化
        ZoomSDK.getInstance().initialize(application, "YOUR_ZOOM_APP_KEY",
                "YOUR_ZOOM_APP_SECRET", "www.zoomus.cn", application);

        mPushAgent = PushAgent.getInstance(application);
        //注册推送服务，每次调用register方法都会回调该接口
        mRegisterCallback = new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {
                String device_token = UmengRegistrar.getRegistrationId(MyApplication.this);
                Log.i(TAG, "-------Device Token:" + device_token);
                // new Handler() binds to the looper of the thread running onRegistered; posting
                // defers the AsyncTask start to a later pass of that looper instead of starting it
                // inside the callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        new AddAliasTask().execute();
                    }
                });
            }
        };
        mPushAgent.setRegisterCallback(mRegisterCallback);
    }

    class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean isAddAlias;
            try {
                // Reads the "userid" entry from the preferences file named by
                // StaticParams.PREFS_NAME; a null or empty id skips the alias call and yields
                // false.
                userId = new SharePreferenceUtil(MyApplication.this,
                        StaticParams.PREFS_NAME).getString("userid");
                if (userId != null && !"".equals(userId)) {
                    isAddAlias = mPushAgent.addAlias(userId, "WD");
                } else {
                    isAddAlias = false;
                }
            } catch (Exception e) {
                // Any failure while reading preferences or adding the alias becomes false instead
                // of ending the task.
                isAddAlias = false;
                e.printStackTrace();
            }
            return isAddAlias;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, and this static flag is the only place the alias result is
            // stored.
            ReserveActivity.isPushAgent = result;
            Log.i(TAG, "-------isAddAlias:" + ReserveActivity.isPushAgent);
        }
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void setViewBackground(View view, int drawableId) {
        // Resolves the drawable from this application's resources, so callers need only a view and
        // a resource id.
        Drawable drawable = getResources().getDrawable(drawableId);
        view.setBackgroundDrawable(drawable);
    }

    public static MyApplication getApplication() {
        return application;
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        Log.i(TAG, "onZoomSDKInitializeResult, errorCode=" + errorCode
                + ", internalErrorCode=" + internalErrorCode);
        // Only a non-success code gets an error log; nothing retries or records the failure.
        if (errorCode != ZoomError.ZOOM_ERROR_SUCCESS) {
            Log.e(TAG, "-->初始化ZOOM失败， Error: " + errorCode
                    + ", internalErrorCode=" + internalErrorCode);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d(TAG, "WL_DEBUG onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d(TAG, "WL_DEBUG onTerminate");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.w(TAG, "WL_DEBUG onTrimMemory " + level);
        switch (level) {
            // Only the UI-hidden level calls FileUtils.deleteDir; every other level is just
            // logged.
            case TRIM_MEMORY_UI_HIDDEN:
                FileUtils.deleteDir();
                break;
            default:
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // initUtil runs.
        MultiDex.install(this);
    }
}
