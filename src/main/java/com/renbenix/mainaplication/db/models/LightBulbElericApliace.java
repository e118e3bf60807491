/*
 * A light-controller switch appliance that adds brightness and colour commands to the inherited
 * switch handling. doTask always hands the task to the base class first. Then, only when
 * connected, it parses the task info as JSON and routes its "value" to the owning device, cast to
 * IHightLightDevice, according to the "key" field.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;

import com.renbenix.mainaplication.inf.IHightLightDevice;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.util.ElericApliasType;

import org.json.JSONException;
import org.json.JSONObject;

public class LightBulbElericApliace extends SwitchElericApliace {

    public LightBulbElericApliace(){
        super(ElericApliasType.LIGHT_CONTROLLER.name());
    }

    public LightBulbElericApliace(DeviceObjs deviceObj){
        // The type name is set by the no-arg constructor before init(deviceObj) runs.
        this();
        init(deviceObj);
    }

    @Override
    public void onClick(Activity activity) {
        super.onClick(activity);
    }

    @Override
    public void doTask(Task task, IOnDeviceExcuteListen iOnDeviceExcuteListen) {
        super.doTask(task, iOnDeviceExcuteListen);
        // The base handling above runs even when disconnected. The extra commands need a connected
        // device.
        if (this.isConnect()){
            String content=task.getTaskInfo();
            try {
                JSONObject jsonObject=new JSONObject(content);
                String key=jsonObject.getString("key");
                // For example, {"key":"light","value":"80"} calls setBrigtLess("80") and a "color"
                // key calls setColor. Any other key is ignored.
                switch (key){
                    case "light":
                        ((IHightLightDevice)owerDevice).setBrigtLess(jsonObject.getString("value"));
                        break;
                    case "color":
                        ((IHightLightDevice)owerDevice).setColor(jsonObject.getString("value"));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // A payload that is not JSON, such as a plain switch command the base handler has
                // already run, or a missing field is printed, and nothing more is done.
                e.printStackTrace();
            }
        }
    }
}
