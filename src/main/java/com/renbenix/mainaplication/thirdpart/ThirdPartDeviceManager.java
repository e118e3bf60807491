/*
 * Keeps one shared registry of devices in maps keyed by MAC: configured devices loaded from
 * DevicesDB, devices found on the local network, remote devices, and devices that were seen but
 * are not configured. Discovery code reports devices through the add-found methods. Configuration
 * changes move MACs between the configured and unconfigured maps. Every mutating method posts a
 * network-status event through CustomBusProvider. The list getters return new ArrayLists built
 * from the maps, so callers can change those lists without affecting the registry.
 */
package com.renbenix.mainaplication.thirdpart;

import android.content.Context;
import android.content.Intent;

import com.callator.sup.common.utl.BaseContext;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.DevicesDB;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.RoomsDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.service.DeviceFounderService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThirdPartDeviceManager {
    /**
     * Created lazily by getInstance; the Context passed on the first call is the one the instance
     * keeps.
     */
    private static ThirdPartDeviceManager mDeviceManager;
    final private HashMap<String, DeviceObjs> mConfigedDevices = new HashMap<String, DeviceObjs>();
    final private HashMap<String, DeviceObjs> mLocalFindedDevices = new HashMap<String, DeviceObjs>();
    final private HashMap<String, DeviceObjs> mRomoteDevices = new HashMap<String, DeviceObjs>();
    /**
     * Holds devices whose MAC was not in mConfigedDevices when they were reported, or that were
     * un-configured while still found locally.
     */
    final private HashMap<String, DeviceObjs> mUnconfigDevice = new HashMap<String, DeviceObjs>();
    final private BaseContext mBaseContext;
    final private DevicesDB db;
    final private RoomsDB roomdb;
    final private DeviceCommandsDB commandDb;
    final private ElericApliaceDB elericDB;
    private List<DeviceObjs> mDevices = new ArrayList<DeviceObjs>();

    /**
     * Constructing the instance calls updateDevices, so the first getInstance call also starts
     * DeviceFounderService.
     */
    private ThirdPartDeviceManager(Context context) {
        mBaseContext = new BaseContext(context);
        db = new DevicesDB(context);
        roomdb = new RoomsDB(context);
        commandDb = new DeviceCommandsDB(context);
        elericDB =  ElericApliaceDB.getInstance();
        updateDevices();
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the context is ignored once
     * the instance exists.
     */
    public synchronized static ThirdPartDeviceManager getInstance(
            Context context) {
        if (mDeviceManager == null) {
            mDeviceManager = new ThirdPartDeviceManager(context);
        }
        return mDeviceManager;
    }

    public synchronized static ThirdPartDeviceManager getInstance() {
        return getInstance(MyApplication.context);
    }

    public void updateDevices() {
        // Database entries are added to or overwrite the configured map, which is not cleared
        // first, so MACs deleted from the database stay until removeConfigedDevice is called.
        mDevices = db.selectAll();
        for (DeviceObjs obj : mDevices) {
            mConfigedDevices.put(obj.getMac(), obj);
            LogManager.e(obj.getRoom() + "  " + obj.getName() + "  " + obj.getMac());

        }
        LogManager.e(mDevices.size() + "  " + mConfigedDevices.size());
        // The unconfigured map is emptied so that the discovery service can rebuild it from fresh
        // reports.
        mUnconfigDevice.clear();
        Intent intent = new Intent();
        intent.setClass(mBaseContext.getContext(), DeviceFounderService.class);
        mBaseContext.getContext().startService(intent);
        CustomBusProvider.DeviceNetStatusChanged();
    }

    public void addConfigedDevice(DeviceObjs obj) {
        // Moves the MAC from the unconfigured map into the configured map.
        mUnconfigDevice.remove(obj.getMac());
        mConfigedDevices.put(obj.getMac(), obj);
        CustomBusProvider.DeviceNetStatusChanged();
    }


    public void removeConfigedDevice(String mac) {
        mConfigedDevices.remove(mac);
        // The device is listed as unconfigured again only if it is still present in the local
        // discovery map.
        if (mLocalFindedDevices.containsKey(mac)) {
            mUnconfigDevice.put(mac, mLocalFindedDevices.get(mac));
        }
        CustomBusProvider.DeviceNetStatusChanged();
    }

    public synchronized void addFoundedLocalDevice(DeviceObjs obj) {
        LogManager.e("founded device " + obj.getMac() + obj.getRoom() + "  configed size  " + mConfigedDevices.size());
        mLocalFindedDevices.put(obj.getMac(), obj);
            // Every locally found device is recorded as connected, but it is listed as
            // unconfigured only when its MAC is not already configured.
            if (!mConfigedDevices.containsKey(obj.getMac()))
                mUnconfigDevice.put(obj.getMac(), obj);
        CustomBusProvider.DeviceNetStatusChanged();
    }

    public synchronized void addFoundOffLineDevice(DeviceObjs obj) {
        LogManager.e("founded device " + obj.getMac() + obj.getRoom() + "  configed size  " + mConfigedDevices.size());
        // Offline devices are not put in the local map, so isConnectDev stays false for them.
        if (!mConfigedDevices.containsKey(obj.getMac()))
            mUnconfigDevice.put(obj.getMac(), obj);
        CustomBusProvider.DeviceNetStatusChanged();
    }

    public void removeLocalDevice(String mac) {
        // Does not touch mUnconfigDevice, so the device can remain listed as unconfigured.
        if (mLocalFindedDevices.containsKey(mac)) {
            mLocalFindedDevices.remove(mac);
        }
        CustomBusProvider.DeviceNetStatusChanged();
    }

    public void removeAllLocalDevice() {
        mLocalFindedDevices.clear();
        mUnconfigDevice.clear();
        CustomBusProvider.DeviceNetStatusChanged();
    }

    public List<DeviceObjs> getConfigedDeviceList() {
        List<DeviceObjs> result = new ArrayList<DeviceObjs>();
        result.addAll(mConfigedDevices.values());
        return result;
    }

    public boolean isDeviceConfiged(String mac) {
        return mConfigedDevices.containsKey(mac);
    }

    public synchronized List<DeviceObjs> getUnConfigedDeviceList() {
        List<DeviceObjs> result = new ArrayList<DeviceObjs>();
        for (DeviceObjs obj : mUnconfigDevice.values()) {
            result.add(obj);

        }
        LogManager.e(mUnconfigDevice.size() + "   " + result.size());
        return result;
    }

    public int getUnConfigedDeviceListSize() {
        return mUnconfigDevice.size();
    }


    public DeviceObjs getDeviceInfo(String mac) {
        // Only this lookup upper-cases the MAC; the other methods compare keys exactly as given.
        mac = mac.toUpperCase();
        // Prefers the connected instance over the stored configured record.
        return getConnectDevice(mac) != null ? getConnectDevice(mac) : mConfigedDevices.get(mac);
    }

    public DeviceObjs getConnectDevice(String mac) {
        // The local map is checked before the remote one, so a MAC present in both resolves to the
        // local instance.
        return mLocalFindedDevices.containsKey(mac) ? mLocalFindedDevices.get(mac) : mRomoteDevices.containsKey(mac) ? mRomoteDevices.get(mac) : null;
    }

    public List<DeviceObjs> getConnectDevices() {

        List<DeviceObjs> result = new ArrayList<DeviceObjs>();
        result.addAll(mLocalFindedDevices.values());
        result.addAll(mRomoteDevices.values());
        return result;

    }

    /**
     * Returns configured devices whose MAC appears in neither connected map; removals are made on
     * a copy of the configured map.
     */
    public List<DeviceObjs> getUnConnectDevices() {
        List<DeviceObjs> result = new ArrayList<DeviceObjs>();
        result.addAll(mLocalFindedDevices.values());
        result.addAll(mRomoteDevices.values());

        HashMap<String, DeviceObjs> configedhash = new HashMap<String, DeviceObjs>();
        configedhash.putAll(mConfigedDevices);

        for (DeviceObjs objs : result) {
            configedhash.remove(objs.getMac());

        }
        List<DeviceObjs> configed = new ArrayList<DeviceObjs>();
        configed.addAll(configedhash.values());
        return configed;
    }

    public List<DeviceObjs> getConfigedConnectDevices() {
        List<DeviceObjs> result = new ArrayList<DeviceObjs>();
        result.addAll(mLocalFindedDevices.values());
        result.addAll(mRomoteDevices.values());
        List<DeviceObjs> unconfig = new ArrayList<DeviceObjs>();
        unconfig.addAll(mUnconfigDevice.values());
        // removeAll compares using DeviceObjs.equals, which removes the objects that
        // addFoundedLocalDevice put into both the local and the unconfigured maps.
        result.removeAll(unconfig);
        return result;
    }

    public DeviceObjs getLocalConnectDevice(String mac) {
        return mLocalFindedDevices.containsKey(mac) ? mLocalFindedDevices.get(mac) : null;
    }

    public boolean isConnectDev(String mac) {
        return mLocalFindedDevices.containsKey(mac) || mRomoteDevices.containsKey(mac);
    }


    public boolean isUncfgDevContail(String mac) {
        return mUnconfigDevice.containsKey(mac);
    }

}
