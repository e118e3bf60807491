package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.renbenix.mainaplication.ApliaceContentActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainapp.hong.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * A switch appliance whose on/off state is read from its owner device through
 * IMulitiISwitchDevice, and which can add item appliances on that same device.
 */
public class MulitySwitchApliace extends SwitchElericApliace {
    private static JoinPoint.StaticPart isOpenedPoint;

    static {
        // The static join-point data has to exist before any getStatus() call builds a JoinPoint
        // from isOpenedPoint.
        initJoinPoints();
    }

    // join point for the traced isOpened() call in getStatus()
    private static void initJoinPoints() {
        Factory factory = new Factory("MulitySwitchApliace.java", MulitySwitchApliace.class);
        isOpenedPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "isOpened", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "", "",
                "", "boolean"), 60);
    }

    public MulitySwitchApliace() {
        super(ElericApliasType.MULITY_SWITCH.name());
        init();
    }

    /**
     * Chains to the no-arg constructor, which fixes the device type to MULITY_SWITCH before the
     * device fields are filled.
     */
    public MulitySwitchApliace(DeviceObjs deviceObj) {
        this();
        init();
        this.init(deviceObj);
        init(deviceObj, ElericApliasType.MULITY_SWITCH);
    }

    @Override
    public void onClick(Activity activity) {
        // Opens the detail screen only while connected; otherwise the click does nothing.
        if (isConnect()) {
            Intent intent = new Intent();
            intent.setClass(activity, ApliaceContentActivity.class);
            intent.putExtra("elericID", getId());
            activity.startActivity(intent);
        }

    }

    @Override
    public String getDescrbtion() {
        // The tag is appended with no separator after the port label: device name, " ", socket
        // label, " ", port label, then tag.
        String name = "";
        if (ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac()) != null)
            name = ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac()).getName();
        return name + " " + MyApplication.context.getString(R.string.socket) + " " + MyApplication.context.getString(R.string.port) + getTag();
    }

    /**
     * Returns false without touching owerDevice when not connected. When connected, owerDevice
     * must implement IMulitiISwitchDevice or the cast throws ClassCastException.
     */
    @Override
    public boolean getStatus() {
        try {
            boolean isopen = false;
            if (isConnect()) {
                IMulitiISwitchDevice switchDevice = (IMulitiISwitchDevice) owerDevice;
                // isOpened() is run through the trace aspect
                JoinPoint point = Factory.makeJP(isOpenedPoint, this, switchDevice);
                TraceAspect aspect = TraceAspect.aspectOf();
                Object[] state = {this, switchDevice, point};
                // TraceAspect runs MulitySwitchIsOpenedClosure, which makes the actual isOpened()
                // call. The boxed Boolean it returns is unboxed here.
                isopen = Conversions.booleanValue(aspect.weaveJoinPoint(new MulitySwitchIsOpenedClosure(state)
                        .linkClosureAndJoinPoint(4112)));
            }
            return isopen;
        } catch (Throwable undeclared) {
            // Any Throwable from the aspect is rethrown as is, without wrapping, and is not
            // declared.
            throw rethrow(undeclared);
        }
    }

    /**
     * Target of MulitySwitchIsOpenedClosure. Only switchDevice is used; the appliance and the join
     * point are passed through.
     */
    static final boolean isOpenedBody(MulitySwitchApliace apliace, IMulitiISwitchDevice switchDevice, JoinPoint point) {
        return switchDevice.isOpened();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The add menu appears only when the tag is exactly "FKEY_TAG_AUTOCREATED". The isEmpty
        // check keeps a null tag from reaching equals.
        if (!TextUtils.isEmpty(getTag()) && getTag().equals("FKEY_TAG_AUTOCREATED"))
            inflater.inflate(R.menu.sigle_add_btn, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item, Activity activity) {
        int id = item.getItemId();
        if (id == R.id.menu_add) {
            // The dialog is bounded by the device's getMaxCount(). Each confirmed name saves a new
            // MulitySwitchItemApliace on the same owner device, with the chosen port (0-based) as
            // its tag.
            ApliaceBuilder.getInstance().buildMulitySwitchDeviceNotice(activity, ((IMulitiISwitchDevice) owerDevice).getMaxCount(), new ApliaceBuilder.SetRoomAndDeviceNamesListen() {
                @Override
                public void onSetRoomAndDeviceName(String roomName, Values deviceName) {

                    ElericApliace elericApliace = new MulitySwitchItemApliace(owerDevice);
                    elericApliace.setDeviceType(ElericApliasType.MULITY_SWITCH_ITEM.name());
                    elericApliace.setName(deviceName.content);
                    elericApliace.setImageID(deviceName.imageID);
                    elericApliace.setType(deviceName.type);
                    elericApliace.setTag(roomName);
                    elericApliace.save();
                }
            });
        }
        // super still receives every item, including menu_add.
        return super.onOptionsItemSelected(item, activity);
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without being wrapped. The
     * RuntimeException return type exists only so callers can write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
