/*
 * Runs device discovery in the background: a fixed set of finders is ticked on a schedule, and the
 * whole cycle restarts when Wi-Fi connectivity changes. onCreate registers a handler in the shared
 * WTBroadcast list and builds the finders and one listener. It also gives every finder a callback
 * that drops lost devices from ThirdPartDeviceManager. Each start command and each Wi-Fi connect
 * calls stopFind and then startFind. startFind creates a MyTickThread holding one RxJava
 * subscription per finder. stopFind cancels those subscriptions, stops every finder and clears the
 * manager's local devices. onDestroy unregisters the handler and tears everything down.
 */
package com.renbenix.mainaplication.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.callator.sup.common.utl.BaseContext;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.NetWorkUtil;
import com.callator.sup.common.utl.net.WTBroadcast;
import com.renbenix.mainaplication.inf.DeviceKind;
import com.renbenix.mainaplication.inf.OnDeviceChanged;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.eventListener.AbstractListener;
import com.renbenix.mainaplication.thirdpart.eventListener.BongAppRecever;
import com.renbenix.mainaplication.thirdpart.finder.BroadLinkFinder;
import com.renbenix.mainaplication.thirdpart.finder.DogFinder;
import com.renbenix.mainaplication.thirdpart.finder.HuanTengFounder;
import com.renbenix.mainaplication.thirdpart.finder.OriboFinder;
import com.renbenix.mainaplication.thirdpart.finder.RECOFinder;
import com.renbenix.mainaplication.thirdpart.finder.RevogiFinder;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.thirdpart.finder.Wulianfinder;
import com.renbenix.mainaplication.thirdpart.finder.XiaoKFinder;
import com.renbenix.mainaplication.thirdpart.finder.YaokongBaoFinder;
import com.renbenix.mainaplication.thirdpart.finder.YingShiFounder;
import com.renbenix.mainaplication.util.KeyList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class DeviceFounderService extends Service {

    private BaseContext mBaseContext;

    /**
     * Filled once in onCreate and only read afterwards; its order is the order in which start()
     * creates the per-finder subscriptions.
     */
    private final List<DeviceKind> mSupportDevices = new ArrayList<DeviceKind>();
    /**
     * Initialised in onCreate and destroyed in onDestroy; unlike the finders, these listeners get
     * no device-change callback and are not ticked.
     */
    private final List<AbstractListener> mListenerDevices = new ArrayList<AbstractListener>();

    /**
     * With interval(0, 2 s).take(80), ticks come at 0, 2, 4 … 158 seconds, so the fast phase lasts
     * about 158 s before onCompleted switches to the slow phase.
     */
    private final int canTickTimes = 80;//尝试次数
    private final int timeBetween = 2; //尝试间隔

    /**
     * Kept in a field so onDestroy can remove this exact instance from the static list.
     */
    private WTBroadcast.EventHandler mWifiEventhandler = null ;


    public DeviceFounderService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogManager.e("start~~~~");
        mBaseContext = new BaseContext( getApplicationContext());
        mWifiEventhandler = new WTBroadcast.EventHandler() {
            @Override
            public void wifiStatusNotification() {

            }

            @Override
            public void scanResultsAvailable() {

            }

            @Override
            public void handleConnectChange(boolean connected) {
                // On connect the old cycle is stopped first, which also empties the local device
                // list, then the manager refreshes its devices before a fresh cycle starts; on
                // disconnect discovery simply stops.
                if(connected){
                    stopFind();
                    ThirdPartDeviceManager.getInstance().updateDevices();
                    startFind();
                }else
                    stopFind();
            }
        };
        // ehList is static and the anonymous handler holds a reference to this service, so it must
        // be removed again in onDestroy or the service stays reachable from the list.
        WTBroadcast.ehList.add( mWifiEventhandler);


        YingShiFounder yingShiFounder = new YingShiFounder(getApplicationContext());
        mSupportDevices.add(yingShiFounder);
        HuanTengFounder huanTengFounder = new HuanTengFounder(getApplicationContext());
        mSupportDevices.add(huanTengFounder);
        mSupportDevices.add(new BroadLinkFinder(getApplicationContext()));
        mSupportDevices.add(new DogFinder(getApplicationContext()));
        mSupportDevices.add(new RECOFinder(getApplicationContext()));
        mSupportDevices.add(new RevogiFinder(getApplicationContext()));
        mSupportDevices.add(new YaokongBaoFinder(getApplicationContext()));
        mSupportDevices.add(new UplusFinder(getApplicationContext()));
        mSupportDevices.add(new XiaoKFinder(getApplicationContext()));
        mSupportDevices.add(new OriboFinder(getApplicationContext()));
        mSupportDevices.add(new Wulianfinder(getApplicationContext()));
        mListenerDevices.add(new BongAppRecever(getApplicationContext()));
        // a finder that stops hearing from a device reports it lost: it is no longer connected
        OnDeviceChanged onDeviceChanged = new OnDeviceChanged() {
            // New devices are not acted on here; only loss is handled.
            @Override
            public void onFindNewDevice(String PackageName, String devide, String type) {
            }

            @Override
            public void onDeviceLost(String ip) {
                ThirdPartDeviceManager.getInstance().removeLocalDevice(ip);
            }
        };
        // All finders share the one callback instance, so a loss from any finder goes through the
        // same removal.
        for (DeviceKind devicek : mSupportDevices) {
            devicek.setDeviceChangeListen(onDeviceChanged);
        }

        for(AbstractListener listener : mListenerDevices){
            listener.init();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The restart runs on a new thread so onStartCommand returns at once, without waiting for
        // finders to stop and the device list to clear.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is the same monitor that the synchronized startFind and stopFind take; Java
                // locks are reentrant, so the calls inside the block do not deadlock.
                synchronized (DeviceFounderService.this) { // one restart at a time: another start may come at once
                    stopFind();
                    startFind();
                }
            }
        }).start();

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * The current discovery cycle, or null while stopped; it is only written inside the
     * synchronized startFind and stopFind.
     */
    private MyTickThread mTickThread = null;
    private synchronized void startFind(){
        // The previous cycle is cancelled first so two sets of subscriptions never tick the same
        // finders at once.
        if(mTickThread != null) mTickThread.mStop();
        mTickThread = new MyTickThread();
        mTickThread.start();
    }

    /**
     * Cancels ticking before stopping the finders, then clears every local device from the
     * manager, so after a stop nothing discovered earlier remains listed.
     */
    private synchronized void  stopFind(){
        if(mTickThread != null) mTickThread.mStop();
        mTickThread = null;
        for(DeviceKind devicek : mSupportDevices){
            devicek.stop();
        }
        ThirdPartDeviceManager.getInstance(getApplicationContext()).removeAllLocalDevice();
    }

    /**
     * Holds the subscriptions of one discovery cycle; it starts no thread of its own, and ticks
     * run on RxJava schedulers.
     */
    public class MyTickThread{
        /**
         * Cleared by mStop; start checks it before each finder and onCompleted checks it before
         * scheduling the slow phase.
         */
        private boolean isRuning ;
        /**
         * Also serves as the lock that pairs the add in onCompleted with the cancel loop in mStop.
         */
        private final List<Subscription> listvalues  = new ArrayList<Subscription>();
        public  void start(){
            isRuning = true;
            // The local IP is refreshed into the shared static field on every cycle start, before
            // any finder is subscribed.
            KeyList.LOCAL_IP = NetWorkUtil.getLocalIpAddress();
            for(final DeviceKind devicetype : mSupportDevices){
                if(isRuning){

                    // Each finder gets its own fast schedule on the io scheduler: first tick at
                    // once, then every 2 s, for canTickTimes ticks.
                    Subscription subscription =
                            Observable.interval(0, timeBetween, TimeUnit.SECONDS).take(canTickTimes).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                                    .subscribe(new Observer<Long>() {
                                        // This flag is per Observer, and the same Observer is
                                        // reused for the slow phase, so firstInit runs once per
                                        // finder per cycle, on that finder's first tick.
                                        boolean inited = false;
                                        @Override
                                        public void onCompleted() {
                                            synchronized (listvalues){
                                                // mStop sets the flag before taking this lock, so
                                                // the slow-phase subscription is either never made
                                                // or is added in time for mStop's loop to cancel it.
                                                if(!isRuning) return;
                                                // Resubscribes this same observer to an endless
                                                // interval that fires at once and then every 300 s.
                                                // It has no subscribeOn, so it uses interval's
                                                // default computation scheduler, and it never
                                                // completes, so onCompleted does not run again.
                                                Subscription subscription1 = Observable.interval(0, 300, TimeUnit.SECONDS).subscribe(this);
                                                listvalues.add(subscription1);
                                            }
                                        }
                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                        @Override
                                        public void onNext(Long number) {
                                            if(!inited){
                                                devicetype.firstInit();
                                                inited = true;
                                            }
                                            devicetype.Tick();
                                        }
                                    });
                    listvalues.add(subscription);
                }
            }

        }

        /**
         * Cancels every subscription of this cycle, skipping any already cancelled; the list is
         * not cleared, because the instance is discarded afterwards.
         */
        public  void mStop(){
            isRuning = false;
            synchronized (listvalues){
                for(Subscription subscription : listvalues){
                    if(subscription != null)
                        if(!subscription.isUnsubscribed())
                            subscription.unsubscribe();
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered first so connectivity changes cannot restart discovery while the service is
        // being torn down.
        WTBroadcast.ehList.remove( mWifiEventhandler);
        stopFind();
        for(AbstractListener listener : mListenerDevices){
            listener.destory();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only driven through start commands.
        return null;
    }

}
