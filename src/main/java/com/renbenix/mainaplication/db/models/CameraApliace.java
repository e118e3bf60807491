/*
 * Models a camera appliance. When connected, a click opens ApliaceContentActivity and then posts
 * the owning device, cast to YingShiCamera, through CustomBusProvider.CameraClick. The description
 * is empty and the status is always true.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Intent;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.ApliaceContentActivity;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.util.ElericApliasType;

public class CameraApliace extends ElericApliace {
    public CameraApliace() {
        super(ElericApliasType.CAMERAS.name());
        init();
    }
    private CameraApliace(DeviceObjs obj) {
        this();
        init(obj);
    }

    public CameraApliace(DeviceObjs obj, ElericApliasType elericapliacetype)
    {
        this(obj);
        init(obj, elericapliacetype);
    }

    @Override
    public void onClick(Activity activity) {
        if (isConnect()) {
            Intent i = new Intent();
            i.setClass(activity, ApliaceContentActivity.class);
            i.putExtra("elericID", this.getId());
            // A failed start is only logged, so CameraClick still runs afterwards.
            try {
                activity.startActivity(i);
            } catch (Exception e) {
                LogManager.printStackTrace(e);
            }
            // owerDevice must be a YingShiCamera, or the cast throws a ClassCastException.
            CustomBusProvider.CameraClick((YingShiCamera) owerDevice);
        }
    }

    @Override
    public String getDescrbtion() {
        return "";
    }

    @Override
    public boolean getStatus() {
        return true;
    }
}
