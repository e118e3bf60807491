/*
 * Holds one static MainThreadBus around an Otto Bus that subscribers join through register and
 * unregister. Most events are posted at once. ValueUpdated and DevicesStatus also go through a
 * main-looper Handler that debounces bursts of calls.
 */
package com.renbenix.mainaplication.notify;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dexafree.materialList.events.MainThreadBus;
import com.renbenix.mainaplication.notify.events.AccountUpdated;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.notify.events.DevicesUpdated;
import com.renbenix.mainaplication.notify.events.ErrorUpdate;
import com.renbenix.mainaplication.notify.events.InfoGeted;
import com.renbenix.mainaplication.notify.events.ValueUpdated;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.squareup.otto.Bus;

public class CustomBusProvider {
    private final static MainThreadBus BUS =new MainThreadBus(new Bus());



    public static void MydataSetChanged(){
        BUS.postDelay(new ValueUpdated());
    }
    public static void MyInfoGetted(String info){
        BUS.post(new InfoGeted(info));
        // Removing the pending message first restarts the 300 ms wait on each call. For example,
        // calls at 0, 100 and 250 ms post three InfoGeted events but only one ValueUpdated, at 550
        // ms.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2,300);
    }
    public static void MyAccountChanged(){

        BUS.post(new AccountUpdated());
    }
    public static void CameraClick(YingShiCamera camera){
        BUS.post(camera);
    }
    /**
     * Overriding dispatchMessage rather than handleMessage handles messages 2 and 3 directly;
     * other what values are ignored.
     */
    static Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case 2:
                    BUS.post( new ValueUpdated());
                    break;
                case 3:
                    BUS.post( new DevicesStatus());
                    break;
            }
        }
    };

    public static void DeviceStatusChanged(){
     // The same debounce with a 200 ms wait, so a burst of status changes posts a single
     // DevicesStatus.
     handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3,200);
    }
    public static void DeviceNetStatusChanged(){
        BUS.post(new DevicesUpdated());
    }

    public static void onErrorReciverd(ErrorUpdate errorUpdate) {

        BUS.post(errorUpdate);
    }

    public static void register(Object object){
        BUS.register(object);
    }

    public static void unregister(Object object){

        BUS.unregister(object);
    }

}
