/*
 * Receives a choice from the control list adapter as a key, a value and a row position. In queue
 * mode it writes the value into that row of the fragment's mSetActions, appends the row's command
 * with a key:value label to actions, and redraws. In direct mode it sends setControl(key, value)
 * to the device through a TraceAspect closure that calls back into setControlBody.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.inf.IWashMachine;
import com.renbenix.mainaplication.util.TwoStringParamClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class WashMachineSelectListener implements ControlItemAdapter.IonSelect {
    private static JoinPoint.StaticPart setControlPoint = null;
    final WashMachineFragment fragment;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("WashMachineFragment.java", WashMachineSelectListener.class);
        setControlPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "setControl", "com.renbenix.mainaplication.inf.IWashMachine",
                "java.lang.String:java.lang.String", "arg0:arg1", "", "void"), 117);
    }

    WashMachineSelectListener(WashMachineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(String key, String value,int pos) {
        try {
            if(fragment.mOnSelectAction!=null){
                // pos must be a valid index into mSetActions, or List.get throws. Writing the
                // value here makes the row show the queued choice, since queue mode blanked every
                // row when the view was created.
                fragment.mSetActions.get(pos).setCurrentStatus(value);
                // The queued value is the row's own command value, and the label joins key and
                // value with a colon: key A with value B is queued as A:B.
                fragment.actions.add(new TwoStringParamClass(fragment.mSetActions.get(pos).getCommandValue(),key+":"+value));
                fragment.updateView(null);
            }
            else {
                // washMachine.setControl(key, value), routed through TraceAspect
                IWashMachine machine = fragment.washMachine;
                JoinPoint point = Factory.makeJP(setControlPoint, this, machine, key, value);
                TraceAspect aspect = TraceAspect.aspectOf();
                // Five entries in this order, the listener, machine, key, value and join point,
                // which WashMachineSetControlClosure.run reads back by index.
                Object[] os = {this, machine, key, value, point};
                aspect.weaveJoinPoint(new WashMachineSetControlClosure(os).linkClosureAndJoinPoint(4112));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void setControlBody(WashMachineSelectListener listener, IWashMachine machine, String key,
            String value, JoinPoint point) {
        // The actual setControl device call, reached only through
        // WashMachineSetControlClosure.run.
        machine.setControl(key, value);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Always throws; the return type only lets callers write throw rethrow(thrown).
        throw (T) thrown;
    }
}
