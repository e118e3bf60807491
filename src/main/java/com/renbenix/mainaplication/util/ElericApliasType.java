/*
 * Maps each kind of appliance to a pair of drawable resources for its on and off states and to the
 * fragment classes that control or configure it. Every constant is built once by the private
 * constructor, and the getters only read what it stored. getFragment and getSelectFragment create
 * a fragment for a given ElericApliace by reflection, calling a public constructor that takes
 * exactly that one argument. Any failure while creating it is logged, and null is returned in its
 * place.
 */
package com.renbenix.mainaplication.util;

import android.support.v4.app.Fragment;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.ACFragment;
import com.renbenix.mainaplication.fragment.AboutAirFragment;
import com.renbenix.mainaplication.fragment.CameraFragment;
import com.renbenix.mainaplication.fragment.CurtainControllerFragment;
import com.renbenix.mainaplication.fragment.CurtainFragment;
import com.renbenix.mainaplication.fragment.FrigeFragment;
import com.renbenix.mainaplication.fragment.HFControlACFragment;
import com.renbenix.mainaplication.fragment.HFControlMusicFragmet;
import com.renbenix.mainaplication.fragment.HFControlOtherFragment;
import com.renbenix.mainaplication.fragment.HFControlTVFragment;
import com.renbenix.mainaplication.fragment.HFControlTopBox;
import com.renbenix.mainaplication.fragment.LightControllerFragment;
import com.renbenix.mainaplication.fragment.LightSetActionFragment;
import com.renbenix.mainaplication.fragment.MulitySwitchControllerFragment;
import com.renbenix.mainaplication.fragment.MulitySwitchSelectFragment;
import com.renbenix.mainaplication.fragment.OvenFragment;
import com.renbenix.mainaplication.fragment.PickerNotificationFragment;
import com.renbenix.mainaplication.fragment.SwitchControllerFragment;
import com.renbenix.mainaplication.fragment.WashMachineFragment;
import com.renbenix.mainaplication.fragment.WaterHeaterFragment;
import com.renbenix.mainapp.hong.R;

import java.lang.reflect.Constructor;

public enum ElericApliasType {
    HF(R.drawable.eleric_bg_hf_normal, R.drawable.eleric_bg_hf_offline, HFControlOtherFragment.class,null),
    /**
     * RF, MULITY_SWITCH, LIGHT_CONTROLLER, INDUTION and others reuse drawables through getters of
     * constants declared above them. This relies on declaration order, because an enum constant
     * may not name a constant declared after it in its own arguments.
     */
    RF(HF.getBg(), HF.getCloseBg(), HFControlOtherFragment.class,null),
    SWITCH(R.drawable.eleric_bg_switch_on, R.drawable.eleric_bg_switch_off, SwitchControllerFragment.class,null),
    MULITY_SWITCH(SWITCH.getBg(), SWITCH.getCloseBg(), MulitySwitchControllerFragment.class, MulitySwitchSelectFragment.class),
    MULITY_SWITCH_ITEM(SWITCH.getBg(), SWITCH.getCloseBg(), MulitySwitchControllerFragment.class, MulitySwitchSelectFragment.class),
    LIGHT(R.drawable.eleric_bg_light_on, R.drawable.eleric_bg_light_off, SwitchControllerFragment.class,null),
    LIGHT_CONTROLLER(LIGHT.getBg(), LIGHT.getCloseBg(), LightControllerFragment.class, LightSetActionFragment.class),
    CURTAIN(R.drawable.eleric_bg_curtain_on, R.drawable.eleric_bg_cuitain_off, CurtainControllerFragment.class, CurtainFragment.class),
    /**
     * Constants given a null first fragment class (SENSOR, INDUTION, LOCKS, OTHERS, HEATING) make
     * both getFragment and getSelectFragment return null.
     */
    SENSOR(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off,null,null),
    INDUTION(SENSOR.getBg(), SENSOR.getCloseBg(),null,null),
    AIR_SENSOR(SENSOR.getBg(),SENSOR.getCloseBg(), AboutAirFragment.class,null),
    CAMERAS(R.drawable.eleric_bg_carmer_on, R.drawable.eleric_bg_carmer_off, CameraFragment.class,null),
    LOCKS(R.drawable.eleric_bg_lock_on, R.drawable.eleric_bg_lock_off,null,null),
    OTHERS(R.drawable.eleric_bg_curtain_on, R.drawable.eleric_bg_cuitain_off,null,null),
    TV(R.drawable.eleric_bg_tv_on,R.drawable.eleric_bg_tv_off, HFControlTVFragment.class,null),
    AC(R.drawable.eleric_bg_ac_on,R.drawable.eleric_bg_ac_off, HFControlACFragment.class,null),
    TOPBOX(R.drawable.eleric_bg_topbox_on,R.drawable.eleric_bg_topbox_off, HFControlTopBox.class,null),
    MUSICBOX(R.drawable.eleric_bg_musicbox_on,R.drawable.eleric_bg_musicbox_off, HFControlMusicFragmet.class,null),
    HEATING(R.drawable.eleric_bg_heating_on,R.drawable.eleric_bg_heating_off,null,null),
    TV_SWITCH(R.drawable.eleric_bg_tv_on,R.drawable.eleric_bg_tv_off, SwitchControllerFragment.class,null),
    AC_SWITCH(R.drawable.eleric_bg_ac_on,R.drawable.eleric_bg_ac_off, SwitchControllerFragment.class,null),
    TOPBOX_SWITCH(R.drawable.eleric_bg_topbox_on,R.drawable.eleric_bg_topbox_off,SwitchControllerFragment.class,null),
    MUSICBOX_SWITCH(R.drawable.eleric_bg_musicbox_on, R.drawable.eleric_bg_musicbox_off, SwitchControllerFragment.class,null),

    HF_AGAIN(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off, HFControlOtherFragment.class,null),

    WATER_HEATER_REAL(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off, WaterHeaterFragment.class,null),
    WASH_MACHINE(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off, WashMachineFragment.class,null),
    FRIAGE(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off,FrigeFragment.class,null),
    OVEN(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off,OvenFragment.class,null),
    AC2(R.drawable.eleric_bg_senser_on,R.drawable.eleric_bg_sensor_off, ACFragment.class,null),
    PICKERNOTIFICATION(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off,PickerNotificationFragment.class,null);



    /**
     * These initial values are assigned before the constructor body runs, and each constant's
     * constructor then overwrites both of them.
     */
    private int bg_normal = R.drawable.eleric_bg_hf_normal;
    private int bg_close = R.drawable.eleric_bg_hf_offline;
    /**
     * getFragment can only build a fragment when this class has a public constructor taking a
     * single ElericApliace.
     */
    private final Class useFragment;
    /**
     * When this is null, getSelectFragment falls back to useFragment.
     */
    private final Class selectFragment;

    private ElericApliasType(int bgnormal, int bg_close, Class useFragment, Class selectFragment) {
        this.bg_close = bg_close;
        this.bg_normal = bgnormal;
        this.useFragment = useFragment;
        this.selectFragment = selectFragment;
    }

    public int getBg() {
        return bg_normal;
    }

    public int getCloseBg() {
        return bg_close;
    }

    /**
     * Returns one shared drawable whatever the constant or its on and off resources.
     */
    public int getOffLineBg() {
        return R.drawable.eleric_bg_unable;
    }

    public Class getFragmentClass() {
        return useFragment;
    }

    public Class getSelectFragmentClass() {
        return selectFragment;
    }

    /**
     * Returns null when no control class is set, when the constructor lookup fails, or when the
     * constructor throws. Each of these exceptions is caught and its stack trace is logged.
     */
    public Fragment getFragment(ElericApliace elericApliace) {
        Object object = null;
        Class[] c = new Class[]{ElericApliace.class};
        Class fragmentClass = getFragmentClass();
        if (fragmentClass != null) {
            try {
                // Only logs the name of each parameter type before the lookup.
                for (Class i : c) {
                    if (i == null) {
                        LogManager.e(" c ＝＝ null ");
                        return null;
                    }
                    LogManager.e(i.getName());
                }
                // getConstructor matches only a public constructor with exactly the parameter
                // types in c. Otherwise it throws NoSuchMethodException, which lands in the catch
                // below.
                Constructor constructor = fragmentClass.getConstructor(c);
                LogManager.e(getFragmentClass().getName());
                Object ints[] = new Object[]{elericApliace};
                // If the class is not a Fragment, the cast throws ClassCastException, which is
                // also caught, and object stays null.
                object = (Fragment) constructor.newInstance(ints);
            } catch (Exception exception) {
                LogManager.printStackTrace(exception);
            }
        }
        return (Fragment) object;
    }

    /**
     * Example: CURTAIN yields a CurtainFragment, TV falls back to HFControlTVFragment because it
     * has no select class, and SENSOR yields null.
     */
    public Fragment getSelectFragment(ElericApliace elericApliace) {
        Object object = null;
        Class[] c = new Class[]{ElericApliace.class};
        Class fragmentClass = getSelectFragmentClass();
        if (fragmentClass == null) {
            fragmentClass = getFragmentClass();
        }
        if (fragmentClass != null) {
            try {
                for (Class i : c) {
                    if (i == null) {
                        LogManager.e(" c ＝＝ null ");
                        return null;
                    }
                    LogManager.e(i.getName());
                }
                Constructor constructor = fragmentClass.getConstructor(c);
                LogManager.e(getFragmentClass().getName());
                Object ints[] = new Object[]{elericApliace};
                object = (Fragment) constructor.newInstance(ints);
            } catch (Exception exception) {
                LogManager.printStackTrace(exception);
            }
        }
        return (Fragment) object;
    }

}
