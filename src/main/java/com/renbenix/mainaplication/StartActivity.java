/*
 * Splash screen that starts app-wide services and data sync, then routes to the introduction, the
 * main screen or login. onCreate records when the splash appeared; each onResume initialises data,
 * starts the sync and posts a delayed routing task timed from that moment. onPause removes any
 * pending task, so leaving the splash before the task fires cancels routing until the next resume
 * posts it again. The activity finishes itself after routing, with a custom slide transition.
 */
package com.renbenix.mainaplication;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.callator.sup.common.utl.BaseContext;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.fragment.IOnStringGot;
import com.renbenix.mainaplication.net.IFTTT;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.service.DeviceFounderService;
import com.renbenix.mainaplication.service.MyTasksService;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.hong.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

import rx.Observable;
import rx.Observer;

public class StartActivity extends Activity {
    /**
     * Set once in onCreate, and used by every onResume to measure how long the splash has been
     * visible.
     */
    private long startTime;
    /**
     * Raising this value makes users whose stored introduce version is lower see the introduction
     * once more.
     */
    private static final int introduceVersion = 4;
    private ThirdPartDeviceManager mDeviceManager;
    private BaseContext mBaseContext;
    /**
     * Owned by this activity, so onPause can drop the pending routing task.
     */
    private final Handler mHandler = new Handler();

    public void doStart() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start);
        // Status bar colouring needs API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar));
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new BaseContext is made on each resume and used to launch the next screen.
        mBaseContext = new BaseContext(getApplicationContext());
        initData();
        Observable observable = InfoSync.syncData();
        // syncData may return null, in which case no subscription is made; the observer ignores
        // every item, error and completion.
        if (observable != null) {
            observable.subscribe(new Observer() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {

                }
            });
        }
        // Show the splash for at least 1.8 seconds before moving on
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A first run or an older stored version (default 0) shows the introduction and
                // records version 4, so later launches skip it; otherwise the saved login flag
                // picks the main or the login screen.
                if (MyApplication.mBaseContext.getPrefInteger(KeyList.PKEY_INTRODUCE_VERSION, 0) < introduceVersion) {
                    MyApplication.mBaseContext.setPrefInteger(KeyList.PKEY_INTRODUCE_VERSION, introduceVersion);
                    mBaseContext.startActivities(IntroduceActivity.class);
                } else if (MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", false)) {
                    mBaseContext.startActivities(MainActivity.class);
                } else {
                    mBaseContext.startActivities(LogInActivity.class);
                }
                StartActivity.this.finish();
            }
        }, 1800 - (System.currentTimeMillis() - startTime));
        JPushInterface.onResume(getApplicationContext());
        // Keeps at most three JPush notifications in the notification bar.
        JPushInterface.setLatestNotificationNumber(MyApplication.context, 3);
    }

    /**
     * Runs on every resume, so both services are started and the online config and IFTTT status
     * are fetched again each time.
     */
    private void initData() {
        ElericApliaceDB.getInstance();
        OnlineConfigAgent.getInstance().updateOnlineConfig(getApplicationContext());
        PackageManager pm = getPackageManager();
        PackageInfo pinfo = null;
        try {
            // Stores the installed version name and code in preferences; a NameNotFoundException
            // is only logged.
            pinfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            int versionNumber = pinfo.versionCode;
            String versionName = pinfo.versionName;
            MyApplication.mBaseContext.getPrefInteger("PKEY_VERSION_NUMBER", versionNumber);
            MyApplication.mBaseContext.setPrefString("PKEY_VERSION_NAME", versionName);
            MyApplication.mBaseContext.setPrefInteger("PKEY_VERSION_NUMBER", versionNumber);
        } catch (PackageManager.NameNotFoundException e) {
            LogManager.printStackTrace(e);
        }
        mDeviceManager = ThirdPartDeviceManager.getInstance(getApplicationContext());
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), DeviceFounderService.class);
        startService(intent);
        CustomBusProvider.MyAccountChanged();
        Intent intent2 = new Intent();
        intent2.setClass(getApplicationContext(), MyTasksService.class);
        startService(intent2);
        // When the IFTTT status request returns, a device status change is posted no matter what
        // the result string holds.
        IFTTT.getIFTTTStatus(new IOnStringGot() {
            @Override
            public void onStringGet(String result) {
                CustomBusProvider.DeviceStatusChanged();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending callback and message, including the routing task.
        mHandler.removeCallbacksAndMessages(null);
        JPushInterface.onPause(getApplicationContext());
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the one after routing.
        overridePendingTransition(R.anim.in_from_right, R.anim.umeng_fb_slide_out_from_left);
    }

}
