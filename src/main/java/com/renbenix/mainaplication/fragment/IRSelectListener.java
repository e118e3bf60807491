/*
 * Sends the IR code of a selected command. A selection's info string picks an entry in the
 * fragment's command list, and that entry's command data goes to the fragment's IR device through
 * TraceAspect's around advice. The static block builds the join point for that sendIR call once.
 * Each selection then packs listener, device, data and join point into an IRSelectSendIRClosure,
 * whose run calls sendIRBody.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.IRDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class IRSelectListener implements IOnSelectActionWithEnd {
    final IRTestFragment fragment;
    private static JoinPoint.StaticPart sendIrJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory localFactory = new Factory("IRTestFragment.java", IRSelectListener.class);
        sendIrJoinPoint = localFactory.makeSJP("method-call", localFactory.makeMethodSig("601", "sendIR", "com.renbenix.mainaplication.inf.IRDevices", "java.lang.String", "arg0", "", "boolean"), 71);
    }

    @Override
    public void onSelectAction(String info, String name) {
        try {
            IRDevices devices = this.fragment.deviceObjs;
            // info is parsed as a zero-based index, so "3" selects the fourth command. A
            // non-numeric or out-of-range value throws, and that exception leaves through
            // sneakyThrow.
            String data = this.fragment.commandObjs.get(Integer.valueOf(info)).getCommanddata();

            // The IR send is routed through the trace aspect as an around advice
            JoinPoint localJoinPoint = Factory.makeJP(sendIrJoinPoint, this, devices, data);
            TraceAspect localTraceAspect = TraceAspect.aspectOf();
            // Order matters here: IRSelectSendIRClosure.run reads listener, devices, data and join
            // point at indexes 0 to 3.
            final Object[] closureState = {this, devices, data, localJoinPoint};
            Conversions.booleanValue(localTraceAspect.weaveJoinPoint(new IRSelectSendIRClosure(closureState)
                    .linkClosureAndJoinPoint(4112)));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onDone() {

    }

    IRSelectListener(IRTestFragment fragment) {
        this.fragment = fragment;
    }

    static final boolean sendIRBody(IRSelectListener listener, IRDevices devices, String data, JoinPoint joinPoint) {
        return devices.sendIR(data);

    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
