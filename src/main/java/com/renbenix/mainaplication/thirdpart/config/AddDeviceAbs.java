/*
 * Base for the add-device wizards: subclasses must give a name and implement config(), while the
 * defaults supply a shared icon, a null found() result and an onResult that ignores everything.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.content.Intent;

import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;

/**
 * <p/>
 * 三方设备基类
 *
 */
public abstract class AddDeviceAbs implements AddDeviceInterface {

    public abstract String getName();

    public int getImageID() {
        return R.drawable.ic_device_ui_talletro;
    }

    public ArrayList<DeviceObjs> found() {
        return null;
    }

    public void onResult(Intent i, int resultcode) {

    }
}
