/*
 * Discovers Oribo devices through the wiwo library. The constructor starts its service, wires a
 * search listener and logs in, after which a time sync runs. firstInit registers for on/off and
 * online changes, posts a first search and adds the stored devices at once, and Tick then repeats
 * the search every 29th call. Search results are reread from the library's stored device list, and
 * devices of type -1 and 255 become manager devices.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;
import android.content.Intent;

import com.dexafree.materialList.events.BusProvider;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.OriboAllOne;
import com.renbenix.mainaplication.thirdpart.OriboISwitch;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.core.LogcatHelper;
import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.i.IDeviceStatusChanged;
import com.zenlavex.lib.wiwo.model.DeviceManage;
import com.zenlavex.lib.wiwo.model.DeviceStatusChanged;
import com.zenlavex.lib.wiwo.model.Login;
import com.zenlavex.lib.wiwo.model.SearchDevice;
import com.zenlavex.lib.wiwo.model.TimeSynchronization;

import java.util.List;

public class OriboFinder extends AbstractFinder {
    private final SearchDevice searchDevice;
    private final Context mContext;

    public OriboFinder(Context context) {
        super(context);
		// Starts the library's background service from the given context before the search and
		// login objects are built.
		context.startService(new Intent(context, WiwoService.class));
        this.mContext = context;
		LogcatHelper.getInstance(context).stop();
        searchDevice = new SearchDevice();
        // onSearchFinish ignores the passed list and rereads the stored devices, so each search
        // re-adds every stored switch and all-in-one, not just those found this time.
        searchDevice.setOnSearchDeviceListener(new SearchDevice.SearchDeviceListener() {
            @Override
            public void onSearchFinish(List<Device> devices) {
                List<Device> allDevices = new DeviceManage(mContext).getAllDevices();
                if(allDevices != null){
                    for(Device d:allDevices){
                        LogManager.d("onSearchFinish()-devices:" + d+"|||| "+d.getDeviceType());
                        DeviceObjs obj = ThirdPartDeviceManager.getInstance().getDeviceInfo(d.getUid());
                        DeviceObjs newDevice = null;
                        // Type -1 maps to OriboISwitch and 255 to OriboAllOne; any other type is
                        // skipped.
                        if(d.getDeviceType()==-1){  //switch
                            LogManager.d("new switch device ");
                            newDevice = new OriboISwitch(d,mContext);
                        }else if(d.getDeviceType()==255){
                            newDevice = new OriboAllOne(d, mContext);
                        }

                        if(newDevice !=null) {
                            // Carries over the room of an existing manager record with the same
                            // uid.
                            if(obj!= null){
                                newDevice.setRoom(obj.getRoom());
                            }
                            ThirdPartDeviceManager.getInstance().addFoundedLocalDevice(newDevice);
                        }
                    }
                }
            }

            @Override
            public void onSearch(String uid) {
                LogManager.d("onSearch()-uid:"+uid);
            }

            @Override
            public void onSearchError(int errorCode) {
                LogManager.d("onSearchError()-errorCode:"+errorCode);
            }
        });

        // Login starts at construction; when it finishes, a time sync runs with fixed arguments
        // and its results are only logged.
        Login login = new Login(mContext);
        login.setLoginDataListener(new Login.LoginListener() {
            @Override
            public void onLoginResult(String uid, int result) {
                LogManager.d("onLoginResult()-uid:"+uid+"result:"+result);
            }

            @Override
            public void onLoginFinish() {
                LogManager.d("onLoginFinish()-status:"+WiwoService.DEVICE_STATUS_MAP);

                TimeSynchronization timeSynchronization = new TimeSynchronization(mContext);
                timeSynchronization.timeSync(8.0F, false, new TimeSynchronization.TimeSynchronizationListener() {
                    @Override
                    public void onTimeSyncFinish(int result) {
                        LogManager.d("onTimeSyncFinish()-result:"+result);
                    }

                    @Override
                    public void onTimeSyncDevices(List<Device> devices) {
						LogManager.d("onTimeSyncDevices()-devices:" + devices);
						LogcatHelper.getInstance(context).stop();
                    }

                    @Override
                    public void onTimeSync(String uid, int result) {
                        LogManager.d("onTimeSync()-uid:"+uid+",result:"+result);
                    }
                });

            }
        });
        login.login();

		LogcatHelper.getInstance(context).stop();
    }
    /**
     * Starts at 1, so the first search fires on the 29th tick (step reaches 30) and, after
     * resetting to 1, every 29 ticks after that.
     */
    private int step = 1;
    @Override
    public void Tick() {
        step++;
        if(step %30 == 0){
            step = 1;
            try {
                // The search is posted to the app handler rather than run on the ticking thread;
                // the catch covers failures in posting.
                MyApplication.mHandler.post( new Runnable() {
                    @Override
                    public void run() {
                        searchDevice.search(mContext);
                    }
                });
            } catch (Exception e) {
                LogManager.printStackTrace(e);
            }
        }
    }
    private DeviceStatusChanged deviceStatusChanged;
    @Override
    public boolean firstInit() {
        // On/off changes and coming back online (second argument 1) refresh the UI bus; any other
        // online value removes the device by its uid.
        deviceStatusChanged = DeviceStatusChanged.getInstance(mContext);
        deviceStatusChanged.setDeviceStatusChangedListener(new IDeviceStatusChanged() {
            @Override
            public void onOnOffChanged(String arg0, int arg1) {
                BusProvider.dataSetChanged();
            }

            @Override
            public void onOffLineChanged(String arg0, int arg1) {
                LogManager.d("on onOffLineChanged  "+arg1);
                if(arg1 == 1){
                    BusProvider.dataSetChanged();
                }
                else{
                    ThirdPartDeviceManager.getInstance(mContext).removeLocalDevice(arg0);
                }
            }
        });
        // Posted, so the search runs after this method returns, while the stored devices below are
        // added right away.
        MyApplication.mHandler.post(new Runnable() {
            @Override
            public void run() {
                searchDevice.search(mContext);
            }
        });
        // Unlike the search path, these are added without copying a room from existing records.
        List<Device> devices = new DeviceManage(mContext).getAllDevices();
         for(Device d:devices){
             LogManager.d("alldevice-devices:" + d);
             if(d.getDeviceType()==-1){  //switch
                 OriboISwitch oswitch = new OriboISwitch(d,mContext);
                 ThirdPartDeviceManager.getInstance().addFoundedLocalDevice(oswitch);
             }else if(d.getDeviceType()==255){
                 OriboAllOne allone = new OriboAllOne(d, mContext);
                 ThirdPartDeviceManager.getInstance().addFoundedLocalDevice(allone);
             }
         }
        return super.firstInit();

    }

    @Override
    public boolean TickCheck(String content, String remoteIp) {
        // Returns false because discovery here goes through the library search, not raw broadcast
        // text.
        return false;
    }

    @Override
    public void stop() {

    }
}
