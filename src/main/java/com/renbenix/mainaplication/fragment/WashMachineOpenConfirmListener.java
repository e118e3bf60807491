/*
 * Handles the confirm button of the open prompt that WashMachineFragment.updateView shows. In
 * queue mode it appends the open command to the fragment's actions, sets isOpend and redraws.
 * Otherwise it opens the device through a TraceAspect closure whose run calls back into openBody.
 * All state it touches belongs to the fragment it was built with.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IWashMachine;
import com.renbenix.mainaplication.util.TwoStringParamClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class WashMachineOpenConfirmListener implements DialogInterface.OnClickListener {
    private static JoinPoint.StaticPart openPoint = null;
    final WashMachineFragment fragment;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("WashMachineFragment.java", WashMachineOpenConfirmListener.class);
        openPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "open", "com.renbenix.mainaplication.inf.IWashMachine", "", "", "", "void"),
                289);
    }

    WashMachineOpenConfirmListener(WashMachineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // Queue mode is detected by the fragment's listener being set, the same test the
            // fragment uses.
            if(fragment.mOnSelectAction!=null){
                fragment.actions.add(new TwoStringParamClass(fragment.washMachine.getCommandValue("FKEY_OPEN"), "开启"));
                // The device itself stays closed in queue mode. Without this flag the next
                // updateView would show the prompt again, because it ORs isOpend with the device's
                // state.
                fragment.isOpend=true;
                fragment.updateView(null);
            }
            else {
                // washMachine.open(), routed through TraceAspect
                IWashMachine machine = fragment.washMachine;
                JoinPoint point = Factory.makeJP(openPoint, this, machine);
                TraceAspect aspect = TraceAspect.aspectOf();
                // The array order, listener then machine then join point, matches the indices that
                // WashMachineOpenClosure.run reads.
                Object[] os = {this, machine, point};
                aspect.weaveJoinPoint(new WashMachineOpenClosure(os).linkClosureAndJoinPoint(4112));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The actual open device call, reached only through WashMachineOpenClosure.run.
     */
    static final void openBody(WashMachineOpenConfirmListener listener, IWashMachine machine, JoinPoint point) {
        machine.open();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
