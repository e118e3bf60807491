/*
 * Water-heater kind of ElericApliace that fixes its type, opens a detail screen on click, and
 * reads its description and on/off state from the live device.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Intent;

import com.renbenix.mainaplication.NewApliaceContentActivity;
import com.renbenix.mainaplication.inf.IWaterHeater;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ElericApliasType;

public class WaterHeaterApliace extends ElericApliace {
    /**
     * Passes the type's enum name to the parent, runs init(), then sets type; the second
     * constructor chains here before init(deviceObjs).
     */
    public WaterHeaterApliace()
    {
        super(ElericApliasType.WATER_HEATER_REAL.name());
        init();
        type = ElericApliasType.WATER_HEATER_REAL;
    }

    public WaterHeaterApliace(DeviceObjs deviceObjs) {
        this();
        init(deviceObjs);
    }

    @Override
    public void onClick(Activity activity) {
        Intent i = new Intent();
        i.setClass(activity, NewApliaceContentActivity.class);
        i.putExtra("elericID", this.getId());
        activity.startActivity(i);
    }

    @Override
    public String getDescrbtion() {
        // The name comes from ThirdPartDeviceManager when it knows this MAC; otherwise the result
        // is a space followed by the water-heater label.
        String name = "";
        if (ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac()) != null)
            name = ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac()).getName();
        return name + " 热水器";
    }

    @Override
    public boolean getStatus() {
        // Returns false when not connected, without touching owerDevice; when connected,
        // owerDevice must implement IWaterHeater for the cast.
        return isConnect() ? ((IWaterHeater) owerDevice).isOpen() : false;
    }
}
