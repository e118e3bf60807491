/*
 * Toggles the wash machine from the floating button that WashMachineFragment.onCreateView wires
 * up. Queue mode appends a pause or run command to the fragment's actions, flips the fragment's
 * isRunning and calls updateView, so the button icon and running panel follow the queue. Direct
 * mode sends Pause or Resume through TraceAspect closures that call back into pauseBody or
 * resumeBody.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IWashMachine;
import com.renbenix.mainaplication.util.TwoStringParamClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Handler for the floating button: it pauses when the device reports running and resumes
 * otherwise; in queue mode it follows the queued state in isRunning instead.
 */
class WashMachinePauseResumeListener implements View.OnClickListener {
    private static JoinPoint.StaticPart pausePoint = null;
    private static JoinPoint.StaticPart resumePoint = null;
    final WashMachineFragment fragment;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("WashMachineFragment.java", WashMachinePauseResumeListener.class);
        pausePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "Pause", "com.renbenix.mainaplication.inf.IWashMachine", "", "", "", "void"),
                136);
        resumePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "Resume", "com.renbenix.mainaplication.inf.IWashMachine", "", "", "",
                "void"), 144);
    }

    WashMachinePauseResumeListener(WashMachineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // In queue mode the branch follows the isRunning flag, since the device does not
            // change; otherwise it follows the device's state.
            if(fragment.mOnSelectAction!=null?fragment.isRunning:fragment.washMachine.isRunning()){
                if(fragment.mOnSelectAction!=null){
                    fragment.actions.add(new TwoStringParamClass(fragment.washMachine.getCommandValue("FKEY_PAUSE"),"暂停"));
                    // Flipping the flag makes the next tap take the other branch. Starting from
                    // running, a tap queues pause, sets isRunning to false and updateView shows
                    // the stopped screen; the next tap queues run and shows the running panel
                    // again.
                    fragment.isRunning=false;
                    fragment.updateView(null);
                }
                else {
                    // washMachine.Pause(), routed through TraceAspect
                    IWashMachine machine = fragment.washMachine;
                    JoinPoint point = Factory.makeJP(pausePoint, this, machine);
                    TraceAspect aspect = TraceAspect.aspectOf();
                    Object[] os = {this, machine, point};
                    // In direct mode the fragment's flag is not touched; the screen changes only
                    // when the device's own state changes.
                    aspect.weaveJoinPoint(new WashMachinePauseClosure(os).linkClosureAndJoinPoint(4112));
                }

            }else {
                if(fragment.mOnSelectAction!=null){
                    fragment.actions.add(new TwoStringParamClass(fragment.washMachine.getCommandValue("FKEY_RUN"),"启动"));
                    // Setting the flag to true makes updateView take its running branch on the
                    // call just below.
                    fragment.isRunning=true;
                    fragment.updateView(null);
                }
                else {
                    // washMachine.Resume(), routed through TraceAspect
                    IWashMachine machine = fragment.washMachine;
                    JoinPoint point = Factory.makeJP(resumePoint, this, machine);
                    TraceAspect aspect = TraceAspect.aspectOf();
                    Object[] os = {this, machine, point};
                    // The array order matches the indices that WashMachineResumeClosure.run reads
                    // back.
                    aspect.weaveJoinPoint(new WashMachineResumeClosure(os).linkClosureAndJoinPoint(4112));
                }

            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The actual Pause device call, reached only through WashMachinePauseClosure.run.
     */
    static final void pauseBody(WashMachinePauseResumeListener listener, IWashMachine machine, JoinPoint point) {
        machine.Pause();
    }

    /**
     * The actual Resume device call, reached only through WashMachineResumeClosure.run.
     */
    static final void resumeBody(WashMachinePauseResumeListener listener, IWashMachine machine, JoinPoint point) {
        machine.Resume();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Always throws; the RuntimeException return type only lets callers write throw
        // rethrow(thrown).
        throw (T) thrown;
    }
}
