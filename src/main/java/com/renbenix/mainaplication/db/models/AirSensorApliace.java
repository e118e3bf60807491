/*
 * Models an air-quality sensor appliance. Whenever the appliance is connected it caches its owning
 * device cast to IAirSenserDevice, and it turns that device's readings into an overall level and a
 * list of ValueBean display rows. Throughout the class, a reading of -1 means the sensor does not
 * supply that value. Clicking a connected sensor opens NewApliaceContentActivity with the
 * appliance id.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Intent;

import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.NewApliaceContentActivity;
import com.renbenix.mainaplication.inf.IAirSenserDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

public class AirSensorApliace extends ElericApliace {
    private List<ValueBean> valueBeans = new ArrayList<>();


    public AirSensorApliace() {
        super(ElericApliasType.AIR_SENSOR.name());
        init();
        this.deviceType = ElericApliasType.AIR_SENSOR.name();
    }

    /**
     * The public constructor runs this one, which first runs the no-arg constructor, so init(),
     * init(obj) and init(obj, type) execute in that order.
     */
    private AirSensorApliace(DeviceObjs obj) {
        this();
        init(obj);
    }

    public AirSensorApliace(DeviceObjs obj, ElericApliasType elericapliacetype)
    {
        this(obj);
        init(obj, elericapliacetype);
    }

    /**
     * A click refreshes the cached device, and nothing happens while disconnected.
     */
    @Override
    public void onClick(Activity activity) {
        if (isConnect()) {
            airSenserDevice = (IAirSenserDevice) owerDevice;
            Intent i = new Intent();
            i.setClass(activity, NewApliaceContentActivity.class);
            i.putExtra("elericID", getId());
            activity.startActivity(i);
        }
    }

    /**
     * getDeviceInfo must return an entry for this MAC, or obj.getName() throws a
     * NullPointerException.
     */
    @Override
    public String getDescrbtion() {

        DeviceObjs obj = ThirdPartDeviceManager.getInstance().getDeviceInfo(
                this.getMac());
        return obj.getName() + " " + MyApplication.context.getString(R.string.air_sensor_device);
    }


    /**
     * Keeps the last device cast while connected, so getAirLevel() and buildvalue() still read it
     * after a disconnect. It stays null until the first connected call.
     */
    private IAirSenserDevice airSenserDevice;


    /**
     * Returns the device's own level when it is not -1, and otherwise the worse of PM2.5 and VOC.
     * For example, PM2.5 1 and VOC 2 give 2. PM2.5 3 with no VOC gives 3. Neither reading, or no
     * cached device, gives -1.
     */
    public int getAirLevel() {
        if (isConnect()) {
            airSenserDevice = (IAirSenserDevice) owerDevice;
        }
        if (airSenserDevice == null)
            return -1;
        int temp = airSenserDevice.getAirLevel();
        if (temp != -1)
            return airSenserDevice.getAirLevel();
        else {
            // without an overall level, fall back to the worse of PM2.5 and VOC
            if (airSenserDevice.getPM2d5() != -1 && airSenserDevice.getVOC() != -1) {
                temp = Math.max(airSenserDevice.getPM2d5(), airSenserDevice.getVOC());
            } else if (airSenserDevice.getPM2d5() != -1) {
                temp = airSenserDevice.getPM2d5();
            } else if (airSenserDevice.getVOC() != -1) {
                temp = airSenserDevice.getVOC();
            } else return -1;
        }
        return temp;

    }

    /**
     * Labels from best to worst, indexed by the PM2.5 or VOC reading after % 4.
     */
    private static final int[] airLevelText = new int[]{
            R.string.excellent, R.string.good, R.string.normal, R.string.bad
    };

    static final int[] noiseText = new int[]{
            R.string.quiet, R.string.normal, R.string.clamorous
    };
    private static final int[] lightText = new int[]{
            R.string.dark, R.string.dim, R.string.normal, R.string.bright
    };

    /**
     * Always reports on, whatever the readings.
     */
    @Override
    public boolean getStatus() {
        return true;
    }

    /**
     * With no cached device, this shows a toast and returns an empty list. Otherwise temperature
     * and humidity are always added, then PM2.5, VOC, noise and light, each only when not -1.
     */
    public ArrayList<ValueBean> buildvalue() {
        if (isConnect()) {
            airSenserDevice = (IAirSenserDevice) owerDevice;
        }
        ArrayList<ValueBean> result = new ArrayList<>();
        if (airSenserDevice == null) {
            DialogInfo.ShowToast(MyApplication.context.getString(R.string.unknownerror));
        } else {


            ValueBean t1 = new ValueBean();
            ValueBean temp_value = t1;
            int temp = airSenserDevice.getTemp();
            temp_value.setName(MyApplication.context.getString(R.string.temperature));
            temp_value.setDrawable(R.drawable.ic_temperature);
            temp_value.setCurrentStatus(temp + "");
            result.add(temp_value);
            ValueBean h1 = new ValueBean();
            int humidity = airSenserDevice.getHumidity();
            ValueBean humidity_value = h1;
            humidity_value.setName(MyApplication.context.getString(R.string.humidity));
            humidity_value.setDrawable(R.drawable.ic_water);
            humidity_value.setCurrentStatus(humidity + "");
            result.add(humidity_value);
            ValueBean p1 = new ValueBean();
            ValueBean pm2d5_value = p1;
            int pm2d5 = airSenserDevice.getPM2d5();
            if (pm2d5 != -1) {

                // % 4 keeps the index inside airLevelText. For example, 5 becomes 1, which is
                // "good".
                pm2d5 = pm2d5 % 4;
                pm2d5_value.setName(MyApplication.context.getString(R.string.pm2d5));
                pm2d5_value.setDrawable(R.drawable.ic_volatilize);
                pm2d5_value.setCurrentStatus(MyApplication.context.getString(airLevelText[pm2d5]));

                result.add(pm2d5_value);
            }
            ValueBean v1 = new ValueBean();
            ValueBean voc_value = v1;
            int voc = airSenserDevice.getVOC();
            if (voc != -1) {
                voc = voc % 4;
                voc_value.setName(MyApplication.context.getString(R.string.voc));
                voc_value.setDrawable(R.drawable.ic_volatilize);
                voc_value.setCurrentStatus(MyApplication.context.getString(airLevelText[voc]));

                result.add(voc_value);
            }
            ValueBean n1 = new ValueBean();
            ValueBean noise_value = n1;
            // Noise and light are shown as raw numbers, not through a text table.
            int noise = airSenserDevice.getNoise();
            if (noise != -1) {
                noise_value.setName(MyApplication.context.getString(R.string.noise));
                noise_value.setDrawable(R.drawable.ic_volatilize);
                noise_value.setCurrentStatus(noise + "");

                result.add(noise_value);
            }
            ValueBean l1 = new ValueBean();
            ValueBean light_value = l1;
            int light = airSenserDevice.getLight();
            if (light != -1) {
                light_value.setName(MyApplication.context.getString(R.string.device_light));
                light_value.setDrawable(R.drawable.ic_volatilize);
                light_value.setCurrentStatus(light + "");

                result.add(light_value);
            }
        }
        return result;
    }

}
