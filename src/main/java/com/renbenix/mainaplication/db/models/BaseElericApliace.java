/*
 * Models a general appliance whose type name comes from the caller. When connected, a click opens
 * ApliaceContentActivity with the appliance id. Status is always true, and the description is the
 * third-party device name followed by the IR device label.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Intent;

import com.callator.sup.common.base.MyApplication;
import com.renbenix.mainaplication.ApliaceContentActivity;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainapp.hong.R;

/**
 * Generic appliance opening ApliaceContentActivity. MyApplication here is the one from
 * com.callator.sup.common.base, not the app's own.
 */
public class BaseElericApliace extends ElericApliace {
    public BaseElericApliace(String main_type) {
        super(main_type);
        init();
    }

    /**
     * Runs the type-only constructor first, so init() comes before init(obj), and the enum
     * constructor then adds init(obj, type).
     */
    public BaseElericApliace(DeviceObjs obj, String main_type) {
        this(main_type);
        init(obj);
    }

    public BaseElericApliace(DeviceObjs obj, ElericApliasType elericapliacetype) {
        this(obj, elericapliacetype.name());
        init(obj, elericapliacetype);
    }

    @Override
    public void onClick(Activity activity) {
        if (isConnect()) {
            Intent i = new Intent();
            i.setClass(activity, ApliaceContentActivity.class);
            i.putExtra("elericID", getId());
            activity.startActivity(i);
        }
    }

    @Override
    public String getDescrbtion() {
        // When no device info exists for this MAC, the method returns a hard-coded fallback text
        // instead of a string resource.
        DeviceObjs entity=ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac());
        if(entity!=null)
            return entity.getName() + " " + MyApplication.context.getString(R.string.ir_device);
        else
            return "未知设备";
    }

    @Override
    public boolean getStatus() {
        return true;
    }

}
