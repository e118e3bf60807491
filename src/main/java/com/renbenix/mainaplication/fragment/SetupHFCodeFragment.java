/*
 * Holds an infrared-capable device and, in startDownload, sets up a cloud infrared code lookup
 * keyed by parts of the device MAC. It then asks the device to learn an IR signal, and the learned
 * result feeds the lookup's smart match. The learnIR call is routed through TraceAspect. A static
 * join point is built once at class load, and each call packs its arguments into a LearnIrClosure
 * that the aspect runs, ending in learnIr. The cloud callbacks only log.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.NetDataTypeTransform;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.util.BindDeviceEnum;
import com.renbenix.mainaplication.util.dog.ResultCallBack;
import com.renbenix.mainapp.hong.R;
import com.zenlavex.lib.wiwo.bo.InfraredProduct;
import com.zenlavex.lib.wiwo.model.CloudInfraredCode;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SetupHFCodeFragment extends UmengFragment {

    /**
     * Built once in the static initializer and shared by every call to startDownload.
     */
    private static JoinPoint.StaticPart learnIrCallPart;
    private final BindDeviceEnum bindedtype;
    private final DeviceObjs device;
    /**
     * The same object as device, cast in the constructor. A device that does not implement
     * IRDevices throws ClassCastException there, while null passes the cast.
     */
    private final IRDevices rfDevice;

    static {
        initJoinPoints();
    }

    // Static join point describing the learnIR call, used by TraceAspect
    private static void initJoinPoints() {
        Factory factory = new Factory("SetupHFCodeFragment.java", SetupHFCodeFragment.class);
        learnIrCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "learnIR", "com.renbenix.mainaplication.inf.IRDevices",
                        "com.renbenix.mainaplication.util.dog.ResultCallBack:java.lang.String:android.app.Activity",
                        "arg0:arg1:arg2", "", "boolean"), 78);
    }

    // Used by the system when it re-creates the fragment; no device is available then.
    public SetupHFCodeFragment() {
        // Leaves device, bindedtype and rfDevice null, so startDownload must not be called on an
        // instance created this way.
        this(null, null);
    }

    public SetupHFCodeFragment(DeviceObjs device, BindDeviceEnum bindedtype) {
        this.device = device;
        this.bindedtype = bindedtype;
        this.rfDevice = (IRDevices) device;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about, null);
        return view;
    }

    public void startDownload(final Context mContext) {
        // mac must have the form uid~type. For example, "abc~3" gives uid "abc" and type 3. A mac
        // without "~" throws ArrayIndexOutOfBoundsException, and a non-numeric type throws
        // NumberFormatException.
        String mac = device.getMac();
        String[] macs = mac.split("~");
        String uid = macs[0];
        int type = Integer.valueOf(macs[1]);
        LogManager.e("start download " + uid + "  " + type + mContext);
        final CloudInfraredCode code = new CloudInfraredCode(mContext, uid, type);
        code.setOnCloudInfraredCodeResult(new CloudInfraredCode.CloudInfraredCodeResult() {
            @Override
            public void onInfraredProductList(List<InfraredProduct> products) {
                for (InfraredProduct prod : products) {
                    LogManager.e(prod.getUrl());
                }
            }

            @Override
            public void onFailure(int i) {
                LogManager.e("fail " + i);
            }

            @Override
            public void onDownloadSuccess() {
                LogManager.e("onDownloadSuccess ");
            }
        });
        // The learned IR result arrives as a string, is converted to bytes and passed to the smart
        // match on the final code object created above.
        ResultCallBack callBack = new ResultCallBack() {
            @Override
            public void onResult(String result) {
                byte[] data = NetDataTypeTransform.intStringToByte(result);
                code.smartMatch("311011", data);
            }
        };
        // learnIR is invoked through TraceAspect
        try {
            FragmentActivity activity = getActivity();
            // The join point records this fragment as the caller, rfDevice as the target and the
            // three learnIR arguments, with the string argument passed as null.
            JoinPoint point = Factory.makeJP(learnIrCallPart, this, rfDevice, new Object[]{callBack, null, activity});
            TraceAspect aspect = TraceAspect.aspectOf();
            // The same arguments plus the join point, in the slot order that LearnIrClosure.run
            // reads.
            Object[] state = {this, rfDevice, callBack, null, activity, point};
            // The aspect decides whether the closure runs. Its boolean result is unboxed and then
            // discarded.
            Conversions.booleanValue(aspect.weaveJoinPoint(new LearnIrClosure(state).linkClosureAndJoinPoint(4112)));
        } catch (Throwable thrown) {
            // Any throwable from the advice or from learnIR leaves startDownload as it is, checked
            // ones included.
            throw rethrow(thrown);
        }
    }

    /**
     * Target of LearnIrClosure.run. The fragment and join point are passed along but only the
     * device, callback, string and activity are used.
     */
    static final boolean learnIr(SetupHFCodeFragment fragment, IRDevices devices, ResultCallBack back,
            String s, Activity activity, JoinPoint point) {
        return devices.learnIR(back, s, activity);
    }

    // Rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unwrapped. The
        // RuntimeException return type lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
